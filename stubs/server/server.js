// Stand-in for the game's server (REST + socket.io 2.x), for tests and local runs. State lives in memory.
const http = require('http')
const crypto = require('crypto')
const fs = require('fs')
const path = require('path')
const { initialState, normUser, applyControl, userData, levelFor, rnd, iso } = require('./state')

let state = initialState()
const show = { correct: {} } // filled by the live show (question_number -> correct choice_id)

function port () {
  if (process.env.PORT) return Number(process.env.PORT)
  try {
    const cfg = JSON.parse(fs.readFileSync(path.join(__dirname, '../../src/main/assets/configuration.json'), 'utf8'))
    return Number(new URL(cfg.buildConfigurations.apiBaseUrl).port) || 80
  } catch (e) { return 18080 }
}

class ApiError extends Error { constructor (status, code, message) { super(message); this.status = status; this.code = code } }
const fail = (status, code, message) => { throw new ApiError(status, code, message) }
const bad = message => fail(400, 5000, message)
const need = (b, ...keys) => keys.forEach(k => (b[k] === undefined || b[k] === '') && bad(`${k} is required`))

const users = () => Object.values(state.users)
const byToken = t => t && users().find(u => u.access_token === t)
const login = u => {
  if (!u.is_active) fail(403, 5135, 'This account is inactive')
  u.access_token = rnd(16)
  return { access_token: u.access_token }
}
const newUser = fields => {
  const id = 'u' + rnd(4)
  state.users[id] = normUser(id, fields)
  return state.users[id]
}
const account = (u, id) => u.bank_accounts.find(a => a.account_id === id) || bad('bank account not found')
const otp = {} // mobile_number -> verification_code issued by /login/fbmobile

const R = {}
const open = (k, f) => { R[k] = { f } }
const auth = (k, f) => { R[k] = { f, auth: true } }

open('GET /v2/info/remote-config', () => state.remote_config)
open('GET /v2/settings', () => state.settings)
open('GET /v2/info/level-bonus', () => ({ level_bonus: state.level_bonus }))
const leaders = key => ({
  leaders: users().filter(u => u[key] > 0).sort((a, b) => b[key] - a[key]).slice(0, 20)
    .map(u => ({ _id: u.user_id, name: u.name, profile_url: u.profile_url, level: u.level, prizes: u[key] }))
})
open('GET /v2/info/leaderboard', () => leaders('total_rewards'))
open('GET /v2/info/leaderboard/weekly', () => leaders('weekly_rewards'))
open('GET /v2/program/upcoming', () => {
  if (!state.quiz) fail(404, 5101, 'No quiz found')
  return { quiz: { ...state.quiz, standby_at: iso(state.quiz.standby_at), server_time: iso(Date.now()) } }
})

open('POST /v2/user/login/facebook', (b, req) => {
  need(b, 'facebook_token')
  let u = users().find(o => o.facebook_token === b.facebook_token)
  if (u && !u.is_active) fail(403, 5135, 'This account is inactive')
  if (!(u && u.email) && !b.email) fail(400, 5127, 'Contact email is required')
  if (!u) u = newUser({ facebook_token: b.facebook_token, name: 'FB ' + b.facebook_token.slice(-6), language: req.headers.language || 'en' })
  if (b.email) u.email = b.email
  return login(u)
})
open('POST /v2/user/login/fbmobile', b => {
  need(b, 'auth_code')
  const mobile = b.auth_code
  otp[mobile] = String(100000 + crypto.randomInt(900000))
  return { mobile_number: mobile, verification_code: otp[mobile], existing_user: users().some(u => u.mobile_number === mobile) }
})
const checkOtp = b => { if (!otp[b.mobile_number] || otp[b.mobile_number] !== b.verification_code) bad('Invalid verification code') }
open('POST /v2/user/login/mobile', b => {
  need(b, 'mobile_number', 'verification_code'); checkOtp(b)
  return login(users().find(u => u.mobile_number === b.mobile_number) || fail(404, 5000, 'No user with this mobile number'))
})
open('POST /v2/user/sign-up', (b, req) => {
  need(b, 'name', 'email', 'gender', 'mobile_number', 'verification_code'); checkOtp(b)
  if (users().some(u => u.email && u.email.toLowerCase() === b.email.toLowerCase())) fail(400, 5117, 'This email is already used')
  const { name, email, gender, mobile_number: mobile } = b
  return login(newUser({ name, email, gender, mobile_number: mobile, profile_url: b.profile_url || '', language: req.headers.language || 'en' }))
})

auth('GET /v2/user/access-token/refresh', (b, req, u) => login(u))
auth('GET /v2/user/profile', (b, req, u) => {
  if (!u.is_active) fail(403, 5135, 'This account is inactive')
  return userData(state, u)
})
auth('PUT /v2/user/profile', (b, req, u) => {
  if (b.display_name !== undefined) { need(b, 'display_name'); u.name = u.full_name = b.display_name }
  if (b.language !== undefined) u.language = b.language
  if (b.android_device_token !== undefined) u.android_device_token = b.android_device_token
  return b.display_name !== undefined ? { result: true, display_name: u.name } : { result: true }
})
auth('POST /v2/user/upload/profile-image', (b, req, u) => {
  if (!/name="document"/.test(b._raw || '')) bad('document part is required')
  u.profile_url = `http://${req.headers.host}/stub/avatar/${u.user_id}.png`
  return { profile_url: u.profile_url }
})
auth('GET /v2/user/blacklist/RUDE_NAME', (b, req, u) => {
  const name = u.name.toLowerCase().replace(/[\s.]/g, '')
  return { blacklist: state.rude_words.some(w => name.includes(w.toLowerCase())) }
})
auth('POST /v2/user/referral', (b, req, u) => {
  need(b, 'referral_code')
  const ref = users().find(o => o.referral_code === b.referral_code && o !== u) || fail(404, 5106, 'Referral code not found')
  u.has_referrer = true
  return { referral_code: ref.referral_code }
})
auth('POST /v2/user/promo-code/apply', (b, req, u) => {
  need(b, 'promo_code')
  const code = b.promo_code.trim().toUpperCase()
  const p = state.promo_codes[code] || fail(404, 5119, 'Promo code not found')
  if (!p.valid) fail(400, 5120, 'Promo code is invalid')
  if (u.promo_used.includes(code)) fail(400, 5122, 'Promo code already applied')
  if (p.quota <= 0) fail(400, 5121, 'Promo code is out of quota')
  p.quota--; u.promo_used.push(code)
  if (p.type === 'EXTRA_LIFE') u.extra_life += p.amount
  return { promo_code: code, quota: p.quota, benefit: { type: p.type, amount: p.amount } }
})

auth('POST /v2/user/streak/reset', (b, req, u) => {
  u.streak = 0; u.next_bonus_life = state.level_bonus[0]
  return { user_id: u.user_id, next_bonus_life: u.next_bonus_life, streak: u.streak }
})
auth('POST /v2/user/streak/transform', (b, req, u) => {
  const exp = u.exp_point >= 0 ? u.exp_point : u.streak
  const level = levelFor(state, exp)
  const pkg = level !== u.level ? { level, bonus_life: state.level_bonus.at(-1) } : null
  if (b.confirm_update === true) { u.exp_point = exp; u.level = level }
  return { user_id: u.user_id, streak: u.streak, exp_point: exp, level, consecutive_round_count: u.streak, exp, round: u.streak, bookmark_card: 0, credit: 0, package: pkg }
})
auth('POST /v2/user/streak/active', (b, req, u) => {
  need(b, 'quiz_id')
  let bonus = 0; let pkg = null
  if (u.last_quiz_id !== b.quiz_id) {
    u.last_quiz_id = b.quiz_id; u.streak++
    if (u.exp_point >= 0) {
      const lb = state.level_bonus; const n = lb.length
      u.exp_point++
      if (u.exp_point % 5 === 0) {
        bonus = lb[(u.exp_point / 5 - 1) % n]; u.extra_life += bonus
        const level = levelFor(state, u.exp_point)
        if (level !== u.level) { u.level = level; pkg = { level, bonus_life: bonus } }
      }
      u.next_bonus_life = lb[Math.floor(u.exp_point / 5) % n]
    }
  }
  return { user_id: u.user_id, quiz_id: b.quiz_id, last_quiz_id: u.last_quiz_id, streak: u.streak, bonus_life: bonus, extra_life: u.extra_life, level: u.level, package: pkg, exp_point: u.exp_point }
})
auth('POST /v2/user/extra-life/spent', (b, req, u) => {
  if (u.extra_life <= 0) return { result: false }
  u.extra_life--
  return { result: true }
})
auth('POST /v2/user/journey', (b, req, u) => {
  need(b, 'quiz_id')
  state.journeys.push({ ...b, user_id: u.user_id })
  return { quiz_id: b.quiz_id }
})

auth('POST /v2/program/join', (b, req, u) => {
  const q = state.quiz
  const start = q && Date.parse(q.standby_at)
  if (!q || q.quiz_id !== b.quiz_id || Date.now() < start - 180000) fail(404, 5101, 'No live quiz found')
  u.is_newbie = false
  return { quiz_id: q.quiz_id, live_url: q.live_url || `http://${req.headers.host}/stub/live.mp4`, standby_at: iso(start), server_time: iso(Date.now()), is_answer_allowed: Date.now() < start + 120000 }
})
// Live show: questions, results, chat, surveys and winners go here (socket side below). Until then these answer from the request.
auth('POST /v2/program/answer', b => ({ is_corrected: show.correct[b.question_number] === b.choice_id }))
auth('POST /v2/program/claim/winner', () => ({ result: true }))
auth('POST /v2/program/claim/extra-life', (b, req, u) => { u.extra_life += Number(b.bonus_life) || 0; return { result: true } })
auth('POST /v2/program/broadcast/message', () => ({ result: true }))
auth('POST /v2/program/survey/opinion', () => ({ result: true }))

auth('GET /v2/bank-account', (b, req, u) => ({ bank_accounts: u.bank_accounts }))
const ACCOUNT_KEYS = ['account_name', 'account_number', 'bank_name', 'national_number']
const pick = b => Object.fromEntries(ACCOUNT_KEYS.map(k => [k, String(b[k])]))
auth('POST /v2/bank-account', (b, req, u) => {
  need(b, ...ACCOUNT_KEYS)
  const a = { account_id: 'ba' + rnd(4), ...pick(b) }
  u.bank_accounts.push(a)
  return a
})
auth('PUT /v2/bank-account', (b, req, u) => {
  need(b, 'account_id', ...ACCOUNT_KEYS)
  return Object.assign(account(u, b.account_id), pick(b))
})
auth('DELETE /v2/bank-account', (b, req, u) => {
  need(b, 'account_id')
  const a = account(u, b.account_id)
  u.bank_accounts = u.bank_accounts.filter(o => o !== a)
  return a
})
auth('GET /v2/withdrawal', (b, req, u) => ({
  withdrawal_requests: [...u.withdrawals].sort((x, y) => Date.parse(y.updated_at) - Date.parse(x.updated_at))
}))
auth('POST /v2/withdrawal', (b, req, u) => {
  need(b, 'bank_account', 'amount')
  if (u.is_cheat) fail(403, 5130, 'Your account is under review. Please contact support.')
  const amount = Number(b.amount)
  const a = account(u, b.bank_account)
  if (!(amount >= 1000)) bad('The minimum withdrawal is 1000')
  if (amount > u.total_rewards) bad('The amount is more than your balance')
  u.total_rewards = Math.round((u.total_rewards - amount) * 100) / 100
  const id = 'w' + rnd(4)
  u.withdrawals.push({ transaction_id: id, account_name: a.account_name, account_number: a.account_number, bank_name: a.bank_name, amount, status: 'WAITING_FOR_REVIEW', updated_at: iso(Date.now()), reject_reason: '' })
  return { withdrawal_id: id, bank_account: a.account_id, user_id: u.user_id, contact_email: b.contact_email || u.email, amount }
})

// Test control
const PNG = Buffer.from('iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII=', 'base64')
function control (req, res, b) {
  const p = req.url.split('?')[0]
  if (req.method === 'GET' && p === '/stub/state') return send(res, 200, state)
  if (req.method === 'POST' && p === '/stub/state') { applyControl(state, b); return send(res, 200, state) }
  if (req.method === 'POST' && p === '/stub/reset') { state = initialState(); return send(res, 200, state) }
  if (req.method === 'GET' && p.startsWith('/stub/avatar/')) { res.writeHead(200, { 'Content-Type': 'image/png' }); return res.end(PNG) }
  send(res, 404, { error: { code: 404, message: 'not found' } })
}

function send (res, status, obj) {
  res.writeHead(status, { 'Content-Type': 'application/json; charset=utf-8' })
  res.end(JSON.stringify(obj))
}

function parse (req, raw) {
  const type = req.headers['content-type'] || ''
  if (type.includes('application/json')) return raw ? JSON.parse(raw) : {}
  if (type.includes('application/x-www-form-urlencoded')) return Object.fromEntries(new URLSearchParams(raw))
  return { _raw: raw }
}

const server = http.createServer((req, res) => {
  const chunks = []
  req.on('data', c => chunks.push(c))
  req.on('end', () => {
    try {
      const b = parse(req, Buffer.concat(chunks).toString('latin1'))
      if (req.url.startsWith('/stub/')) return control(req, res, b)
      const route = R[`${req.method} ${req.url.split('?')[0]}`]
      if (!route) fail(404, 404, 'not found')
      const u = route.auth && (byToken(req.headers['access-token']) || fail(401, 5124, 'Access token expired'))
      send(res, 200, { data: route.f(b, req, u) })
    } catch (e) {
      if (!(e instanceof ApiError)) e = new ApiError(400, 5000, e.message)
      send(res, e.status, { error: { code: e.code, message: e.message } })
    }
  })
})

const io = require('socket.io')(server)
io.on('connection', socket => {
  socket.on('registration', payload => {
    let p = payload
    try { if (typeof p === 'string') p = JSON.parse(p) } catch (e) { p = {} }
    const userId = p && p.userId
    if (userId) {
      for (const s of Object.values(io.sockets.connected)) {
        if (s !== socket && s.userId === userId) s.emit('duplicated_join')
      }
    }
    socket.userId = userId; socket.language = p && p.language
    socket.emit('registration_ack')
  })
  // Live show events (question_asked, answered, survey_*, chat_message, program_result, program_finish, ...) go here.
})

const p = port()
server.listen(p, '127.0.0.1', () => console.log(`stub server listening on ${p}`))

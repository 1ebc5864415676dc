// Stand-in for the game's server (REST + socket.io 2.x), for tests and local runs. State lives in memory.
const http = require('http')
const crypto = require('crypto')
const fs = require('fs')
const path = require('path')
const { initialState, normUser, applyControl, userData, levelFor, rnd, iso } = require('./state')

let state = initialState()
const SHOW = JSON.parse(fs.readFileSync(path.join(__dirname, 'questions.json'), 'utf8'))
// The live show in progress: question number, its correct choices, and what the players sent.
const newShow = () => ({ number: 0, correct: {}, answers: {}, asks: 0, opinions: {}, spent: {}, lives: {}, news_winners: [], messages: [] })
let show = newShow()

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
let avatars = {} // user_id -> { type, data } of the picture last uploaded
let uploads = 0 // numbers the uploads, so each one gets its own URL
const MAGIC = { ffd8ff: 'image/jpeg', '89504e': 'image/png', 474946: 'image/gif', 524946: 'image/webp' }
const imageType = ({ type, data }) => /^image\/[\w.+-]+$/.test(type || '') ? type : MAGIC[data.subarray(0, 3).toString('hex')]

const routes = {}
const open = (k, f) => { routes[k] = { handle: f } }
const auth = (k, f) => { routes[k] = { handle: f, auth: true } }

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
  const doc = formPart(req, b._raw, 'document') || bad('document part is required')
  const type = (doc.data.length && imageType(doc)) || bad('document must be an image')
  avatars[u.user_id] = { type, data: doc.data }
  u.profile_url = `http://${req.headers.host}/stub/avatar/${u.user_id}/${++uploads}.${type.split('/')[1]}`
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
  u.extra_life--; show.spent[u.user_id] = (show.spent[u.user_id] || 0) + 1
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
  return { quiz_id: q.quiz_id, live_url: q.live_url || `http://${req.headers.host}/stub/live.m3u8`, standby_at: iso(start), server_time: iso(Date.now()), is_answer_allowed: Date.now() < start + 120000 }
})
// Live show: the answers, opinions and chat the players send; the show itself is played by /stub/show (socket side below).
auth('POST /v2/program/answer', (b, req, u) => {
  need(b, 'quiz_id', 'question_number', 'choice_id')
  const n = Number(b.question_number)
  show.answers[n] = { ...show.answers[n], [u.user_id]: b.choice_id }
  return { is_corrected: show.correct[n] === b.choice_id }
})
const liveQuiz = b => { need(b, 'quiz_id'); if (!state.quiz || b.quiz_id !== state.quiz.quiz_id) fail(404, 5101, 'No live quiz found') }
auth('POST /v2/program/claim/winner', (b, req, u) => {
  liveQuiz(b)
  if (!newsWinner(u.user_id)) bad('Your opinions do not meet the consensus')
  if (!show.news_winners.includes(u.user_id)) show.news_winners.push(u.user_id)
  return { result: true }
})
// The app sends the answer and this claim at once, on separate connections: the claim waits a moment for the answer.
const answered = (n, id, ms = 2000) => new Promise(resolve => {
  const end = Date.now() + ms
  const poll = () => (show.answers[n] || {})[id] || Date.now() > end ? resolve() : setTimeout(poll, 50)
  poll()
})
auth('POST /v2/program/claim/extra-life', async (b, req, u) => {
  liveQuiz(b)
  const n = show.number; const given = n ? SHOW.questions[(n - 1) % SHOW.questions.length].extra_life_given || 0 : 0
  if (given) await answered(n, u.user_id)
  if (!given || (show.answers[n] || {})[u.user_id] !== show.correct[n]) bad('No right answer to a question that gives extra lives')
  if ((show.lives[n] || {})[u.user_id]) bad('Extra lives already claimed for this question')
  show.lives[n] = { ...show.lives[n], [u.user_id]: given }
  u.extra_life += given
  return { result: true }
})
auth('POST /v2/program/broadcast/message', b => {
  need(b, 'quiz_id', 'sender_id', 'message')
  const { message, sender_id: senderId, profile_url: profileUrl, name, is_admin: isAdmin, level } = b
  show.messages.push(message)
  toPlayers('chat_message', { message, sender_id: senderId, profile_url: profileUrl, name, is_admin: isAdmin, level })
  return { result: true }
})
auth('POST /v2/program/survey/opinion', (b, req, u) => {
  need(b, 'survey_id', 'choice_id')
  show.opinions[b.survey_id] = { ...show.opinions[b.survey_id], [u.user_id]: b.choice_id }
  return { result: true }
})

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
  if (req.method === 'POST' && p === '/stub/reset') { state = initialState(); show = newShow(); avatars = {}; return send(res, 200, state) }
  // Plays steps of the live show ({quiz_id, step} or {quiz_id, steps: [...]}, see playStep); with no step, returns what it received.
  if (req.method === 'POST' && p === '/stub/show') {
    if (!b.step && !b.steps) return send(res, 200, show)
    if (!state.quiz || b.quiz_id !== state.quiz.quiz_id) return send(res, 404, { error: { code: 5101, message: 'No live quiz found' } })
    return send(res, 200, [].concat(b.steps || b).map(step => playStep(typeof step === 'string' ? { step } : step)))
  }
  // /stub/avatar/<user_id>/<upload>.<ext>: the user's uploaded picture, or the plain 1x1 PNG
  const avatar = req.method === 'GET' && /^\/stub\/avatar\/([^/.]+)/.exec(p)
  if (avatar) { const a = avatars[avatar[1]] || { type: 'image/png', data: PNG }; res.writeHead(200, { 'Content-Type': a.type }); return res.end(a.data) }
  send(res, 404, { error: { code: 404, message: 'not found' } })
}

// The web pages the app opens at <baseUrl><path> (Settings, Standby)
const PAGES = {
  '/how-to-play': ['How to play', 'Join the live show on time. Each question gives you 10 seconds to pick an answer; a wrong or missed answer ends your game unless an extra life covers it. Everyone who answers every question right shares the prize.'],
  '/privacy': ['Privacy policy', 'This stand-in server keeps your profile, answers and bank accounts in memory only, for tests and local runs.'],
  '/terms': ['Terms of service', 'This stand-in server is for tests and local runs; no prize is really paid.']
}
const page = (res, title, text) => {
  res.writeHead(200, { 'Content-Type': 'text/html; charset=utf-8' })
  res.end(`<!DOCTYPE html><html><head><meta charset="utf-8"><meta name="viewport" content="width=device-width"><title>${title}</title></head><body><h1>${title}</h1><p>${text}</p></body></html>`)
}

function send (res, status, obj) {
  res.writeHead(status, { 'Content-Type': 'application/json; charset=utf-8' })
  res.end(JSON.stringify(obj))
}

// JSON and form bodies are read as UTF-8; any other body stays a Buffer under _raw.
function parse (req, raw) {
  const type = req.headers['content-type'] || ''
  if (type.includes('application/json')) return raw.length ? JSON.parse(raw.toString('utf8')) : {}
  if (type.includes('application/x-www-form-urlencoded')) return Object.fromEntries(new URLSearchParams(raw.toString('utf8')))
  return { _raw: raw }
}

// The content type and bytes of the multipart/form-data part called `name` in the raw body.
function formPart (req, raw, name) {
  const boundary = (/boundary="?([^";]+)/.exec(req.headers['content-type'] || '') || [])[1]
  if (!boundary || !Buffer.isBuffer(raw)) return null
  const body = Buffer.concat([Buffer.from('\r\n'), raw]); const sep = '\r\n--' + boundary
  for (let at = body.indexOf(sep); at >= 0;) {
    const next = body.indexOf(sep, at + sep.length); const end = body.indexOf('\r\n\r\n', at + sep.length)
    if (next < 0 || end < 0 || end > next) return null
    const head = body.toString('utf8', at, end)
    if (new RegExp(`;\\s*name="${name}"`).test(head)) return { type: (/content-type:\s*(\S+)/i.exec(head) || [])[1], data: body.subarray(end + 4, next) }
    at = next
  }
  return null
}

const failed = (res, e) => {
  if (!(e instanceof ApiError)) e = new ApiError(400, 5000, e.message)
  send(res, e.status, { error: { code: e.code, message: e.message } })
}

const server = http.createServer((req, res) => {
  const chunks = []
  req.on('data', c => chunks.push(c))
  req.on('end', () => {
    try {
      const b = parse(req, Buffer.concat(chunks))
      if (req.url.startsWith('/stub/')) return control(req, res, b)
      const p = req.url.split('?')[0]
      if (req.method === 'GET' && PAGES[p]) return page(res, ...PAGES[p])
      const route = routes[`${req.method} ${p}`]
      if (!route) fail(404, 404, 'not found')
      const u = route.auth && (byToken(req.headers['access-token']) || fail(401, 5124, 'Access token expired'))
      // A route may answer later (a promise)
      Promise.resolve(route.handle(b, req, u)).then(data => send(res, 200, { data }), e => failed(res, e))
    } catch (e) { failed(res, e) }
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
    activeUsers()
  })
  socket.on('disconnect', activeUsers)
})

// Live show: each step sends one event to the registered players; checksum and cipher are AES-256-CTR
// as the app reads them (BaseLiveProgramPresenter.trackViewer / trackParentViewer).
const players = () => Object.values(io.sockets.connected).filter(s => s.userId)
const toPlayers = (...args) => players().forEach(s => s.emit(...args))
const activeUsers = () => toPlayers('active_live_users', { quiz_id: state.quiz && state.quiz.quiz_id, active_live_users: players().length })
const ctr = (key, iv, text) => {
  const c = crypto.createCipheriv('aes-256-ctr', Buffer.from(key, 'utf8'), Buffer.from(iv, 'utf8'))
  return Buffer.concat([c.update(text, 'utf8'), c.final()]).toString('hex')
}
// checksum: 16-char key half + 16-char IV + hex of the correct choice id, under key 'Kl5QYW5ZYTE4XiY=' + key half
const checksum = choiceId => { const half = rnd(8); const iv = rnd(8); return half + iv + ctr('Kl5QYW5ZYTE4XiY=' + half, iv, choiceId) }
// cipher: 16-char IV + hex of the whole payload's JSON
const cipher = payload => { const iv = rnd(8); return { cipher: iv + ctr('AMtxpbEYvJpsnKD5KHuSS7ud3BrRSJJZ', iv, JSON.stringify(payload)) } }

function question (n, withResult) {
  const q = SHOW.questions[(n - 1) % SHOW.questions.length]
  const id = `${state.quiz.quiz_id}-${n}`
  const answers = Object.values(show.answers[n] || {})
  const choices = q.choices.map((answer, i) => {
    const c = { choice_id: `${id}-${i + 1}`, answer, number_of_respondents: withResult ? answers.filter(a => a === `${id}-${i + 1}`).length : 0 }
    return withResult ? { ...c, is_correct_answer: i === q.correct } : c
  })
  return { question_id: id, question_number: n, total_respondents: withResult ? answers.length : 0, question: q.question, extra_life_given: q.extra_life_given || 0, choices }
}

function survey (n, withResult) {
  const sv = SHOW.surveys[(n - 1) % SHOW.surveys.length]
  const id = `${state.quiz.quiz_id}-s${n}`
  const opinions = Object.values(show.opinions[id] || {})
  const choices = sv.choices.map((answer, i) => ({ choice_id: `${id}-${i + 1}`, answer, number_of_respondents: withResult ? opinions.filter(o => o === `${id}-${i + 1}`).length : 0 }))
  const { topic, survey_type: type, out_of_x_consensus: consensus, extra_life_given: lives, is_shuffle: shuffle } = sv
  return { survey_id: id, ask: { ask_id: id, ask_number: n, extra_life_given: lives || 0, topic, total_respondents: withResult ? opinions.length : 0, is_shuffle: !!shuffle, out_of_x_consensus: consensus, survey_type: type, choices } }
}

// News: a player wins once their opinions in this show's surveys meet the consensus (out_of_x_consensus of the
// last survey), graded as the app grades them: right is a choice tied at the most respondents of a MAJORITY survey,
// or at the fewest of a MINORITY one.
function newsWinner (id) {
  let right = 0
  for (let n = 1; n <= show.asks; n++) {
    const { ask } = survey(n, true)
    const counts = ask.choices.map(c => c.number_of_respondents)
    const goal = { MAJORITY: Math.max(...counts), MINORITY: Math.min(...counts) }[ask.survey_type]
    const mine = ask.choices.find(c => c.choice_id === (show.opinions[ask.ask_id] || {})[id])
    if (mine && mine.number_of_respondents === goal) right++
  }
  return right > 0 && right >= SHOW.surveys[(show.asks - 1) % SHOW.surveys.length].out_of_x_consensus
}

// Winners: every player whose wrong or missed answers were covered by the extra lives spent in this show
// (news: the players whose claim held); the prize is shared and paid out.
function programResult () {
  const n = show.number
  const ids = state.quiz.quiz_type === 'NEWS' ? show.news_winners : users().map(u => u.user_id).filter(id => {
    let misses = 0
    for (let i = 1; i <= n; i++) if ((show.answers[i] || {})[id] !== show.correct[i]) misses++
    return n > 0 && misses < n && misses <= (show.spent[id] || 0)
  })
  const prizeEach = ids.length ? Math.round(state.quiz.amount / ids.length * 100) / 100 : 0
  const winners = ids.map(id => state.users[id]).filter(Boolean).map(u => {
    u.total_rewards += prizeEach; u.weekly_rewards += prizeEach
    return { user_id: u.user_id, name: u.name, profile_url: u.profile_url, value: prizeEach, level: u.level }
  })
  return { quiz_id: state.quiz.quiz_id, prize: state.quiz.amount, final_question_number: n, prize_each: prizeEach, message: SHOW.result_message, winners }
}

function playStep (s) {
  const emit = (event, ...payload) => { toPlayers(event, ...payload); return { event, payload: payload[0] } }
  const wrap = payload => s.cipher ? cipher(payload) : payload
  switch (s.step) {
    case 'question': {
      const n = show.number = s.number || show.number + 1
      const q = question(n, false)
      const k = SHOW.questions[(n - 1) % SHOW.questions.length].correct
      show.correct[n] = q.choices[k].choice_id
      return { ...emit('question_asked', wrap({ ...q, checksum: checksum(show.correct[n]) })), correct: show.correct[n] }
    }
    case 'answered': return emit('answered', wrap(question(show.number, true)))
    case 'dismiss': return emit('dismiss_dialog')
    case 'chat': {
      const line = { ...SHOW.chat[0], ...s }; const u = state.users[line.user_id]
      return emit('chat_message', { message: line.message, sender_id: u.user_id, profile_url: u.profile_url, name: u.name, is_admin: u.is_admin, level: u.level })
    }
    case 'survey': { show.asks++; const sv = survey(show.asks, false); return emit('survey_asked', { survey_id: sv.survey_id, asks: [sv.ask] }) }
    case 'survey_result': return emit('survey_result', survey(show.asks, true).ask)
    case 'app_link': return emit('fire_app_link', SHOW.app_link)
    case 'dismiss_app_link': return emit('dismiss_app_link')
    case 'drop': players().forEach(p => p.disconnect(true)); return { event: 'disconnect' }
    case 'result': return emit('program_result', programResult())
    case 'finish': return emit('program_finish')
    default: return { error: `unknown step ${s.step}` }
  }
}

const p = port()
server.listen(p, '127.0.0.1', () => console.log(`stub server listening on ${p}`))

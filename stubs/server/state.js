// Stand-in for the game's server, for tests and local runs: the in-memory state and its helpers.
const crypto = require('crypto')

const LEVELS = ['FRESHMAN', 'BACHELOR', 'MASTER2', 'MASTER1', 'PHD3', 'PHD2', 'PHD1']
const iso = ms => new Date(ms).toISOString()
const rnd = n => crypto.randomBytes(n).toString('hex')

function initialState () {
  return {
    remote_config: { android_version_code: 1, forced_android_version_code: 1, maintenance_status: false },
    settings: { version: 1, language: { optional: ['th'], default: 'en' } },
    quiz: {
      quiz_id: 'q1', standby_at: iso(Date.now() + 120000), amount: 10000, max_extra_life: 3,
      total_questions: 12, quiz_type: 'ORIGINAL', last_quiz_id: 'q0', is_special: false,
      extra_life_permit_till: 10, host_name: 'Host', host_image_url: '', prize_code: 'DIVIDED_CASH'
    },
    level_bonus: [1, 1, 2, 3],
    rude_words: ['idiot', 'stupid', 'damn'],
    promo_codes: {
      FREELIFE: { type: 'EXTRA_LIFE', amount: 1, quota: 100, valid: true },
      EXPIRED: { type: 'EXTRA_LIFE', amount: 1, quota: 100, valid: false },
      SOLDOUT: { type: 'EXTRA_LIFE', amount: 1, quota: 0, valid: true },
      COINS: { type: 'COIN', amount: 10, quota: 100, valid: true }
    },
    users: {
      bot1: normUser('bot1', { name: 'Alice', referral_code: 'ALICE1', total_rewards: 5000, weekly_rewards: 800, level: 'MASTER2' }),
      bot2: normUser('bot2', { name: 'Bob', referral_code: 'BOB002', total_rewards: 3000, weekly_rewards: 1200, level: 'BACHELOR' })
    },
    journeys: []
  }
}

// Fills every missing field of a user; keys after `...u` are the server-only ones.
function normUser (id, u) {
  return {
    user_id: id, name: 'Player', full_name: null, email: '', profile_url: '', referral_code: rnd(3).toUpperCase(),
    android_device_token: '', app_version: '', language: 'en', gender: 'unknown', extra_life: 0, total_rewards: 0,
    has_referrer: false, is_newbie: true, access_token: null, is_admin: false, last_quiz_id: '', streak: 0,
    next_bonus_life: 1, level: 'FRESHMAN', exp_point: 0,
    weekly_rewards: 0, facebook_token: null, mobile_number: null, is_active: true, is_cheat: false,
    bank_accounts: [], withdrawals: [], promo_used: [],
    ...u
  }
}

// Deep merge: objects merge, anything else replaces, null deletes the key.
function merge (dst, src) {
  for (const [k, v] of Object.entries(src)) {
    if (v === null) delete dst[k]
    else if (typeof v === 'object' && !Array.isArray(v) && dst[k] && typeof dst[k] === 'object' && !Array.isArray(dst[k])) merge(dst[k], v)
    else dst[k] = v
  }
  return dst
}

function applyControl (state, body) {
  merge(state, body)
  const q = state.quiz
  if (q && typeof q.standby_in === 'number') { q.standby_at = iso(Date.now() + q.standby_in * 1000); delete q.standby_in }
  for (const [id, u] of Object.entries(state.users)) state.users[id] = normUser(id, u)
}

const USER_KEYS = ['user_id', 'name', 'full_name', 'email', 'profile_url', 'referral_code', 'android_device_token',
  'app_version', 'language', 'gender', 'rank', 'extra_life', 'total_rewards', 'has_referrer', 'is_newbie',
  'access_token', 'is_admin', 'last_quiz_id', 'streak', 'next_bonus_life', 'level', 'exp_point']

function userData (state, u) {
  const rank = 1 + Object.values(state.users).filter(o => o.total_rewards > u.total_rewards).length
  const all = { ...u, rank, full_name: u.full_name ?? u.name }
  return Object.fromEntries(USER_KEYS.map(k => [k, all[k]]))
}

function levelFor (state, exp) {
  return LEVELS[Math.min(LEVELS.length - 1, Math.floor(exp / (5 * state.level_bonus.length)))]
}

module.exports = { initialState, normUser, applyControl, userData, levelFor, rnd, iso }

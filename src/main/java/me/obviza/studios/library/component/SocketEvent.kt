/*
 * Each constant carries its event-name string in event. An incoming name must be matched against
 * event, not the constant name: APP_LINK_FIRE is "fire_app_link" and CONNECTION_ERROR is
 * "connect_error".
 */
package me.obviza.studios.library.component

/**
 * Socket events with the event names used on the wire
 */
enum class SocketEvent (val event: String) {
    CONNECTION("connection"),
    DISCONNECT("disconnect"),
    REGISTRATION("registration"),
    REGISTRATION_ACK("registration_ack"),
    QUESTION_ASKED("question_asked"),
    ANSWERED("answered"),
    DISMISS_DIALOG("dismiss_dialog"),
    PROGRAM_START("program_start"),
    PROGRAM_RESULT("program_result"),
    PROGRAM_STANDBY("program_standby"),
    PROGRAM_PRIZE("program_prize"),
    ANSWER_TIMER_START("answer_timer_start"),
    PROGRAM_FINISH("program_finish"),
    ACTIVE_LIVE_USERS("active_live_users"),
    PRE_SOLUTION("pre_solution"),
    PREPARE_LIVE ("prepare_live"),
    CHAT_MESSAGE("chat_message"),
    DUPLICATED_JOIN("duplicated_join"),
    SURVEY_ASKED("survey_asked"),
    SURVEY_RESULT("survey_result"),
    /**
     * These two reverse the word order of their constant names.
     */
    APP_LINK_FIRE("fire_app_link"),
    APP_LINK_DISMISS("dismiss_app_link"),

    // Socket error
    CONNECTION_ERROR("connect_error"),
    CONNECTION_TIMEOUT("connect_timeout"),
    ERROR("error"),

    // -- Ping
    PING("ping"),
    PONG("pong")
}

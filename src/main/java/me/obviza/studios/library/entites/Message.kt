/*
 * Chat message model built from raw MessageData by fromMessageData; isMe is left false for callers
 * to set.
 */
package me.obviza.studios.library.entites

data class Message(
    val message: String = "",
    val senderId: String = "",
    val profileUrl: String = "",
    val name: String = "",
    var isMe: Boolean = false,
    var isAdmin: Boolean = false,
    val level: LEVEL
) {
    companion object {

        /**
         * Trims the text, maps a null isAdmin to false and a null level to the FRESHMAN name
         * before lookup.
         */
        fun fromMessageData(data: MessageData): Message? {
            val trimmedMessage = data.message.trim()

            return Message(
                message = trimmedMessage,
                senderId = data.senderId,
                profileUrl = data.profileUrl,
                name = data.name,
                isAdmin = data.isAdmin ?: false,
                level = LEVEL.getEnumFromString(data.level ?: LEVEL.FRESHMAN.name)
            )
        }
    }
}

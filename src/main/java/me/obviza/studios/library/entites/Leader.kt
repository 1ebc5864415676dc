/*
 * Models a Serializable leader entry built from LeaderData, with defaults for absent fields.
 */
package me.obviza.studios.library.entites

import java.io.Serializable

data class Leader(
    val id: String,
    val name: String,
    val profileUrl: String,
    val prize: Number,
    var level: LEVEL
) : Serializable {

    companion object {
        /**
         * A null profileUrl becomes an empty string, and a null level becomes FRESHMAN, as does
         * any unrecognised level string.
         */
        fun fromLeaderData(data: LeaderData): Leader {
            return Leader(
                data.id,
                data.name,
                data.profileUrl ?:"",
                    data.prize,
                     LEVEL.getEnumFromString(data.level ?: LEVEL.FRESHMAN.name)
            )
        }
    }
}

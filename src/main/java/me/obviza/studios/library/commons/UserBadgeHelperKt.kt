/*
 * Extension functions move a LEVEL one rank along FRESHMAN, BACHELOR, MASTER2, MASTER1, PHD3,
 * PHD2, PHD1. The JvmName lets Java call them as static methods of UserBadgeHelperKt.
 */
@file:JvmName("UserBadgeHelperKt")

package me.obviza.studios.library.commons

import me.obviza.studios.library.entites.LEVEL

fun LEVEL.toNextLevel(): LEVEL {
    return when (this) {
        LEVEL.FRESHMAN -> LEVEL.BACHELOR
        LEVEL.BACHELOR -> LEVEL.MASTER2
        LEVEL.MASTER2 -> LEVEL.MASTER1
        LEVEL.MASTER1 -> LEVEL.PHD3
        LEVEL.PHD3 -> LEVEL.PHD2
        LEVEL.PHD2 -> LEVEL.PHD1
        // PHD1 is the top rank and maps to itself, so repeated calls stop there.
        LEVEL.PHD1 -> LEVEL.PHD1
    }
}

fun LEVEL.toPreviousLevel(): LEVEL {
    return when (this) {
        // FRESHMAN is the bottom rank and maps to itself.
        LEVEL.FRESHMAN -> LEVEL.FRESHMAN
        LEVEL.BACHELOR -> LEVEL.FRESHMAN
        LEVEL.MASTER2 -> LEVEL.BACHELOR
        LEVEL.MASTER1 -> LEVEL.MASTER2
        LEVEL.PHD3 -> LEVEL.MASTER1
        LEVEL.PHD2 -> LEVEL.PHD3
        LEVEL.PHD1 -> LEVEL.PHD2
    }
}

/*
 * Maps a user LEVEL, and for two of the lookups a SIZE, to Android drawable or string resource ids
 * for a level frame, a badge icon and a badge name. Each method is a nested when over the enums,
 * and the class keeps no state, so any instance gives the same answers. None of the whens has an
 * else branch, so adding a LEVEL or SIZE value stops this code from compiling until every branch
 * covers it.
 */
package me.obviza.studios.library.commons

import me.obviza.studios.library.R
import me.obviza.studios.library.entites.LEVEL

class UserBadgeHelper {

    /**
     * Small, medium and large variants; every branch picks the resource whose name ends in the
     * matching _s, _m or _l suffix.
     */
    enum class SIZE{
        S,M,L
    }

    /**
     * isChatView only changes the FRESHMAN case. Its default of false picks the green frame, while
     * true picks the plain one; for example FRESHMAN, M, true gives frame_freshman_m. Every other
     * level returns the same frame whatever the flag is.
     */
    fun getFrameRes(level: LEVEL, size: SIZE, isChatView: Boolean = false): Int {
        return when (level) {
            LEVEL.FRESHMAN -> when (size) {
                SIZE.S -> if (!isChatView) R.drawable.frame_freshman_green_s else R.drawable.frame_freshman_s
                SIZE.M -> if (!isChatView) R.drawable.frame_freshman_green_m else R.drawable.frame_freshman_m
                SIZE.L -> if (!isChatView) R.drawable.frame_freshman_green_l else R.drawable.frame_freshman_l
            }
            LEVEL.BACHELOR -> when (size) {
                SIZE.S -> R.drawable.frame_bachelor_s
                SIZE.M -> R.drawable.frame_bachelor_m
                SIZE.L -> R.drawable.frame_bachelor_l
            }
            LEVEL.MASTER2 ->  when (size) {
                SIZE.S -> R.drawable.frame_master2_s
                SIZE.M -> R.drawable.frame_master2_m
                SIZE.L -> R.drawable.frame_master2_l
            }
            LEVEL.MASTER1 -> when (size) {
                SIZE.S -> R.drawable.frame_master1_s
                SIZE.M -> R.drawable.frame_master1_m
                SIZE.L -> R.drawable.frame_master1_l
            }
            LEVEL.PHD3 -> when (size) {
                SIZE.S -> R.drawable.frame_phd3_s
                SIZE.M -> R.drawable.frame_phd3_m
                SIZE.L -> R.drawable.frame_phd3_l
            }
            LEVEL.PHD2 -> when (size) {
                SIZE.S -> R.drawable.frame_phd2_s
                SIZE.M -> R.drawable.frame_phd2_m
                SIZE.L -> R.drawable.frame_phd2_l
            }
            LEVEL.PHD1 -> when (size) {
                SIZE.S -> R.drawable.frame_phd1_s
                SIZE.M -> R.drawable.frame_phd1_m
                SIZE.L -> R.drawable.frame_phd1_l
            }
        }
    }

    /**
     * FRESHMAN reuses the bachelor badge icons, so FRESHMAN and BACHELOR return the same id for
     * each size.
     */
    fun getBadgeRes(level: LEVEL, size: SIZE): Int {
        return when (level) {
            LEVEL.FRESHMAN -> when (size) {
                SIZE.S -> R.drawable.ic_bachelor_badge_s
                SIZE.M -> R.drawable.ic_bachelor_badge_m
                SIZE.L -> R.drawable.ic_bachelor_badge_l
            }
            LEVEL.BACHELOR -> when (size) {
                SIZE.S -> R.drawable.ic_bachelor_badge_s
                SIZE.M -> R.drawable.ic_bachelor_badge_m
                SIZE.L -> R.drawable.ic_bachelor_badge_l
            }
            LEVEL.MASTER2 ->  when (size) {
                SIZE.S -> R.drawable.ic_master2_badge_s
                SIZE.M -> R.drawable.ic_master2_badge_m
                SIZE.L -> R.drawable.ic_master2_badge_l
            }
            LEVEL.MASTER1 -> when (size) {
                SIZE.S -> R.drawable.ic_master1_badge_s
                SIZE.M -> R.drawable.ic_master1_badge_m
                SIZE.L -> R.drawable.ic_master1_badge_l
            }
            LEVEL.PHD3 -> when (size) {
                SIZE.S -> R.drawable.ic_phd3_badge_s
                SIZE.M -> R.drawable.ic_phd3_badge_m
                SIZE.L -> R.drawable.ic_phd3_badge_l
            }
            LEVEL.PHD2 -> when (size) {
                SIZE.S -> R.drawable.ic_phd2_badge_s
                SIZE.M -> R.drawable.ic_phd2_badge_m
                SIZE.L -> R.drawable.ic_phd2_badge_l
            }
            LEVEL.PHD1 -> when (size) {
                SIZE.S -> R.drawable.ic_phd1_badge_s
                SIZE.M -> R.drawable.ic_phd1_badge_m
                SIZE.L -> R.drawable.ic_phd1_badge_l
            }
        }


    }

    /**
     * Only the level matters here. FRESHMAN shares the bachelor name text, just as it shares the
     * bachelor badge icon.
     */
    fun getBadgeNameRes(level: LEVEL): Int {
        return when (level) {
            LEVEL.FRESHMAN -> R.string.Badge_Bachelor_Text
            LEVEL.BACHELOR -> R.string.Badge_Bachelor_Text
            LEVEL.MASTER2 ->R.string.Badge_Master2_Text
            LEVEL.MASTER1 -> R.string.Badge_Master1_Text
            LEVEL.PHD3 -> R.string.Badge_PhD3_Text
            LEVEL.PHD2 -> R.string.Badge_PhD2_Text
            LEVEL.PHD1 -> R.string.Badge_PhD1_Text
        }
    }

}

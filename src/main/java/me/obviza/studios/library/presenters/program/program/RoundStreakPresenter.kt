/*
 * Fetches the level bonus list and lays it out as rows of five numbered slots, marking the slots
 * the user's exp has reached. If there is no stored user or no bonus list, the screen shows an
 * error. Otherwise the rows are built on the IO dispatcher and then passed to the screen on the
 * main thread.
 */
package me.obviza.studios.library.presenters.program.program

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import me.obviza.studios.library.commons.UserProfileManager
import me.obviza.studios.library.component.RestService
import me.obviza.studios.library.component.serviceinterface.InfoServiceInterface
import me.obviza.studios.library.entites.CoreLevelBonusModel
import me.obviza.studios.library.entites.RoundStreakItem
import me.obviza.studios.library.entites.RoundStreakRow
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RoundStreakPresenter(private val screen: RoundStreakContract.Screen) : RoundStreakContract.Presenter {
    override fun getBonusStreak() {
        screen.showLoading()
        val user = UserProfileManager.getUser()
        if (user != null) {
            RestService.getInstance().create(InfoServiceInterface::class.java)
                    .getLevelBonus()
                    .enqueue(object : Callback<CoreLevelBonusModel> {
                        override fun onFailure(call: Call<CoreLevelBonusModel?>?, t: Throwable?) {
                            screen.showError()
                            screen.hideLoading()
                        }

                        override fun onResponse(call: Call<CoreLevelBonusModel?>?, response: Response<CoreLevelBonusModel?>?) {
                            val data = response?.body()?.data
                            val levelBonusList = data?.levelBonusList
                            if (levelBonusList != null) {
                                prepareRoundStreakItem(levelBonusList, user.expPoint)
                            } else {
                                screen.hideLoading()
                                screen.showError()
                            }
                        }
                    })
        } else {
            screen.hideLoading()
            screen.showError()
        }
    }

    /**
     * roundList must not be empty: its size sets the cycle length, and roundList[0] is read for
     * the description.
     */
    private fun prepareRoundStreakItem(roundList: List<Int>, currentExp: Int) {
        GlobalScope.launch(Dispatchers.Main) {
            var counter = 0
            val roundStreakList = ArrayList<RoundStreakRow>()
            withContext(Dispatchers.IO) {
                // Position of the current exp within the repeating cycle of rounds, 5 points per round
                val latestPoint = (currentExp - 1) % (roundList.size * 5) + 1
                // latestPoint works like this with three rounds, a cycle of 15 slots. Exp 17 gives
                // (16 % 15) + 1 = 2, so slots 1 and 2 are active. Exp 15 gives 15, so every slot
                // is active. Exp 0 gives 0 and no slot is active, because Kotlin's % keeps the
                // sign.
                for (r in roundList.indices) {
                    val roundStreakItemList = ArrayList<RoundStreakItem>()
                    for (c in 1..5) {
                        // counter is never reset between rows, so slot numbers run on from 1 up to
                        // five times the number of rounds.
                        counter++
                        val isActive = counter <= latestPoint
                        val item = RoundStreakItem(counter, isActive)
                        roundStreakItemList.add(item)
                    }
                    // A row counts as complete when its fifth slot is active. The row at the final
                    // index is flagged as the last row.
                    val roundStreakRow = RoundStreakRow(roundList[r], roundStreakItemList[4].isActive, r == roundList.size - 1, roundStreakItemList)
                    roundStreakList.add(roundStreakRow)
                }
            }

            screen.hideLoading()
            // After the loops, counter equals the total slot count, for example 15 for three
            // rounds. That total is what goes out as lastExp.
            screen.showDesc(roundList[0], counter)
            screen.showLineSeparator()
            screen.showRoundStreakList(roundStreakList)
        }
    }
}

/*
 * Loads the weekly or all-time leaderboard over Retrofit and reports the outcome to the screen.
 * getLeaders shows the loading state, picks the call by sort and enqueues it, then returns at
 * once. The callback later hides loading and either hands the screen a list of Leader objects or
 * reports an error code.
 */
package me.obviza.studios.library.presenters.leader

import me.obviza.studios.library.component.RestService
import me.obviza.studios.library.component.serviceinterface.InfoServiceInterface
import me.obviza.studios.library.component.toErrorData
import me.obviza.studios.library.entites.CoreLeaderModel
import me.obviza.studios.library.entites.Leader
import me.obviza.studios.library.presenters.program.program.LeaderboardContract

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LeaderboardPresenter(
    private val screen: LeaderboardContract.Screen
) : LeaderboardContract.Presenter {

    override fun getLeaders(sort: LeaderSort) {
        screen.showLoading()
        val infoService = RestService.getInstance()
            .create(InfoServiceInterface::class.java)
        // The when has no else branch, so any new LeaderSort value will not compile until it gets
        // a call here.
        val request = when (sort) {
            LeaderSort.WEEKLY -> infoService.getLeadersWeekly()
            LeaderSort.ALL_TIME -> infoService.getLeadersAllTime()
        }
        request
            .enqueue(object : Callback<CoreLeaderModel> {
                override fun onFailure(call: Call<CoreLeaderModel>?, t: Throwable?) {
                    // A transport failure has no server response to take a code from, so it
                    // reports -1.
                    screen.onLeaderboardError(-1)
                    screen.hideLoading()
                }

                override fun onResponse(
                    call: Call<CoreLeaderModel>?,
                    response: Response<CoreLeaderModel>?
                ) {
                    screen.hideLoading()
                    // Retrofit gives a null body for unsuccessful responses, and in that case, or
                    // when data is null, control falls to the run block. For example, a 4xx
                    // response whose error body holds a code reports that code, and one whose
                    // error body cannot be read reports -1.
                    response?.body()?.data?.let { data ->
                        val leaders = data.leaders.map { leaderData -> Leader.fromLeaderData(leaderData) }
                        screen.showLeaderboardList(leaders)
                    }
                        ?: kotlin.run {
                            screen.onLeaderboardError(
                                response?.errorBody()?.toErrorData()?.code ?: -1
                            )
                        }
                }
            })
    }
}

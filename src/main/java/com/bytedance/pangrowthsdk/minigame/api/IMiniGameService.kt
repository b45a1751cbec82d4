/*
 * Declares the operations callers use on the mini-game service: starting it with a MiniGameConfig,
 * opening or embedding the game center, opening games by id or schema, fetching game lists,
 * details and history, passing account changes, and reading the plugin version. Query results
 * arrive through the callback interfaces instead of return values.
 */
package com.bytedance.pangrowthsdk.minigame.api

import android.content.Context
import androidx.fragment.app.Fragment
import com.bytedance.pangrowthsdk.minigame.api.account.MiniGameAccount
import com.bytedance.pangrowthsdk.minigame.callback.IGameContentsCallback
import com.bytedance.pangrowthsdk.minigame.callback.IGameHistoryCallback
import com.bytedance.pangrowthsdk.minigame.callback.IGameInfoCallback
import com.bytedance.pangrowthsdk.minigame.callback.IMiniGameInitCallback
import com.bytedance.pangrowthsdk.minigame.config.MiniGameConfig
import com.bytedance.pangrowthsdk.minigame.model.TYPE
import com.bytedance.pangrowthsdk.minigame.view.IViewExposedListener

interface IMiniGameService {
    fun init(miniGameConfig: MiniGameConfig, context: Context, callback: IMiniGameInitCallback)

    /**
     * listener defaults to null, so Kotlin callers may omit it.
     */
    fun openGameCenter(context: Context, listener: IViewExposedListener? = null)

    fun getGameCenterFragment(context: Context): Fragment?

    fun getGameInfos(gameIds: List<String>, callback: IGameInfoCallback)

    fun openGameById(gameId: String): Boolean

    fun getGames(type: TYPE, callback: IGameContentsCallback)

    fun queryGameHistory(callback: IGameHistoryCallback)

    fun updateAccount(account: MiniGameAccount)

    fun openGame(schema: String)

    fun openMiniGameTestPage()

    fun getPluginVersionCode(): Int

    fun getPluginVersionName(): String
}

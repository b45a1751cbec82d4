/*
 * Receives game models keyed by String on success, or an error code and message.
 */
package com.bytedance.pangrowthsdk.minigame.callback

import com.bytedance.pangrowthsdk.minigame.model.GameModel

interface IGameInfoCallback {
    fun onSuccess(gameInfos: Map<String, GameModel>)
    fun onFail(code: String, msg: String)
}

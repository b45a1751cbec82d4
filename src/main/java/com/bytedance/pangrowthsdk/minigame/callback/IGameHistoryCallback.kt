/*
 * Receives a GameHistoryModel on success, or an error code and message.
 */
package com.bytedance.pangrowthsdk.minigame.callback

import com.bytedance.pangrowthsdk.minigame.model.GameHistoryModel

interface IGameHistoryCallback {
    fun onSuccess(historyModel: GameHistoryModel)
    fun onFail(code: String, msg: String)
}

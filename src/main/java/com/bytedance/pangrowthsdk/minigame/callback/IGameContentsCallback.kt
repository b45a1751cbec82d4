/*
 * Receives a GameListModel on success, or an error code and message.
 */
package com.bytedance.pangrowthsdk.minigame.callback

import com.bytedance.pangrowthsdk.minigame.model.GameListModel

interface IGameContentsCallback {
    fun onSuccess(model: GameListModel)
    fun onFail(code: String, msg: String)
}

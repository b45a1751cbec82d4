/*
 * Holds game-center display options, currently whether the close button is shown (true by
 * default), set through a setter that returns this object for chaining.
 */
package com.bytedance.pangrowthsdk.minigame.api.config

/**
 * api: SDK展示相关接口配置
 *
 */
class UIConfig private constructor() {

    var isShowGameCenterCloseButton: Boolean = true
        private set

    /**
     * 控制游戏中心是否显示关闭等按钮，默认展示
     *
     * @param show 显示按钮为true；关闭显示为false；默认展示
     */
    fun setShowGameCenterCloseButton(show: Boolean): UIConfig {
        isShowGameCenterCloseButton = show
        return this
    }

    @Deprecated("")
    companion object {
        /**
         * 获取UIConfig实例
         *
         * @return UIConfig
         */
        @JvmStatic
        fun getInstance(): UIConfig {
            // Returns a new object on each call, not a shared one.
            return UIConfig()
        }
    }
}

/*
 * Holds the SDK start-up settings: app and site ids, the debug flag, the AppLog setup, privacy
 * hooks and UI options. Both constructors are private, so an instance can only come from
 * Builder.build, which copies the builder's values at that moment; later builder changes do not
 * reach a config that is already built. Every property has a private setter, so the references are
 * fixed once constructed.
 */
package com.bytedance.pangrowthsdk.minigame.config

import com.bytedance.pangrowthsdk.minigame.api.config.IPrivacyConfig
import com.bytedance.pangrowthsdk.minigame.api.config.UIConfig
import unnamed.AbsAppLogConfig

/**
 * api: 配置初始化参数;
 * <p>
 * 设置SDK参数,包含appId、siteID、隐私信息获取等信息
 * </p>
 *
 */
class MiniGameConfig private constructor(val appId: String, val siteId: String) {

    /**sdk是否开启debug
     */
    var isDebug: Boolean = false
        private set

    /**AppLog相关配置
     */
    var applogConfig: AbsAppLogConfig = object : AbsAppLogConfig() {}
        private set

    /**隐私信息获取配置
     */
    var privacyConfig: IPrivacyConfig? = null
        private set

    /**minigame sdk UI相关配置信息
     */
    var uIConfig: UIConfig? = null
        private set

    /**
     * Runs the primary constructor for the ids, then replaces the field defaults with the
     * builder's values.
     */
    private constructor(builder: Builder) : this(builder.appId, builder.siteId) {
        isDebug = builder.isDebug
        privacyConfig = builder.privacyConfig
        applogConfig = builder.applogConfig
        uIConfig = builder.uIConfig
    }


    /**
     * sdk初始化builder
     *
     * @property appId 开发者应用ID
     * @property siteId 站点ID
     */
    class Builder(val appId: String, val siteId: String) {
        var isDebug = false
            private set
        var applogConfig: AbsAppLogConfig = object : AbsAppLogConfig() {}
            private set
        var privacyConfig: IPrivacyConfig? = null
            private set
        var uIConfig: UIConfig? = null
            private set

        /**
         * 封装AbsApplog的配置，传入null时保留原配置
         */
        fun setApplogConfig(applogConfig: AbsAppLogConfig?): Builder {
            // A null argument keeps the current value, so the default anonymous AbsAppLogConfig
            // survives setApplogConfig(null).
            if (applogConfig != null) {
                this.applogConfig = applogConfig
            }
            return this
        }


        /**
         * 是否开启debug
         */
        fun setIsDebug(isDebug: Boolean): Builder {
            this.isDebug = isDebug
            return this
        }

        /**
         * 封装IPrivacyConfig的配置
         */
        fun setPrivacyConfig(privacyConfig: IPrivacyConfig?): Builder {
            // Unlike the other nullable setters, null is stored here, which clears any privacy
            // config set earlier.
            this.privacyConfig = privacyConfig
            return this
        }

        /**
         * UI相关配置，如游戏中心投放页面可设置关闭按钮
         */
        fun setUIConfig(uiConfig: UIConfig?): Builder {
            // Null is ignored, so once a UIConfig is set it cannot be cleared through the builder.
            if (uiConfig != null) {
                this.uIConfig = uiConfig
            }
            return this
        }

        /**
         * 构建MiniGameConfig
         */
        fun build(): MiniGameConfig {
            return MiniGameConfig(this)
        }
    }
}

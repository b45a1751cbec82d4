/*
 * Sends AppLog reporting and id lookups to one of two targets: the AppLogInstance held in
 * mApplogInst, or the process-wide AppLog statics when that field is null. init picks the target.
 * Every forwarding call made before init, or after init took the autoInitAppLog or app-id-check
 * branch, reaches the global AppLog. Each method runs the same null check and passes its arguments
 * through unchanged.
 */
package com.bytedance.pangrowthsdk.minigame.helper

import android.content.Context
import com.bytedance.applog.AppLog
import com.bytedance.applog.IDataObserver
import com.bytedance.applog.IOaidObserver
import com.bytedance.applog.Level
import com.bytedance.pangrowthsdk.minigame.utils.Logger
import org.json.JSONObject
import unnamed.AbsAppLogConfig
import unnamed.AppLogInitConfig
import unnamed.AppLogInstance
import unnamed.UriConfigs
import java.util.HashMap

object AppLogProxy {
    private const val TAG = "AppLogProxy"
    /**
     * Set only by init, in the privatized-deployment or provided-instance branch. Nothing here
     * clears it, so a later init that takes another branch keeps the earlier instance.
     */
    private var mApplogInst: AppLogInstance? = null

    @JvmStatic
    fun addNetCommonParams(context: Context?, s: String?, b: Boolean, domainType: Level?): String? {
        if (mApplogInst != null) {
            return mApplogInst!!.addNetCommonParams(context, s, b, domainType)
        } else {
            return AppLog.addNetCommonParams(context, s, b, domainType)
        }
    }

    @JvmStatic
    fun onEventV3(event: String, jsonObject: JSONObject?) {
        if (mApplogInst != null) {
            mApplogInst!!.onEventV3(event, jsonObject)
        } else {
            AppLog.onEventV3(event, jsonObject)
        }
    }

    fun addDataObserver(dataObserver: IDataObserver) {
        if (mApplogInst != null) {
            mApplogInst!!.addDataObserver(dataObserver)
        } else {
            AppLog.addDataObserver(dataObserver)
        }
    }

    /**
     * Like the other getters, this reads mApplogInst on every access, so the value comes from
     * whichever target is current at call time.
     */
    val did: String
        get() = if (mApplogInst != null) {
            mApplogInst!!.did
        } else {
            AppLog.getDid()
        }

    val installId: String
        get() = if (mApplogInst != null) {
            mApplogInst!!.getIid()
        } else {
            AppLog.getIid()
        }

    val sdkVersion: String
        get() = if (mApplogInst != null) {
            mApplogInst!!.getSdkVersion()
        } else {
            AppLog.getSdkVersion()
        }

    val sessionId: String
        get() = if (mApplogInst != null) {
            mApplogInst!!.sessionId
        } else {
            AppLog.getSessionId()
        }

    val ssid: String
        get() = if (mApplogInst != null) {
            mApplogInst!!.getSsid()
        } else {
            AppLog.getSsid()
        }

    fun hasStarted(): Boolean {
        return if (mApplogInst != null) {
            mApplogInst!!.hasStarted()
        } else {
            AppLog.hasStarted()
        }
    }

    /**
     * The branches are tried in order: autoInitAppLog beats isPrivatizationDeployment, which beats
     * a provided instance. For example, a config returning true from both of the first two checks
     * starts the global AppLog with channel reward_sdk and leaves mApplogInst untouched.
     */
    fun init(context: Context, appid: String, applogConfig: AbsAppLogConfig, debug: Boolean) {
        if (applogConfig.autoInitAppLog()) {
            //自主启用支持AbsAppLogConfig
            Logger.d(TAG, "autoInitAppLog")
            // Starts the shared global AppLog under the given appid. mApplogInst stays unset, so
            // forwarding keeps using the statics.
            val config = AppLogInitConfig(appid,
                              "reward_sdk")
            config.setUriConfigType(0)
            config.setAutoStart(true)
            config.setAutoTrackEnabled(true)
            AppLog.init(context, config)
        } else if (applogConfig.isPrivatizationDeployment) {
            Logger.d(TAG, "isPrivatizationDeployment")

            // Creates an instance separate from the global AppLog, starts it with its own channel
            // and URI config, and makes it the forwarding target.
            val mItemApplog = AppLog.newInstance()

            val config =
                AppLogInitConfig(appid, "panrowth_minigame")
            config.setUriConfig(UriConfigs.create(0))
            config.setAutoStart(true)
            config.setAutoTrackEnabled(true)
            mItemApplog.init(context, config)
            mApplogInst = mItemApplog
        } else {
            // A host-supplied AppLogInstance becomes the forwarding target without being
            // initialized here.
            if (applogConfig.provideAppLogInst() != null) {
                Logger.d(TAG, "provideAppLogInst")
                mApplogInst = applogConfig.provideAppLogInst()
            } else {
                // Falls back to the host's global AppLog. A different app id there throws only
                // when debug is true; otherwise init returns and events still go to that global
                // AppLog.
                if (!AppLog.getAppId().equals(appid)) {
                    if (debug) {
                        throw IllegalArgumentException(
                            "appid填写错误或AbsAppLogConfig填写错误，请查阅文档，搜索AbsAppLogConfig关键则"
                        )
                    }
                }
            }
        }
    }

    fun putCommonParams(
        context: Context?, map: MutableMap<String, String>?, b: Boolean,
        level: Level?
    ) {
        if (mApplogInst != null) {
            mApplogInst!!.putCommonParams(context, map, b, level)
        } else {
            AppLog.putCommonParams(context, map, b, level)
        }
    }

    fun removeDataObserver(dataObserver: IDataObserver) {
        if (mApplogInst != null) {
            mApplogInst!!.removeDataObserver(dataObserver)
        } else {
            AppLog.removeDataObserver(dataObserver)
        }
    }

    fun setHeaderInfo(headerInfo: HashMap<String?, Any?>?) {
        if (mApplogInst != null) {
            mApplogInst!!.setHeaderInfo(headerInfo)
        } else {
            AppLog.setHeaderInfo(headerInfo)
        }
    }

    fun setOaidObserver(oaidObserver: IOaidObserver) {
        if (mApplogInst != null) {
            mApplogInst!!.setOaidObserver(oaidObserver)
        } else {
            AppLog.setOaidObserver(oaidObserver)
        }
    }
}

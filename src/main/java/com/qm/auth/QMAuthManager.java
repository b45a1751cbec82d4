/*
 * Gives the app one shared entry point to phone-number authentication and to the cached number
 * info. A lazily built singleton owns a MobTechImpl and forwards each request to it together with
 * the current privacy consent. The implementation's callbacks come back through togson and
 * saveNumberInfo to store JSON under one cache key, which isCanOneClickLogin and
 * getNumberInfoEntity then read and parse.
 */
package com.qm.auth;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmutil.TextUtil;
import com.qm.auth.entity.NumberInfoEntity;

import unnamed.AppContextHolder;
import unnamed.BookConfigManager;
import unnamed.CacheManager;
import unnamed.GsonHolder2;
import unnamed.ThemeManager;

public class QMAuthManager {
    /**
     * Being volatile, together with the double-checked lock in getInstance, keeps other threads
     * from seeing a half-built instance.
     */
    private static volatile QMAuthManager qmAuthManager;
    /**
     * This is built when the singleton is created, so the MobTechImpl constructor submits the
     * consent as it stands at that moment.
     */
    private IQMAuth iqmAuth=new MobTechImpl(agreePrivacy());
    private QMAuthManager() {

    }

    public static QMAuthManager getInstance() {
        if (null == qmAuthManager) {
            synchronized (QMAuthManager.class) {
                if (null == qmAuthManager) {
                    qmAuthManager = new QMAuthManager();
                }
            }
        }
        return qmAuthManager;
    }

    public boolean agreePrivacy() {
       return BookConfigManager.getInstance().isPrivacyAgreed(AppContextHolder.getContext());
    }



    /**
     * Any exception while reading or casting the cached value, such as an entry that is not a
     * String, yields an empty string.
     */
    private String getNumberInfo(Context context) {
        try {
            Object numberInfoObj = CacheManager.getInstance().getCache(context).get("KEY_PHONE_NUMBER_INFO");
            return (String) numberInfoObj;

        } catch (Exception e) {

        }

        return "";
    }


    public void saveNumberInfo(Context context, @NonNull String numberInfo) {
        CacheManager.getInstance().getCache(context).put("KEY_PHONE_NUMBER_INFO", numberInfo);
    }


    /**
     * True only when the switch is on and a successful getPhoneInfo or loginAuth has left JSON in
     * the cache. A failure stores an empty string, which makes this false.
     */
    public boolean isCanOneClickLogin(Context context) {
        if (!isOpen()) {
            return false;
        }

        String str = getNumberInfo(context);

        return TextUtil.isNotEmpty(str);
    }


    public NumberInfoEntity getNumberInfoEntity(Context context) {
        String str = getNumberInfo(context);


        // An empty cache means there is no number; malformed JSON also yields null, through the
        // catch below.
        if (TextUtil.isEmpty(str)) {
            return null;
        }

        try {
            NumberInfoEntity numberInfoEntity = GsonHolder2.getInstance().getGson().fromJson(str, NumberInfoEntity.class);
            return numberInfoEntity;

        } catch (Exception e) {

        }

        return null;

    }


    public boolean isOpen() {
        String one_click_login_switch = ThemeManager.getInstance().getOneClickLoginSwitch(AppContextHolder.getContext());
        if (TextUtils.equals("1", one_click_login_switch)) {
            return true;
        } else {
            return false;
        }

    }



    public NumberInfoEntity parseJson(String str) {
        try {
            LogCat.d("20230811", "data： " + str);
            NumberInfoEntity numberInfoEntity = GsonHolder2.getInstance().getGson().fromJson(str, NumberInfoEntity.class);
            return numberInfoEntity;

        } catch (Exception e) {

        }

        return null;
    }

    /**
     * Returns an empty string if Gson throws, and callers store that string as it is.
     */
    public String togson(NumberInfoEntity numberInfoEntity) {
        String str = "";
        try {
            str = GsonHolder2.getInstance().getGson().toJson(numberInfoEntity);
            LogCat.d("20230811", "togson： " + str);
        } catch (Exception e) {
            str = "";
        }
        return str;
    }


    public void setOverTime(long time) {
        iqmAuth.setOverTime(time);
    }

    /**
     * Defaults isNeedTime to false, so no start time is recorded.
     */
    public void getPhoneInfo( String orderId, String number, final ITokenListener iTokenListener) {
        this.getPhoneInfo(orderId,number,false,iTokenListener);
    }

    /**
     * Consent is read again for every request, so a change after startup reaches the
     * implementation.
     */
    public void getPhoneInfo(String orderId, String number, boolean isNeedTime, final ITokenListener iTokenListener) {
        iqmAuth.getPhoneInfo(orderId, number, isNeedTime, iTokenListener,agreePrivacy());
    }

    public void mobileAuth(String orderId, String number, ITokenListener iTokenListener) {
        iqmAuth.mobileAuth(orderId, number, iTokenListener,agreePrivacy());
    }

    public void loginAuth( String orderId, String appKey, ITokenListener iTokenListener) {
        iqmAuth.loginAuth(orderId, appKey, iTokenListener,agreePrivacy());
    }
}

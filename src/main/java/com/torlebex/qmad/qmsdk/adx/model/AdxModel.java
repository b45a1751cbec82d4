/*
 * Builds adx bid requests and sends them through AdxApi. getBidPrice calls
 * generateRequestParameter, which fills a fresh form map with slot fields, screen size, user
 * agents and shared config values. It then adds the tokens string and posts the map, while getAds
 * forwards a map the caller built. Values are read from the singletons at each call, so every
 * request reflects the current config.
 */
package com.torlebex.qmad.qmsdk.adx.model;

import android.os.Build;
import android.text.TextUtils;

import com.dalsavel.mobad.core.AdContextManager;
import com.dalsavel.mobad.entity.AdResponse;
import com.dalsavel.video.videoplayer.utils.CommonUtil;
import com.torlebex.qmad.qmsdk.AdManager;
import com.torlebex.qmad.qmsdk.model.AdBaseResponse;
import com.torlebex.qmad.qmsdk.slot.QMAdBaseSlot;
import com.torlebex.qmad.qmsdk.util.MemoryStorageUtil;
import com.torlebex.qmutil.TextUtil;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import unnamed.ServiceManager;
import unnamed.AppModelManager;
import unnamed.AppMarketHelper;
import unnamed.ReaderConfigManager;
import unnamed.AppContext;
import unnamed.UserManager;

public class AdxModel {

    /**
     * Created once in the constructor and reused for every request of this model.
     */
    private AdxApi adxApi;

    public AdxModel(){
        adxApi = AppModelManager.getInstance().createService(AdxApi.class);
    }

    /**
     * tokens is put after the shared parameters, so it replaces any key of that name. The returned
     * Observable sends nothing until it is subscribed.
     */
    public Observable<AdBaseResponse<AdxPrice>> getBidPrice(QMAdBaseSlot qmAdBaseSlot, String tokens){

        Map<String,String> params = generateRequestParameter(qmAdBaseSlot);
        params.put("tokens", tokens);
        return adxApi.getBidPrice(params);
    }

    /**
     * The bidding map is posted as the form body unchanged, so every field must already be in it,
     * for instance from AdsParams.buildAdsParams.
     */
    public Observable<AdBaseResponse<AdResponse>> getAds(QMAdBaseSlot qmAdBaseSlot,Map<String,String> bidding){
        return adxApi.getAdxData(bidding);
    }


    /**
     * Returns a new HashMap on each call. Optional values are added only when non-empty, so a
     * blank value leaves its key out entirely; for example, a slot with an empty request id sends
     * no request_id.
     */
    private Map<String, String> generateRequestParameter(QMAdBaseSlot qmAdBaseSlot) {
        Map<String, String> map = new HashMap<>();
        //基础参数
        if (!TextUtils.isEmpty(qmAdBaseSlot.getRequestId())) {
            map.put("request_id", qmAdBaseSlot.getRequestId());
        }
        if (!TextUtils.isEmpty(qmAdBaseSlot.getFlowGroupId())) {
            map.put("flow_group_id", qmAdBaseSlot.getFlowGroupId());
        }
        if (!TextUtils.isEmpty(qmAdBaseSlot.getOrder())) {
            map.put("order", String.valueOf(qmAdBaseSlot.getOrder()));
        }
        // From here through package_name, several keys are always put, with numbers sent as
        // decimal text; a slot width of 320 becomes imp_w "320".
        map.put("sdk_ver_code", CommonUtil.getVersionCode());
        if (!TextUtils.isEmpty(AdManager.getInstance().getAdCommonConfig().getNetworkOperatorName())) {
            map.put("carrier", AdManager.getInstance().getAdCommonConfig().getNetworkOperatorName());
        }

        map.put("imp_w", String.valueOf(qmAdBaseSlot.getWidth()));
        map.put("imp_h", String.valueOf(qmAdBaseSlot.getHeight()));
        // Screen size comes from MemoryStorageUtil using the app context, not from the slot's
        // activity.
        map.put("device_w", String.valueOf(MemoryStorageUtil.getInstance().getScreenWidth(AppContext.getContext())));
        map.put("device_h", String.valueOf(MemoryStorageUtil.getInstance().getScreenHeight(AppContext.getContext())));

        if (!TextUtils.isEmpty(AdManager.getInstance().getAdCommonConfig().getNetworkOperatorNumber())) {
            map.put("plmn", AdManager.getInstance().getAdCommonConfig().getNetworkOperatorNumber());
        }
        String userAgent = ReaderConfigManager.getInstance().getUserAgent(AppContext.getContext());
        if (!TextUtils.isEmpty(userAgent)) {
            map.put("ua", userAgent);
        }
        // Both version lookups use the slot's activity, while the other lookups use AppContext or
        // AdContextManager contexts.
        map.put("hms_core_version", AppMarketHelper.getHwIdVersion(qmAdBaseSlot.getActivity()));
        map.put("app_store_version", AppMarketHelper.getMarketVersion(qmAdBaseSlot.getActivity()));
        // The platform SDK level is sent as text, so level 30 becomes "30".
        map.put("av", "" + Build.VERSION.SDK_INT);
        map.put("package_name", AdContextManager.getContext().getPackageName());
        String httpUserAgent = AdManager.getInstance().getAdCommonConfig().getHttpUserAgent();
        if (!TextUtils.isEmpty(httpUserAgent)) {
            map.put("http_ua", httpUserAgent);
        }
        String sysVersion = AdManager.getInstance().getAdCommonConfig().getSysVersion();
        if (!TextUtils.isEmpty(sysVersion)) {
            map.put("rom_ver", sysVersion);
        }

        if (!TextUtils.isEmpty(AdManager.getInstance().getAdCommonConfig().getBootMark())) {
            map.put("boot_mark", AdManager.getInstance().getAdCommonConfig().getBootMark());
        }
        if (!TextUtils.isEmpty(AdManager.getInstance().getAdCommonConfig().getUpdateMark())) {
            map.put("update_mark", AdManager.getInstance().getAdCommonConfig().getUpdateMark());
        }
        // Only the service's presence is checked here. The id it returns is put without the
        // emptiness test used for the fields around it.
        if (ServiceManager.getUmengService() != null) {
            map.put("youmeng_id", ServiceManager.getUmengService().getUmengZID(AppContext.getContext()));
        }
        if (!TextUtils.isEmpty(qmAdBaseSlot.getAdUnitId())) {
            map.put("ad_unit_id", qmAdBaseSlot.getAdUnitId());
        }
        if (!TextUtils.isEmpty(qmAdBaseSlot.getAbTestGroupId())) {
            map.put("abtest_group_id", qmAdBaseSlot.getAbTestGroupId());
        }
        if (!TextUtils.isEmpty(qmAdBaseSlot.getCanaryGroupId())) {
            map.put("canary_group_id", qmAdBaseSlot.getCanaryGroupId());
        }
        if (!TextUtils.isEmpty(qmAdBaseSlot.getPolicyIds())) {
            map.put("policy_id", qmAdBaseSlot.getPolicyIds());
        }
        if (!TextUtils.isEmpty(qmAdBaseSlot.getScene())) {
            map.put("scene", qmAdBaseSlot.getScene());
        }
        if (!TextUtils.isEmpty(qmAdBaseSlot.getFormat())) {
            map.put("ad_format", qmAdBaseSlot.getAdFormat());
        }
        if (!TextUtils.isEmpty(qmAdBaseSlot.getBookId())) {
            map.put("book_id", qmAdBaseSlot.getBookId());
        }
        // match_ab is always put, with no emptiness test, unlike the slot fields before it.
        map.put("match_ab", qmAdBaseSlot.getMatchAb());

        String gender = UserManager.getInstance().getGender();
        if(!TextUtils.isEmpty(gender)){
            map.put("gender", gender);
        }

        // The activation day count is always sent, as text such as "0".
        long activeDay = AdManager.getInstance().getAdCommonConfig().getUserActivateDay();
        map.put("user_activate_day",String.valueOf(activeDay));

        if (TextUtil.isNotEmpty(AdManager.getInstance().getAdCommonConfig().getWxSDKVersion())) {
            map.put("opensdk_ver", AdManager.getInstance().getAdCommonConfig().getWxSDKVersion());
        }

        return map;
    }

}

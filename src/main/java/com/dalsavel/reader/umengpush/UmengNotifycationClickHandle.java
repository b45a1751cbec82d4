/*
 * Handles taps on notifications with a custom click action, for pushes received while the app is
 * online. dealWithCustomAction first reports a "push_online_#_click" event when the message
 * carries a section or book id. It then sends young-mode users to the young home screen and stops.
 * Otherwise it checks a fixed list of extra keys in order and passes the first non-empty value to
 * SchemeParseUtil.handUriWhenOnline, then returns whatever the outcome. Only when none of those
 * keys has a value does it try every extra entry until one jump succeeds. The other overrides only
 * add logging around the base handler.
 */
package com.dalsavel.reader.umengpush;

import android.content.Context;
import android.text.TextUtils;

import com.lorvelix.MartialAgent;
import com.torlebex.qmsdk.tools.LogCat;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import unnamed.AdManager2;
import unnamed.AppContextHolder;
import unnamed.DeviceConfigStore;

public class UmengNotifycationClickHandle extends UmengNotificationClickHandler {

    /**
     * Has the same value as UmengPushActivity's TAG, so online and offline push logs can be
     * filtered together.
     */
    private final String TAG = "UNCHandle";

    @Override
    public void dealWithCustomAction(Context context, UMessage msg) {
        // The base handling runs first, before the checks below, even for a null message or empty
        // extras.
        super.dealWithCustomAction(context, msg);
        LogCat.d(TAG, "dealWithCustomAction");
        UMessage message = msg;
        if (message == null) {
            return;
        }
        Map<String, String> extra = message.extra;
        // Without extras there is neither an event nor a jump.
        if (extra == null || extra.size() == 0) {
            return;
        }
        String section_id = extra.get("section_id");
        String book_id = extra.get("book_id");
        // Keys are renamed for the report, section_id to sectionid and book_id to bookid. Empty
        // values are left out.
        Map<String, String> params = new HashMap<>(4);
        if (!TextUtils.isEmpty(section_id)) {
            params.put("sectionid", section_id);
        }
        if (!TextUtils.isEmpty(book_id)) {
            params.put("bookid", book_id);
        }
        String eventCode = "push_online_#_click";
        // The event is sent only when at least one id was present. For example, extras holding
        // only "taskcenter" produce a jump but no event.
        if (params.size() > 0) {
            MartialAgent.aggregateEvent(context.getApplicationContext(), eventCode, params);
            LogCat.t("EventStatistic")
                    .d(" OnClick Event ---> %s params---> %s", eventCode, params.toString());
        }
        // Young mode (value 1) overrides every target in the message: the young home screen opens
        // and no extra key is used.
        if (DeviceConfigStore.getInstance().getYoungModel(AppContextHolder.getContext()) == 1) {
            AdManager2.getHomeService().startHomeYoungActivity(context, true);
            return;
        }

        // From here on, the first listed key with a non-empty value ends the method, whether or
        // not handUri succeeds. Later keys are not tried.
        String url = extra.get("myfriend");
        if (!TextUtils.isEmpty(url)) {
            handUri(context, url);
            return;
        }
        url = extra.get("mywallet");//钱包
        if (!TextUtils.isEmpty(url)) {
            handUri(context, url);
            return;
        }
        url = extra.get("exchange");//兑换
        if (!TextUtils.isEmpty(url)) {
            handUri(context, url);
            return;
        }
        url = extra.get("invitation_invitefriend");//邀请好友
        if (!TextUtils.isEmpty(url)) {
            handUri(context, url);
            return;
        }
        url = extra.get("taskcenter");//任务中心
        if (!TextUtils.isEmpty(url)) {
            handUri(context, url);
            return;
        }
        url = extra.get("invitecode");//填写邀请码
        if (!TextUtils.isEmpty(url)) {
            handUri(context, url);
            return;
        }
        url = extra.get("message");//消息中心
        if (!TextUtils.isEmpty(url)) {
            handUri(context, url);
            return;
        }
        url = extra.get("mywallet_coin");//金币
        if (!TextUtils.isEmpty(url)) {
            handUri(context, url);
            return;
        }
        url = extra.get("mywallet_cash");//现金
        if (!TextUtils.isEmpty(url)) {
            handUri(context, url);
            return;
        }
        url = extra.get("usercenter");//个人中心
        if (!TextUtils.isEmpty(url)) {
            handUri(context, url);
            return;
        }
        url = extra.get("settings_bindphone");//绑定手机
        if (!TextUtils.isEmpty(url)) {
            handUri(context, url);
            return;
        }
        url = extra.get("reader_detail");//详情页
        if (!TextUtils.isEmpty(url)) {
            handUri(context, url);
            return;
        }
        url = extra.get("reader_open");//跳转阅读页
        if (!TextUtils.isEmpty(url)) {
            handUri(context, url);
            return;
        }
        url = extra.get("bookstore_recommend");//书城推荐页
        if (!TextUtils.isEmpty(url)) {
            handUri(context, url);
            return;
        }
        url = extra.get("bookstore_male");//男生分类
        if (!TextUtils.isEmpty(url)) {
            handUri(context, url);
            return;
        }
        url = extra.get("bookstore_female");//女生分类
        if (!TextUtils.isEmpty(url)) {
            handUri(context, url);
            return;
        }
        url = extra.get("bookstore_tushu");//图书分类
        if (!TextUtils.isEmpty(url)) {
            handUri(context, url);
            return;
        }
        url = extra.get("webview");//任意内嵌
        if (!TextUtils.isEmpty(url)) {
            handUri(context, url);
            return;
        }
        url = extra.get("webview_newweb");//新网页
        if (!TextUtils.isEmpty(url)) {
            handUri(context, url);
            return;
        }
        url = extra.get("feedback_info");//我的反馈
        if (!TextUtils.isEmpty(url)) {
            handUri(context, url);
            return;
        }
        url = extra.get("user_base_info");//用户基本信息
        if (!TextUtils.isEmpty(url)) {
            handUri(context, url);
            return;
        }
        //其余key依次尝试跳转，成功一个即结束
        Set<String> keySet = extra.keySet();
        // Fallback for keys not in the list above. It is reached only when every listed key is
        // absent or empty, and it walks the map in the map's own iteration order.
        Iterator<String> iterator = keySet.iterator();
        while (iterator.hasNext()) {
            String next = iterator.next();
            String keyUrl = extra.get(next);
            if (!TextUtils.isEmpty(keyUrl)) {
                // Young mode is checked again for each entry. When it is 1, the young home screen
                // is started and the loop moves on instead of jumping.
                if (DeviceConfigStore.getInstance().getYoungModel(AppContextHolder.getContext()) == 1) {
                    AdManager2.getHomeService().startHomeYoungActivity(context, true);
                    continue;
                }
                // Stops at the first entry that handUriWhenOnline reports as handled. If none
                // succeeds, the method ends without any jump.
                boolean jumpSuccess = handUri(context, keyUrl);
                if (jumpSuccess) {
                    LogCat.d(TAG, "\u5728\u7ebf\u63a8\u9001 jumpSuccess");
                    return;
                }
            }
        }
    }

    @Override
    public void launchApp(Context context, UMessage msg) {
        super.launchApp(context, msg);

        LogCat.d(TAG, "launchApp");
    }

    @Override
    public void openActivity(Context context, UMessage msg) {
        super.openActivity(context, msg);
        LogCat.d(TAG, "openActivity");
    }

    /**
     * Online variant of the scheme handler. Its boolean result is used only by the fallback loop.
     */
    private boolean handUri(Context context, String url) {
        return SchemeParseUtil.handUriWhenOnline(url, context, TAG);
    }

    @Override
    public void handleMessage(Context context, UMessage msg) {
        super.handleMessage(context, msg);
    }
}

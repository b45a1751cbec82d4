/*
 * Handles a tapped push notification: it records a click statistic, tries the payload values as
 * deep links and then closes. The path depends on the app's open activity count. With open
 * activities each value is tried through online handling until one succeeds. With none, values go
 * through offline handling when the privacy policy is agreed; otherwise a link-shaped value is
 * kept and passed, encoded, to the loading screen opened through LoadingRouterRequest. Every path
 * ends in close().
 */
package com.torlebex.push;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.dalsavel.reader.umengpush.SchemeParseUtil;
import com.torlebex.push.agoo.QMBasePushActivity;
import com.torlebex.qmsdk.app.AppManager;
import com.torlebex.qmutil.TextUtil;

import java.util.HashMap;

import unnamed.StatisticsHelper;
import unnamed.AppLogger;
import unnamed.BookConfigManager;
import unnamed.LoadingRouterRequest;

/**
 * 自定义通知栏动作
 */
public class QMPushActivity extends QMBasePushActivity {
    public final String logTag = "QMPushActivity-LOG";

    @Override
    public void onPushMessage(@Nullable HashMap<String, String> data) {
        String coldStartUri = null;
        // Read once; it picks the online or offline branch and whether the loading screen opens at
        // the end.
        int status = AppManager.getInstance().getActivityCount();
        if(TextUtil.isNotEmpty(data)) {
            AppLogger.log(logTag, "bundle="+data.toString());
            String sectionId = data.get("section_id");
            String book_id = data.get("book_id");
            // Only non-empty section and book ids are copied, under renamed keys; an empty map
            // means no statistic is tracked.
            HashMap<String, String> map = new HashMap<>(4);
            if (!TextUtils.isEmpty(sectionId)) {
                map.put("sectionid", sectionId);
            }
            if (!TextUtils.isEmpty(book_id)) {
                map.put("bookid", book_id);
            }
            if (status > 0) {//App进程存在时
                String key = "push_online_#_click";
                if (map.size() > 0) {
                    StatisticsHelper.track(key, map);
                    AppLogger.log(logTag, key);
                }
                // Every payload value is tried in HashMap order, not only link values; the first
                // successful jump stops the loop.
                for (String bundleKey : data.keySet()) {
                    String uri = data.get(bundleKey);
                    AppLogger.log(logTag, "bundle:{\"" + bundleKey + "\":\"" + uri + "\"}");
                    // The launchApp link is never handled as a jump, so for it jumpSuccess stays
                    // false.
                    boolean jumpSuccess = "freereader://launchApp".equals(uri) ? false : SchemeParseUtil.handUriWhenOnline(uri, QMPushActivity.this, logTag);
                    if (jumpSuccess) {
                        AppLogger.log(logTag, "在线推送 jumpSuccess");
                        break;
                    }
                }
                close();
                return;
            } else {//App进程不存在时
                // With no open activities, status 1 still counts the tap as online.
                String key = PushApplicationLike.status == 1 ? "push_online_#_click" : "push_offline_#_click";
                if (map.size() > 0) {
                    AppLogger.log(logTag, key);
                    StatisticsHelper.track(key, map);
                }

                boolean isPrivacyAgreed = BookConfigManager.getInstance().isPrivacyAgreed(QMPushActivity.this);
                for (String bundleKey : data.keySet()) {
                    String uri = data.get(bundleKey);
                    AppLogger.log(logTag, "bundle:{\"" + bundleKey + "\":\"" + uri + "\"}");
                    boolean jumpSuccess = false;
                    if ("freereader://launchApp".equals(uri)) {
                        jumpSuccess = false;
                    } else if (isPrivacyAgreed) {
                        jumpSuccess = SchemeParseUtil.handUriWhenOffline(uri, QMPushActivity.this, logTag);
                    } else if (SchemeParseUtil.isUri(uri)) {
                        AppLogger.log(logTag, "未同意隐私政策，先跳转到启动页");
                        // Later matching values overwrite earlier ones, so the last link-shaped
                        // value is the one kept.
                        coldStartUri = uri;
                    }
                    if (jumpSuccess) {
                        AppLogger.log(logTag, "离线推送 jumpSuccess");
                        // A successful offline jump records a cold boot and returns without
                        // opening the loading screen.
                        reportColdBoot();
                        close();
                        return;
                    }
                }
            }


        }

        // Reached with no open activities when data is empty or no jump succeeded; with open
        // activities and empty data it only closes.
        if (status < 1) {
            LoadingRouterRequest request = new LoadingRouterRequest(this, "qmread://main/loading");
            if(TextUtil.isNotEmpty(coldStartUri)){
                // The kept link is URI-encoded into the param query value and used only if the
                // combined string passes isUri.
                String realUri = "freereader://reader.example/load?param=" + Uri.encode(coldStartUri);
                if(SchemeParseUtil.isUri(realUri)) {
                    request.setUri(Uri.parse(realUri));
                    AppLogger.log(logTag,"跳转启动页， 携带deeplink:"+realUri);
                }
            }
            request.open();
        }

        close();
    }

    public void close() {
        finish();
    }

    public final void reportColdBoot() {
        HashMap<String, String> map = new HashMap<>();
        map.put("tagid", "0");
        StatisticsHelper.track("launch_coldboot_#_open", map);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        AppLogger.log(logTag, "QMPushActivity onCreate");
        // The fullscreen flag is set before super.onCreate, so the window has it before the base
        // class's setup runs.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }
}

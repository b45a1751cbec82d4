/*
 * Sends ad events to a monitoring service. Each static reporter takes a map of parameters, skips
 * null or empty maps, and posts the map through the shared OkhttpUtils instance with a callback
 * that only writes a log line. The click, expose and download reporters add the device User-Agent
 * header; the deeplink, request and video reporters use a shorter postRequest overload with no
 * header map. uploadEvent runs apart from these: on a background executor it reads cached events
 * of several types and replays each one as a GET to its stored URL.
 */
package com.dalsavel.mobad.adlog;

import android.content.Context;

import com.dalsavel.mobad.cache.file.AdEventCacheManager;
import com.dalsavel.mobad.entity.AdEventEntity;
import com.dalsavel.mobad.entity.AdSelfOperateEntity;
import com.dalsavel.mobad.entity.QMData;
import com.dalsavel.mobad.net.OkhttpUtils;
import com.dalsavel.mobad.util.DevicesUtils;
import com.dalsavel.mobad.util.KMAdLogCat;
import com.dalsavel.mobad.util.ThreadUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Has no fields, so each method works only on its arguments and the OkhttpUtils, DevicesUtils and
 * cache helpers it calls.
 */
public class AdEventMonitor {

    /**
     * A null or empty map returns at once and sends nothing, so no empty click report is ever
     * posted.
     */
    public static void adClickMonitor(Map<String, String> map) {
        if (map == null || map.size() == 0) {
            return;
        }
        HashMap<String, String> mHeaderMap = new HashMap<>();
        mHeaderMap.put("User-Agent", DevicesUtils.getUserAgent());
        // The callback type declares the reply as QMData of AdSelfOperateEntity, but success only
        // logs and never reads it; a failure is logged with its code and is not retried or cached.
        OkhttpUtils.getInstance().postRequest("https://ad-monitor.example/v1/click", map, mHeaderMap, true, 0, new OkhttpUtils.NetCallBack<QMData<AdSelfOperateEntity>>() {
            @Override
            public void success(QMData<AdSelfOperateEntity> response) {
                KMAdLogCat.i("adPost", "成功");
            }

            @Override
            public void failed(int code, String message) {
                KMAdLogCat.i("adPost" + "  error code" + code, message);
            }
        });
    }

    /**
     * Same flow as adClickMonitor on the exposure endpoint; the map is sent as given, so the
     * caller must fill every field.
     */
    public static void adExproseMonitor(Map<String, String> map) {
        if (map == null || map.size() == 0) {
            return;
        }
        HashMap<String, String> mHeaderMap = new HashMap<>();
        mHeaderMap.put("User-Agent", DevicesUtils.getUserAgent());
        OkhttpUtils.getInstance().postRequest("https://ad-monitor.example/v1/expose", map, mHeaderMap, true, 0, new OkhttpUtils.NetCallBack<QMData<AdSelfOperateEntity>>() {
            @Override
            public void success(QMData<AdSelfOperateEntity> response) {
                KMAdLogCat.i("adPost", "成功");
            }

            @Override
            public void failed(int code, String message) {
                KMAdLogCat.i("adPost" + "  error code" + code, message);
            }
        });
    }

    /**
     * Same flow as adClickMonitor, for download events.
     */
    public static void adDownloadMonitor(Map<String, String> map) {
        if (map == null || map.size() == 0) {
            return;
        }
        HashMap<String, String> mHeaderMap = new HashMap<>();
        mHeaderMap.put("User-Agent", DevicesUtils.getUserAgent());
        OkhttpUtils.getInstance().postRequest("https://ad-monitor.example/v1/download", map, mHeaderMap, true, 0, new OkhttpUtils.NetCallBack<QMData<AdSelfOperateEntity>>() {
            @Override
            public void success(QMData<AdSelfOperateEntity> response) {
                KMAdLogCat.i("adPost", "成功");
            }

            @Override
            public void failed(int code, String message) {
                KMAdLogCat.i("adPost" + "  error code" + code, message);
            }
        });
    }


    public static void adDeeplinkMonitor(Map<String, String> map) {
        if (map == null || map.size() == 0) {
            return;
        }
        // This overload takes no header map, so this class adds no User-Agent header to deeplink
        // reports.
        OkhttpUtils.getInstance().postRequest("https://ad-monitor.example/v1/deep", map, true, new OkhttpUtils.NetCallBack<QMData<AdSelfOperateEntity>>() {
            @Override
            public void success(QMData<AdSelfOperateEntity> response) {
                KMAdLogCat.i("adPost", "成功");
            }

            @Override
            public void failed(int code, String message) {
                KMAdLogCat.i("adPost" + "  error code" + code, message);
            }
        });
    }

    /**
     * Same flow as adDeeplinkMonitor: no header map and a callback that only logs.
     */
    public static void adRequestMonitor(Map<String, String> map) {
        if (map == null || map.size() == 0) {
            return;
        }
        OkhttpUtils.getInstance().postRequest("https://ad-monitor.example/v1/deep", map, true, new OkhttpUtils.NetCallBack<QMData<AdSelfOperateEntity>>() {
            @Override
            public void success(QMData<AdSelfOperateEntity> response) {
                KMAdLogCat.i("adPost", "成功");
            }

            @Override
            public void failed(int code, String message) {
                KMAdLogCat.i("adPost" + "  error code" + code, message);
            }
        });
    }

    /**
     * Video-play reporter; like adDeeplinkMonitor it sets no User-Agent header.
     */
    public static void adVideokMonitor(Map<String, String> map) {
        if (map == null || map.size() == 0) {
            return;
        }
        OkhttpUtils.getInstance().postRequest("https://ad-monitor.example/v1/play", map, true, new OkhttpUtils.NetCallBack<QMData<AdSelfOperateEntity>>() {
            @Override
            public void success(QMData<AdSelfOperateEntity> response) {
                KMAdLogCat.i("adPost", "成功");
            }

            @Override
            public void failed(int code, String message) {
                KMAdLogCat.i("adPost" + "  error code" + code, message);
            }
        });
    }

    /**
     * Returns at once; the polling and sending run later on the executor from ThreadUtils, so the
     * caller gets no result or completion signal.
     */
    public static void uploadEvent(final Context context) {
        ThreadUtils.newSingleThreadExecutor(new Runnable() {
            @Override
            public void run() {
                String[] eventType = new String[]{"click_event", "expose_event","download_event","download_event","deeplink_event"};
                // The type array is passed to the AdEventCacheManager singleton for this context
                // to select cached events.
                List<AdEventEntity> adEventEntityList = AdEventCacheManager.getInstance(context).pollEvent(eventType);
                // A null or empty list ends the job without any request.
                if (adEventEntityList != null && adEventEntityList.size() > 0) {
                    for (int i = 0; i < adEventEntityList.size(); i++) {
                        AdEventEntity adEventEntity = adEventEntityList.get(i);
                        // The GET has a null callback, so its outcome is not observed here and a
                        // failed replay is not reported back or re-cached by this code.
                        OkhttpUtils.getInstance().getRequest(adEventEntity.getUrl(), true, null);
                    }
                }
            }
        });

    }


}

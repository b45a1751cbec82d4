/*
 * Reports splash-ad expose and click events. Each event goes to WLB, but only when isRTB() holds,
 * and always to big data and to the DSP third-party URLs. Before sending, it fills a shared
 * ThirdMonitorMacroBean with screen coordinates and the trigger mode. While caching is on through
 * setNeedCacheReportEvent, events are held in mCacheEventList, and the nested interceptor holds
 * click-listener callbacks the same way. reportCacheEvent(response) then patches the held events
 * with URLs and price from the response, turns caching off and replays them, each delayed by its
 * offset from the expose time. Show and click reports run through View.post, so their state
 * changes happen on the UI thread.
 */
package com.dalsavel.mobad.core.ssp.splash;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.dalsavel.mobad.ads.CompositeClickAdListener;
import com.dalsavel.mobad.ads.KMAdSlot;
import com.dalsavel.mobad.entity.AdResponse;
import com.dalsavel.mobad.entity.SplashAdReportResponse;
import com.dalsavel.mobad.entity.bean.ClickInfo;
import com.dalsavel.mobad.entity.bean.ShakeAcceleration;
import com.dalsavel.mobad.entity.bean.ThirdMonitorMacroBean;
import com.dalsavel.mobad.statistics.BigDataEventStatistics;
import com.dalsavel.mobad.statistics.MonitorEventBean;
import com.dalsavel.mobad.statistics.MonitorEventStatistics;
import com.dalsavel.mobad.statistics.StatisticsListener;
import com.dalsavel.mobad.statistics.WLBEventStatistics;
import com.dalsavel.mobad.util.AdEventUtil;
import com.dalsavel.mobad.util.DataTransform;
import com.dalsavel.mobad.util.KMAdLogCat;
import com.dalsavel.mobad.util.encryption.AdEventBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SplashReporter {

    private static final String TAG = "SplashReporter";
    /**
     * 接口接入
     */
    private static final String ACCESS_MODE_API = "1";
    /**
     * 合作类型-PD
     */
    private static final String COOPERATION_MODE_PD = "2";
    /**
     * 合作类型-RTB
     */
    private static final String COOPERATION_MODE_RTB = "4";
    /**
     * 广告位数据
     */
    private final AdResponse mAdResponse;
    /**
     * 第三方监测宏数据
     */
    private final ThirdMonitorMacroBean mThirdMonitorMacroBean;
    /**
     * 广告事件统计数据
     */
    private AdEventBean mEventBean;
    /**
     * 上报信息
     */
    private SplashAdReportResponse.SplashReportInfo mReportInfo;
    /**
     * 是否需要缓存上报事件
     */
    private volatile boolean mNeedCacheReportEvent;
    /**
     * 缓存上报的事件
     */
    private final List<ReportEventBean> mCacheEventList;
    /**
     * 广告曝光事件时间
     */
    private long mExposeEventTime = -1L;
    /**
     * 事件分发延迟
     */
    private long mStatisticsEventDelayTime = 0L;
    /**
     * 广告事件拦截器
     */
    private final StatisticsEventInterceptor mStatisticsEventInterceptor;

    private Handler mHandler;

    /**
     * With a null adResponse, mEventBean stays null and no MonitorEventStatistics listener is
     * added, but the WLB and big-data listeners are still registered with the null bean. mAdSlot
     * is read without a check, so it must be non-null.
     */
    public SplashReporter(AdResponse adResponse, KMAdSlot mAdSlot) {
        this.mAdResponse = adResponse;
        MonitorEventBean monitorEventBean = null;
        if (adResponse != null) {
            mEventBean = DataTransform.buildEventData(adResponse);
            monitorEventBean = DataTransform.buildMonitorData(adResponse.getAds());
        }
        mThirdMonitorMacroBean = new ThirdMonitorMacroBean(adResponse != null ? adResponse.getPartnerCode() : null);
        mThirdMonitorMacroBean.setReqWidth(mAdSlot.getImgAcceptedWidth());
        mThirdMonitorMacroBean.setReqHeight(mAdSlot.getImgAcceptedHeight());
        // dispatch calls listeners in the order they are added here: WLB, then big data, then
        // third-party monitor.
        mStatisticsEventInterceptor = new StatisticsEventInterceptor();
        mStatisticsEventInterceptor.addListener(new WLBEventStatistics(mEventBean));
        mStatisticsEventInterceptor.addListener(new BigDataEventStatistics(mEventBean, true));
        if (monitorEventBean != null) {
            mStatisticsEventInterceptor.addListener(new MonitorEventStatistics(monitorEventBean, mThirdMonitorMacroBean));
        }
        mCacheEventList = new ArrayList<>();
    }

    /**
     * The no-argument Handler binds to the calling thread's looper, so the first call must come
     * from a thread that has one.
     */
    private Handler getHandler() {
        if (mHandler == null) {
            mHandler = new Handler();
        }
        return mHandler;
    }

    private String getReportScreen() {
        // A null response or any screen value other than "2" yields "1".
        return mAdResponse == null || !"2".equals(mAdResponse.getScreen()) ? "1" : "2";
    }

    /**
     * 上滑/摇一摇
     * 的位置上报
     */
    private void getSlideClickShakePosition(View container, ClickInfo clickInfo) {
        // Null input leaves the macro bean unchanged. Trigger mode "3" maps to macro mode "2" and
        // uses the click layout's centre, "1" maps to "0", "2" maps to "1", and any other value
        // maps to "3".
        if (container == null || mThirdMonitorMacroBean == null || clickInfo == null) {
            return;
        }
        if ("3".equals(clickInfo.getTriggerMode())) {
            mThirdMonitorMacroBean.setTriggerMode("2");
            // Here the container must be a SplashView, or the cast throws ClassCastException.
            SplashView splashView = (SplashView) container;
            int[] location = new int[2];
            View clickLayout = splashView.getClickLayout();
            if (null != clickLayout) {
                clickLayout.getLocationOnScreen(location);
                // 取clickLayout视图在屏幕上的中心点作为按下/抬起坐标
                int centerX = location[0] + clickLayout.getWidth() / 2;
                int centerY = location[1] + clickLayout.getHeight() / 2;
                // For example, a layout at (100, 1800) sized 300x120 gives the centre (250, 1860),
                // which is written to all eight down and up fields.
                mThirdMonitorMacroBean.setDownX(centerX);
                mThirdMonitorMacroBean.setPosDownX(centerX);
                mThirdMonitorMacroBean.setDownY(centerY);
                mThirdMonitorMacroBean.setPosDownY(centerY);
                mThirdMonitorMacroBean.setUpX(centerX);
                mThirdMonitorMacroBean.setPosUpX(centerX);
                mThirdMonitorMacroBean.setUpY(centerY);
                mThirdMonitorMacroBean.setPosUpY(centerY);
                // The acceleration is set only when the click layout exists; otherwise only the
                // trigger mode changes.
                mThirdMonitorMacroBean.setShakeAcceleration(new ShakeAcceleration(clickInfo.getAccX(), clickInfo.getAccY(), clickInfo.getAccZ()));
            }
        } else if ("2".equals(clickInfo.getTriggerMode())
                || "1".equals(clickInfo.getTriggerMode())) {
            // The raw touch coordinates are copied into both the plain and the pos fields.
            mThirdMonitorMacroBean.setTriggerMode("1".equals(clickInfo.getTriggerMode()) ? "0" : "1");
            mThirdMonitorMacroBean.setDownX(clickInfo.getDownX());
            mThirdMonitorMacroBean.setPosDownX(clickInfo.getDownX());
            mThirdMonitorMacroBean.setDownY(clickInfo.getDownY());
            mThirdMonitorMacroBean.setPosDownY(clickInfo.getDownY());
            mThirdMonitorMacroBean.setUpX(clickInfo.getUpX());
            mThirdMonitorMacroBean.setPosUpX(clickInfo.getUpX());
            mThirdMonitorMacroBean.setUpY(clickInfo.getUpY());
            mThirdMonitorMacroBean.setPosUpY(clickInfo.getUpY());
        } else {
            // 其他
            mThirdMonitorMacroBean.setTriggerMode("3");
        }
    }

    /**
     * 是否是RTB
     */
    private boolean isRTB() {
        // WLB reporting in reportEvent depends on this check. Access mode "1" with cooperation
        // mode "4" gives true, while access mode "1" with cooperation mode "3" gives false.
        return mAdResponse != null &&
                ACCESS_MODE_API.equals(mAdResponse.getAccessMode()) &&
                (COOPERATION_MODE_PD.equals(mAdResponse.getCooperationMode()) ||
                        COOPERATION_MODE_RTB.equals(mAdResponse.getCooperationMode()));
    }

    /**
     * Replays events held while caching was on. Each event's delay is its own timestamp minus the
     * expose time. For example, with an expose at 1000 ms and a cached click at 3500 ms, the
     * expose is sent at once and the click 2500 ms later. Events cached before any expose was
     * recorded (mExposeEventTime still -1) are sent at once.
     */
    private void reportCacheEvent() {
        for (final ReportEventBean eventBean : mCacheEventList) {
            long delay = 0;
            if (mExposeEventTime > 0) {
                delay = eventBean.getEventTime() - mExposeEventTime;
            }
            if (KMAdLogCat.isDebugModle()) {
                KMAdLogCat.d(TAG, "reportCacheEvent: eventKey=" + eventBean.getEventKey() + " delay=" + delay);
            }
            if (delay > 0) {
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        reportEvent(eventBean);
                    }
                }, delay);
            } else {
                reportEvent(eventBean);
            }
        }
        // Each delayed runnable keeps its own bean, so clearing here does not cancel them. It also
        // keeps a second call from replaying the same events again.
        mCacheEventList.clear();
        // mStatisticsEventDelayTime is the click-minus-expose offset from the last reportAdClick,
        // so interceptor events replay with the same gap. It is zero when no click or no expose
        // was recorded.
        if (mStatisticsEventDelayTime > 0) {
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mStatisticsEventInterceptor.dispatchCacheEvent();
                }
            }, mStatisticsEventDelayTime);
        } else {
            mStatisticsEventInterceptor.dispatchCacheEvent();
        }
    }

    /**
     * The DSP call uses the bean's third URLs, which stay null if neither report info nor the ad
     * response supplied them.
     */
    private void reportEvent(ReportEventBean eventBean) {
        if (eventBean != null) {
            if (isRTB()) {
                AdEventUtil.reportEventToWLB(eventBean.getEventKey(), mEventBean, eventBean.getEventExtras());
            }
            AdEventUtil.reportEventToBigData(eventBean.getEventKey(), mEventBean, eventBean.getEventExtras(), true);
            AdEventUtil.reportEventToDspServer(eventBean.getEventKey(), mThirdMonitorMacroBean, eventBean.getThirdUrls());
        }
    }

    /**
     * A null bean is dropped. While caching is on, the bean waits in mCacheEventList so
     * updateEventData can patch it before the replay.
     */
    private void reportOrCacheEvent(ReportEventBean eventBean) {
        if (eventBean != null) {
            if (mNeedCacheReportEvent) {
                mCacheEventList.add(eventBean);
            } else {
                reportEvent(eventBean);
            }
        }
    }

    /**
     * A null response or null report info leaves the cached URLs and the price unchanged. Storing
     * mReportInfo also makes later show and click reports take their URLs from it instead of from
     * the ad response.
     */
    private void updateEventData(@Nullable SplashAdReportResponse response) {
        if (response == null) {
            return;
        }
        mReportInfo = response.getReportInfo();
        if (mReportInfo == null) {
            return;
        }
        // Only "adexpose" and "adclick" beans get new URLs; any other key keeps the URLs it
        // already has.
        for (ReportEventBean eventBean : mCacheEventList) {
            if ("adexpose".equals(eventBean.eventKey)) {
                eventBean.setThirdUrls(mReportInfo.getThird_expose());
            }
            if ("adclick".equals(eventBean.eventKey)) {
                eventBean.setThirdUrls(mReportInfo.getThird_click());
            }
        }
        if (mEventBean != null) {
            mEventBean.setSettlementPrice(String.valueOf(mReportInfo.getSettlementPrice()));
        }
    }

    public CompositeClickAdListener buildClickListener() {
        // Routing clicks through the interceptor lets listener callbacks be held while caching is
        // on, and replayed by dispatchCacheEvent.
        return new CompositeClickAdListener()
                .addListener(mStatisticsEventInterceptor);
    }

    // 获取广告位置信息 包括按钮位置
    public void getViewPositionInfo(final View container) {
        if (container == null || mThirdMonitorMacroBean == null) {
            return;
        }
        // The click area is set for any non-null container, but the bounds are filled only for a
        // SplashView.
        mThirdMonitorMacroBean.setClickArea(2);
        if (container instanceof SplashView) {
            SplashView splashView = (SplashView) container;
            // 获取广告位置信息
            int[] location = new int[2];
            splashView.getLocationOnScreen(location);
            mThirdMonitorMacroBean.setContainerLeftX(location[0]);
            mThirdMonitorMacroBean.setContainerTopY(location[1]);
            // For example, a view at (0, 0) sized 1080x2340 yields right 1080 and bottom 2340.
            mThirdMonitorMacroBean.setContainerRightX(location[0] + splashView.getWidth());
            mThirdMonitorMacroBean.setContainerBottomY(location[1] + splashView.getHeight());
            // 获取按钮位置信息
            ViewGroup clickStyleContainer = splashView.getClickStyleContainer();
            int[] buttonLocation = new int[2];
            // getClickStyleContainer must return non-null, because it is dereferenced without a
            // check.
            clickStyleContainer.getLocationOnScreen(buttonLocation);
            mThirdMonitorMacroBean.setButtonLeftX(buttonLocation[0]);
            mThirdMonitorMacroBean.setButtonTopY(buttonLocation[1]);
            mThirdMonitorMacroBean.setButtonRightX(buttonLocation[0] + clickStyleContainer.getWidth());
            mThirdMonitorMacroBean.setButtonBottomY(buttonLocation[1] + clickStyleContainer.getHeight());
        }
    }

    public void reportAdClick(final View container, final ClickInfo clickInfo) {
        // The container must be non-null, since post is called on it directly.
        container.post(new Runnable() {
            @Override
            public void run() {
                getSlideClickShakePosition(container, clickInfo);
                // Trigger mode "4" sets components to "1" and "6" sets it to "3"; other modes
                // leave components as they were.
                if (mEventBean != null && clickInfo != null) {
                    if ("4".equals(clickInfo.getTriggerMode())) {
                        mEventBean.putEvent("components", "1");
                    } else if ("6".equals(clickInfo.getTriggerMode())) {
                        mEventBean.putEvent("components", "3");
                    }
                }
                HashMap<String, String> extras = new HashMap<>(1);
                extras.put("screen", getReportScreen());
                ReportEventBean eventBean = new ReportEventBean("adclick", extras);
                // For example, an expose at 1000 ms and a click at 4000 ms give 3000. The value is
                // 0 if no expose has been recorded.
                mStatisticsEventDelayTime = mExposeEventTime > 0 ? eventBean.getEventTime() - mExposeEventTime : 0;
                // The report info is present only after reportCacheEvent has applied a response;
                // before that, the click URLs come from the ad response.
                if (mReportInfo != null) {
                    eventBean.setThirdUrls(mReportInfo.getThird_click());
                } else if (mAdResponse != null) {
                    eventBean.setThirdUrls(mAdResponse.getAds().getThirdTrackUrls().getThirdClick());
                }
                reportOrCacheEvent(eventBean);
            }
        });
    }

    public void reportAdShow(final View container) {
        container.post(new Runnable() {
            @Override
            public void run() {
                getViewPositionInfo(container);
                HashMap<String, String> extras = new HashMap<>(1);
                extras.put("screen", getReportScreen());
                ReportEventBean eventBean = new ReportEventBean("adexpose", extras);
                // This expose time is the base for every replay delay, so clicks reported before a
                // show get no delay.
                mExposeEventTime = eventBean.getEventTime();
                if (mReportInfo != null) {
                    eventBean.setThirdUrls(mReportInfo.getThird_expose());
                } else if (mAdResponse != null) {
                    eventBean.setThirdUrls(mAdResponse.getAds().getThirdTrackUrls().getThirdExpose());
                }
                reportOrCacheEvent(eventBean);
            }
        });
    }

    /**
     * The data is updated first so cached events carry the response's URLs. The flags are cleared
     * next so new events go out directly, and the replay runs last. A null response still replays,
     * using the URLs already held.
     */
    public void reportCacheEvent(@Nullable SplashAdReportResponse response) {
        if (KMAdLogCat.isDebugModle()) {
            KMAdLogCat.d(TAG, "reportCacheEvent: response=" + response);
        }
        updateEventData(response);
        mNeedCacheReportEvent = false;
        mStatisticsEventInterceptor.setIntercept(false);
        reportCacheEvent();
    }

    /**
     * The reporter's cache and the interceptor are switched together. Setting true again after a
     * replay starts a new round of caching.
     */
    public void setNeedCacheReportEvent(boolean needCache) {
        if (KMAdLogCat.isDebugModle()) {
            KMAdLogCat.d(TAG, "setNeedCacheReportEvent: needCache=" + needCache);
        }
        mNeedCacheReportEvent = needCache;
        mStatisticsEventInterceptor.setIntercept(mNeedCacheReportEvent);
    }

    /**
     * Forwards listener events to every added listener, or holds them as ReportEventBeans while
     * intercept is true. dispatchCacheEvent replays the held events in arrival order and then
     * clears them.
     */
    public static class StatisticsEventInterceptor extends StatisticsListener {

        private final List<ReportEventBean> cacheEventList = new ArrayList<>();
        private volatile boolean intercept;
        private final List<StatisticsListener> listenerList = new ArrayList<>();

        public void addListener(StatisticsListener listener) {
            listenerList.add(listener);
        }

        /**
         * The intercept flag is not checked here, so held events are replayed even if interception
         * is still on.
         */
        public void dispatchCacheEvent() {
            if (KMAdLogCat.isDebugModle()) {
                KMAdLogCat.d(TAG, "dispatchCacheEvent: cacheEventSize=" + cacheEventList.size());
            }
            for (ReportEventBean eventBean : cacheEventList) {
                dispatch(eventBean.getEventKey(), eventBean.getEventExtras());
            }
            cacheEventList.clear();
        }

        @Override
        public void onEvent(final String eventKey, @Nullable final HashMap<String, String> extras) {
            if (intercept) {
                if (KMAdLogCat.isDebugModle()) {
                    KMAdLogCat.d(TAG, "cache event: key=" + eventKey);
                }
                // Only the key and extras are used on replay; the timestamp is recorded but not
                // read by dispatchCacheEvent.
                ReportEventBean eventBean = new ReportEventBean(eventKey, extras);
                cacheEventList.add(eventBean);
            } else {
                dispatch(eventKey, extras);
            }
        }

        public void setIntercept(boolean intercept) {
            this.intercept = intercept;
        }

        private void dispatch(String eventKey, HashMap<String, String> extras) {
            for (StatisticsListener listener : listenerList) {
                listener.onEvent(eventKey, extras);
            }
        }

    }

    /**
     * Holds an event key, extras, its creation time in epoch milliseconds and third-party URLs
     * that are set after construction and may stay null.
     */
    public static class ReportEventBean {

        private final String eventKey;
        private final HashMap<String, String> eventExtraMsg;
        private final long eventTime;
        private List<String> thirdUrls;

        public ReportEventBean(String eventKey, HashMap<String, String> eventExtraMsg) {
            this.eventKey = eventKey;
            this.eventExtraMsg = eventExtraMsg;
            this.eventTime = System.currentTimeMillis();
        }

        @Nullable
        public HashMap<String, String> getEventExtras() {
            return eventExtraMsg;
        }

        public String getEventKey() {
            return eventKey;
        }

        public long getEventTime() {
            return eventTime;
        }

        public List<String> getThirdUrls() {
            return thirdUrls;
        }

        public void setThirdUrls(List<String> thirdUrls) {
            this.thirdUrls = thirdUrls;
        }

    }

}

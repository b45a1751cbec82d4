/*
 * Decides at launch whether and how to show a splash ad. requestAdConfig runs the gating checks
 * and looks at a cached config no older than one day. It either acts on that cache at once or arms
 * a one-second timeout, then calls requestNewAd to fetch a fresh config. The fresh response is
 * persisted and reaches chooseAdStrategy only when canShowAd is set and it wins timeoutHandled
 * ahead of the timeout. Otherwise TimeoutHandler falls back to loadCacheAd. chooseAdStrategy
 * either hands off to a SerialStrategy, posts the response to adResponseLiveData, or calls
 * finishLoading, which posts null to adConfigLiveData.
 */
package com.torlebex.qmad.splash;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.dalsavel.mobad.entity.QMData;
import com.torlebex.qmad.model.response.AdRecommendData;
import com.torlebex.qmad.model.response.AdResponse;
import com.torlebex.qmad.utils.AdInterceptorUtils;
import com.torlebex.qmad.utils.AdUtil;
import com.torlebex.qmmodulecore.QMCoreConstants;
import com.torlebex.qmsdk.base.repository.KMBaseViewModel;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmservice.ad.entity.AdDataConfig;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.AdCounter;
import unnamed.AdEventRecorder;
import unnamed.AdLog;
import unnamed.AdManagerProvider;
import unnamed.AdRepository;
import unnamed.AdStatistics;
import unnamed.AppContext;
import unnamed.AudioPlayerManager;
import unnamed.LaunchController;
import unnamed.NetworkUtil;
import unnamed.ObserverAdapter;
import unnamed.SerialStrategy;
import unnamed.ThreadPoolManager;

/**
 * 广告加载的ViewModel，主要负责广告配置请求
 */
public class LoadingAdViewModel extends KMBaseViewModel {
	/**
	 * Message code for the config-request timeout; requestNewAd removes it once a fresh response
	 * arrives.
	 */
	public static final int TIMEOUT_WHAT = 998;
	/**
	 * One day in milliseconds: 24 × 60 × 60 × 1000. This is the maximum age of a cached response.
	 */
	public static final long ONE_DAY_MILLIS = 86400000L;
	/**
	 * Delay in milliseconds before the cached config is used instead of the fresh one.
	 */
	public static final int TIMEOUT_MILLIS = 1000;

	public long startTime = 0L;
	/**
	 * Claimed once by whichever comes first, the timeout or the fresh response. compareAndSet lets
	 * only the winner drive chooseAdStrategy.
	 */
	public AtomicBoolean timeoutHandled = new AtomicBoolean(false);
	/**
	 * Set to false when the cached config already drove the decision. A later fresh response is
	 * then only persisted. The field is volatile because the background callable writes it and
	 * request callbacks read it.
	 */
	public volatile boolean canShowAd = true;

	public AdRepository adRepository;
	/**
	 * Set when the cached config points at a type "2" screen ad for a different scene. A failed
	 * request then skips finishLoading, so the armed timeout can still fall back to the cache.
	 */
	public boolean serialPending;
	/**
	 * Created during field initialisation. Its no-argument Handler constructor binds it to the
	 * looper of the thread that builds the view model.
	 */
	public Handler timeoutHandler = new TimeoutHandler(this);

	public int targetPage;
	/**
	 * Starts as "0" and is switched to "1" in requestNewAd for reader targets. It is sent with the
	 * config request and compared with the cached scene.
	 */
	public String scene = "0";

	public volatile boolean warmBoot;
	/**
	 * Built lazily by chooseAdStrategy and then reused, so it keeps the first response it was
	 * given.
	 */
	public SerialStrategy serialStrategy = null;

	/**
	 * A posted null is the signal to stop waiting and enter the app.
	 */
	public MutableLiveData<AdDataConfig> adConfigLiveData = new MutableLiveData<>();
	public MutableLiveData<AdResponse> adResponseLiveData = new MutableLiveData<>();
	public MutableLiveData<Boolean> skipLiveData = new MutableLiveData<>();

	public LoadingAdViewModel() {
		adRepository = new AdRepository();
		addRepository(adRepository);
	}

	public int getIntConfig(String key) {
		return adRepository.getInt(key);
	}

	public long getLongConfig(String key, long time) {
		return adRepository.getLong(key, time);
	}

	public MutableLiveData<Boolean> getSkipLiveData() {
		return skipLiveData;
	}

	public MutableLiveData<AdDataConfig> getAdConfigLiveData() {
		return adConfigLiveData;
	}

	/**
	 * Targets 1, 2, 4 and 5 count as reader targets; any other value, such as 3, does not.
	 */
	public boolean isReaderTarget() {
		return targetPage == 1 ||
				targetPage == 2 ||
				targetPage == 4 ||
				targetPage == 5;
	}

	/**
	 * Sets the cancel flag on a pool thread on the strategy that chooseAdStrategy built.
	 */
	public void cancelSerialStrategy() {
		ThreadPoolManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				serialStrategy.setCancelled(true);
			}
		});
	}

	/**
	 * Timeout fallback. It reads the cache directly, without the one-day check in getValidCacheAd.
	 * With no cache it finishes with enter type 5; otherwise it runs chooseAdStrategy on a pool
	 * thread.
	 */
	public void loadCacheAd() {
		ThreadPoolManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				AdResponse cacheAdResponse = AdEventRecorder.getInstance().getCachedAdResponse();
				if (cacheAdResponse == null) {
					LaunchController.getInstance().setEnterType(5);
					finishLoading();
					return;
				}
				LogCat.d("splashAD===> %s %s %s", "reLoadAdCache", "实时请求广告1s超时，使用缓存配置 ", cacheAdResponse.toString());
				chooseAdStrategy(cacheAdResponse);
			}
		});
	}

	public void saveBooleanConfig(String key, boolean booleanValue) {
		adRepository.saveBoolean(key, booleanValue);
	}

	public void saveLongConfig(String key, long value) {
		adRepository.saveLong(key, value);
	}

	public void saveStringConfig(String key, String value) {
		adRepository.saveString(key, value);
	}

	public void setTargetPage(int targetPage) {
		this.targetPage = targetPage;
	}

	public void setWarmBoot(boolean warmBoot) {
		this.warmBoot = warmBoot;
	}

	public MutableLiveData<AdResponse> getAdResponseLiveData() {
		return adResponseLiveData;
	}

	public SharedPreferences.Editor getEditor() {
		return adRepository.getEditor();
	}

	/**
	 * The getter never returns null, so the check always passes. The result is whatever
	 * isLimitReached reports for the configured total and today's count.
	 */
	public final boolean isScreenAdWithinLimit(AdResponse adResponse) {
		boolean isAdWithinLimit = false;
		if (adResponse.getTorlebex_screen_data() != null) {
			// 自家广告总展示最大次数
			int showTotal = adResponse.getTorlebex_screen_data().getTorlebex_show_total();
			// 自家开屏广告今日已展示次数
			int hasShowTime = AdCounter.getCount("SCREEN_AD_TODAY_TIMES_ACTIVITY_TOTAL");
			isAdWithinLimit = AdEventRecorder.getInstance().isLimitReached(showTotal, hasShowTime);
		}
		return isAdWithinLimit;
	}

	public final boolean isScreenAdInTimeRange(AdResponse adResponse) {
		// Works in seconds and excludes both ends. For example, with begin 100 and end 200, a time
		// of 150 is in range, but 200 is not.
		long currentTime = System.currentTimeMillis() / 1000;
		AdRecommendData adRecommendData = adResponse.getTorlebex_screen_data();
		boolean isAdInTimeRange = adRecommendData != null && adRecommendData.getTorlebex_adv_config() != null &&
				adRecommendData.getTorlebex_adv_config().getBegin_time() < currentTime &&
				adRecommendData.getTorlebex_adv_config().getEnd_time() > currentTime;
		return isAdInTimeRange;
	}

	/**
	 * 是否达到当前开屏场景的展示频次上限
	 */
	public boolean isFrequencyCapReached(AdResponse adResponse) {
		// Warm boot picks the reader scene when targetPage is LEVEL_ZERO and the non-reader scene
		// otherwise; a cold boot picks the cold-boot scene. The first matching config wins, and no
		// match means not capped. For example, with show_total "3" and a count of 3, the cap is
		// reached.
		boolean frequencyCapReached = false;
		String currentScene = "";
		if (warmBoot) {
			if (targetPage == QMCoreConstants.LevelCode.LEVEL_ZERO) {
				currentScene = "SPLASH_AD_READER_BOOT_SCENE";
			}
			else {
				currentScene = "SPLASH_AD_NO_READER_BOOT_SCENE";
			}
		} else {
			currentScene = "SPLASH_AD_COLD_BOOT_SCENE";
		}
		List<AdResponse.FrequencyConfig> frequencyConfigs = adResponse.getFrequency_caping_config();
		AdResponse.FrequencyConfig currentConfig = null;
		for (AdResponse.FrequencyConfig item : frequencyConfigs) {
			if (currentScene.equals(item.getType())) {
				currentConfig = item;
				break;
			}
		}
		if (currentConfig != null) {
			int showTotal = currentConfig.getCoopen_show_total();
			int getCurrentTimes = AdCounter.getCount(currentConfig.getType());
			frequencyCapReached = getCurrentTimes >= showTotal;
		}
		return frequencyCapReached;
	}

	/**
	 * 判断总次数是否达到上限
	 */
	public boolean isTotalCapReached(AdResponse adResponse) {
		int showTotal = adResponse.getCoopen_show_total();
		int totalShow = AdCounter.getCount("SCREEN_AD_TODAY_TIMES_TOTAL");
		LogCat.d("splashAD===> %s %s %s", "chooseAdStrategy", "showTotal="+showTotal, "totalShow="+totalShow);
		return AdEventRecorder.getInstance().isLimitReached(showTotal, totalShow);
	}

	public final AdResponse getValidCacheAd() {
		AdResponse adResponse = null;
		// An interception of type 1 makes this return null without touching the cache.
		if (AdInterceptorUtils.isIntercepted(1)) {
		}
		else {
			adResponse = AdEventRecorder.getInstance().getCachedAdResponse();
			if (adResponse != null) {
				long time = adResponse.getTime();
				// abs also treats a stamp in the future as old. For example, a stamp 25 hours old
				// gives 90,000,000 ms, which is more than 86,400,000, so the cache is cleared and
				// null is returned.
				long duration = Math.abs(System.currentTimeMillis() - time);
				if (duration > ONE_DAY_MILLIS) {
					LogCat.d("splashAD===> %s %s %s", "judgeCacheAdValidate", "缓存超过24小时失效", "duration=" + duration);
					AdEventRecorder.getInstance().clearCachedAdResponse();
					adResponse = null;
				}
			}
		}
		return adResponse;
	}

	public void requestAdConfig() {
		// The callable returns true only when the fresh request should follow; every early exit
		// returns false after posting its own outcome.
		Observable<Boolean> observable = Observable.fromCallable(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				// Start times are recorded before any check, so even early exits are timed.
				LaunchController.getInstance().setStartTime(SystemClock.elapsedRealtime());
				AdUtil.getInstance().setSplashStartTime(System.currentTimeMillis());
				int networkType = NetworkUtil.getNetworkType();
				int appStatus = AudioPlayerManager.getInstance().getPlayState(AppContext.getContext());

				//无网或者是2g网络不请求广告，进入app
				if (2 == networkType || 999 == networkType) {
					LogCat.d("splashAD===> %s %s", "pullADAsync", "无网或者2g网络，直接进入");
					LaunchController.getInstance().setEnterType(3);
					finishLoading();
					return false;
				} else {
					// Safe mode also clears the cached config, so a later timeout cannot fall back
					// to it.
					if (AdManagerProvider.getInstance().isTriggerCrashFirstLevel()) {
						AdEventRecorder.getInstance().clearCachedAdResponse();
						LaunchController.getInstance().setEnterType(7);
						LogCat.d("splashAD===> %s %s", "pullADAsync", "触发安全模式一级策略，直接进入");
						finishLoading();
						return false;
					} else {
						// A play state of 1 posts to skipLiveData instead of finishing, and no
						// config is requested.
						if (1 == appStatus) {
							skipLiveData.postValue(true);
							return false;
						}
						//获取已经保存的广告配置
						AdResponse adResponse = getValidCacheAd();

						if (adResponse != null) {
							// The cache acts at once unless it is a type "2" screen ad for another
							// scene. For example, with a reader target and a cached scene of "0",
							// "1" differs from "0", so the code waits for the fresh config under
							// the timeout.
							if (adResponse.getIs_online_config() == 0) {
								LogCat.d("splashAD===> %s %s", "pullADAsync", "Is_online_config=" + adResponse.getIs_online_config());
								String cacheADType = adResponse.getShow_adv_type();
								String cacheADScene = adResponse.getScene();
								if ("2".equals(cacheADType) && !(isReaderTarget() ? "1" : scene).equals(cacheADScene)) {
									canShowAd = true;
									serialPending = true;
									timeoutHandler.sendEmptyMessageDelayed(TIMEOUT_WHAT, TIMEOUT_MILLIS);
								} else {
									canShowAd = false;
									chooseAdStrategy(adResponse);
								}
							} else if (1 == adResponse.getIs_online_config()) {
								LogCat.d("splashAD===> %s %s", "pullADAsync", "Is_online_config=" + adResponse.getIs_online_config());
								canShowAd = true;
								timeoutHandler.sendEmptyMessageDelayed(TIMEOUT_WHAT, TIMEOUT_MILLIS);
							}
						} else {
							// No usable cache: if the timeout fires, loadCacheAd reads the stored
							// copy again.
							timeoutHandler.sendEmptyMessageDelayed(TIMEOUT_WHAT, TIMEOUT_MILLIS);
						}
					}
					// An is_online_config value other than 0 or 1 still reaches this line, but
					// with no timeout armed.
					return true;
				}
			}
		});

		RxSchedulers.schedule(observable).subscribe(new ObserverAdapter<Boolean>() {
			@Override
			public void doOnNext(Boolean value) {
				if (value) {
					HashMap<String, String> details = new HashMap<>();
					details.put("class", getClass().getName());
					AdLog.log("launch", "req_config", details);
					requestNewAd();
				}
			}
		});
	}

	public final void requestNewAd() {
		if (isReaderTarget()) {
			scene = "1";
		}
		LogCat.d("splashAD===> %s %s %s", "mTargetPage=" + targetPage, "scene=", scene);
		// The work happens in doOnNext, before the subscriber, so the fresh config is saved even
		// when canShowAd is false.
		Observable<QMData<AdResponse>> observable = adRepository.getAdConfig(scene).doOnNext(new Consumer<QMData<AdResponse>>() {
			@Override
			public void accept(QMData<AdResponse> adResponseQMData) throws Exception {
				// Returns early with the timeout still armed, so the cache fallback can still run.
				if (adResponseQMData == null || adResponseQMData.getData() == null) {
					return;
				}
				AdStatistics.track("launch_#_#_adreqsucc");
				AdResponse data = adResponseQMData.getData();
				HashMap<String, String> details = new HashMap<>();
				details.put("class", this.getClass().getName());
				AdLog.log("launch", "req_config_succ", details);
				LogCat.d("splashAD===> %s %s %s", "requestNewAD", "异步请求广告成功", data.toString());
				timeoutHandler.removeMessages(TIMEOUT_WHAT);
				// This stamp is what getValidCacheAd measures the one-day age against.
				data.setTime(System.currentTimeMillis());

				AdEventRecorder.getInstance().saveAdResponse(data);
				AdEventRecorder.getInstance().updateAdPolicy(data);
				AdEventRecorder.getInstance().updateAdSettings(data);
				saveIntervalConfig(data);
				reportAbtestGroup(data.getAbtest_group_id());
				if (canShowAd && timeoutHandled.compareAndSet(false, true)) {
					chooseAdStrategy(data);
				}
			}
		});
		// The subscriber's doOnNext is empty because the observable's own doOnNext has already
		// handled the response.
		RxSchedulers.scheduleRequest(observable).subscribe(new ObserverAdapter<QMData<AdResponse>>() {
			@Override
			public void doOnNext(QMData<AdResponse> adResponseQMData) {

			}

			@Override
			public void onError(Throwable e) {
				super.onError(e);
				HashMap<String, String> details = new HashMap<>();
				details.put("class", this.getClass().getName());
				details.put("error", e.getMessage());
				AdLog.log("launch", "req_config_fail", details);
				if (AppContext.isDebug()) {
					long requestTime = System.currentTimeMillis() - startTime;
				}

				// Finishes only when the fresh config was meant to decide and no serial fallback
				// is pending. finishLoading also cancels the armed timeout.
				if (canShowAd && !serialPending) {
					LaunchController.getInstance().setEnterType(5);
					finishLoading();
				}
			}
		});
	}

	public void reportExpose(String adtype) {
		HashMap<String, String> details = new HashMap<>();
		details.put("adtype", adtype);
		String page = isReaderTarget() ? "1" : "2";
		details.put("page", page);
		// Builds the event name "launch_willexpose_#_open"; the page is "1" for reader targets and
		// "2" otherwise.
		AdStatistics.trackWithParams("launch" + "_" + "willexpose" + "_" + "#" + "_" + "open", details);
	}

	public void finishLoading() {
		// A null token removes every pending message and callback, including the timeout.
		timeoutHandler.removeCallbacksAndMessages(null);
		adConfigLiveData.postValue(null);
	}

	public final void reportTimeout() {
		if (warmBoot) {
			AdStatistics.track("launch_warmboot_interface_timeout");
		} else {
			AdStatistics.track("launch_coldboot_interface_timeout");
		}
	}

	public final void saveIntervalConfig(AdResponse data) {
		// Cold-boot and unknown scenes are ignored; a later entry for the same scene overwrites an
		// earlier one.
		for (AdResponse.FrequencyConfig item : data.getFrequency_caping_config()) {
			if (item.getType().equals("SPLASH_AD_READER_BOOT_SCENE")) {
				AdEventRecorder.getInstance().saveInt("SPLASH_READER_ACTIVITY_AD_INTERVAL_TIME", item.getCoopen_interval_time());
			}
			else if (item.getType().equals("SPLASH_AD_NO_READER_BOOT_SCENE")) {
				AdEventRecorder.getInstance().saveInt("SPLASH_ACTIVITY_AD_INVATE_TIME", item.getCoopen_interval_time());
			}
		}
	}

	public final void reportAbtestGroup(String group) {
		// A null or empty group sends no event.
		if (!TextUtils.isEmpty(group)) {
			HashMap<String, String> details = new HashMap<>();
			details.put("traceinfo", group);
			AdStatistics.trackTrace("launch_abtest_#_use", details);
		}
	}

	public final void chooseAdStrategy(AdResponse adResponse) {
		// Type "2" with the screen ad in its time window and the limit check false goes to
		// showScreenAd. Otherwise request type "2" either finishes with enter type 2 when a cap is
		// hit, or reports exposure and posts the response. Type "1" starts the serial strategy.
		// Anything else, null included, finishes with enter type 5.
		String showAdType = adResponse.getShow_adv_type();
		if (!isScreenAdWithinLimit(adResponse) && isScreenAdInTimeRange(adResponse) && "2".equals(showAdType)) {
			if (serialStrategy == null) {
				serialStrategy = new SerialStrategy(this, adResponse);
			}
			serialStrategy.showScreenAd();
		}
		else {
			String coopenRequestType = adResponse.getCoopen_request_type();
			if ("2".equals(coopenRequestType)) {
				LogCat.d("splashAD===> %s %s", "chooseAdStrategy", "开屏并发="+coopenRequestType);
				if (isTotalCapReached(adResponse) || isFrequencyCapReached(adResponse)) {
					LaunchController.getInstance().setEnterType(2);
					finishLoading();
				}
				else {
					reportExpose("1");
					adResponseLiveData.postValue(adResponse);
				}
			} else {
				if ("1".equals(coopenRequestType)) {
					LogCat.d("splashAD===> %s %s ", "chooseAdStrategy", "开屏串行="+coopenRequestType);
					if (serialStrategy == null) {
						serialStrategy = new SerialStrategy(this, adResponse);
					}
					serialStrategy.start();
				}
				else {
					LaunchController.getInstance().setEnterType(5);
					finishLoading();
				}
			}
		}
	}

    /**
     * Holds the view model weakly, so a queued timeout does not keep it reachable; once the view
     * model is collected, the message is dropped.
     */
    public static class TimeoutHandler extends Handler {

        public WeakReference<LoadingAdViewModel> modelRef;

        public TimeoutHandler(LoadingAdViewModel adViewModel) {
            this.modelRef = new WeakReference<>(adViewModel);
        }

		@Override
		public void handleMessage(@NonNull Message msg) {
			super.handleMessage(msg);
			LoadingAdViewModel loadingAdViewModel = modelRef.get();
			if (loadingAdViewModel == null) {
				return;
			}
			switch (msg.what) {
				case TIMEOUT_WHAT:
					LogCat.d("splashAD===> %s %s", "handleMessage", "拉取广告配置超时");
					// Only the winner of the race loads the cache; the timeout event is tracked
					// either way.
					if (loadingAdViewModel.timeoutHandled.compareAndSet(false, true)) {
						loadingAdViewModel.loadCacheAd();
					}
					loadingAdViewModel.reportTimeout();
					break;
				default:
					break;
			}
		}
	}
}

/*
 * Builds and drives one splash ad view from a config and a material. The constructor creates the
 * SplashView. For image ads, getSplashView loads the cover image, posts the countdown start and
 * returns the view. For video ads, initVideoView puts a player in the view's container and plays a
 * cached file. registerClickStyle picks click, slide-up or shake triggers from the config. Clicks,
 * slides, shakes, countdown end and skip each go to both the main and the ADX interaction
 * listener, and only the main-listener path releases the video.
 */
package com.dalsavel.mobad.core.ssp.splash;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.dalsavel.mobad.ads.KMAppDownloadListener;
import com.dalsavel.mobad.ads.KMSplashAd;
import com.dalsavel.mobad.entity.bean.KMImage;
import com.dalsavel.mobad.imageloader.ImageLoader;
import com.dalsavel.mobad.response.MaterialData;
import com.dalsavel.mobad.response.SplashConfigData;
import com.dalsavel.mobad.util.FileUtils;
import com.torlebex.qmutil.devices.KMScreenUtil;
import com.dalsavel.video.videoplayer.listener.GSYSampleCallBack;

import java.io.File;

public class KMSplashImpl implements KMSplashAd {

    /**
     * These are vertical touch positions in view-local pixels. Both touch listeners share them, so
     * a DOWN stored by one is what the next UP is compared against.
     */
    private int lastY;
    private int downY;
    /**
     * This is the platform touch slop in pixels, read once in the constructor. A slide must travel
     * this distance plus 10dp to count.
     */
    private int scaledTouchSlop;
    private SplashAdListener splashAdListener;
    private SplashView splashView;
    /**
     * These raw screen coordinates of the last slide gesture are static, so every instance shares
     * them. The splash-view listener writes the UP pair on every release, while the shake-layout
     * listener writes it only on a swipe that counts.
     */
    public static int SLIDE_UP_Y = 0;
    public static int SLIDE_UP_X = 0;
    public static int SLIDE_DOWN_X = 0;
    public static int SLIDE_DOWN_Y = 0;
    private MaterialData materialData;
    private SplashConfigData splashConfig;
    private boolean isVideo;
    private Context mContext;
    private AdInteractionListener interactionListener;
    private AdInteractionListener mAdxInteractionListener;
    private SplashVideoView splashVideoView;
    private SensorManagerWrapper sensorManagerWrapper;

    /**
     * The splash view is created here, so getRootView and initVideoView work before getSplashView
     * is called.
     */
    public KMSplashImpl(Context context, SplashConfigData splashConfig, MaterialData materialData, boolean isVideo, SplashAdListener splashAdListener) {
        this.mContext = context;
        this.splashConfig = splashConfig;
        this.isVideo = isVideo;
        this.splashAdListener = splashAdListener;
        this.materialData = materialData;

        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        scaledTouchSlop = viewConfiguration.getScaledTouchSlop();
        initSplashView();
    }

    /**
     * The sensor listener is registered at once, using the config's gyroscope value as the shake
     * threshold. A shake, or a tap on the shake layout, tags the splash view "3" and reports a
     * click.
     */
    private void handlerShakeEvent() {
        sensorManagerWrapper = new SensorManagerWrapper(mContext, splashConfig.getTorlebex_gyroscope(), new SensorManagerWrapper.OnShakeEventListener() {
            @Override
            public void onShakeEvent() {
                splashView.setTag("3");
                onAdClicked(splashView);
            }
        });
        if (splashView.getShakeLayout() != null) {
            splashView.getShakeLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    splashView.setTag("3");
                    onAdClicked(splashView);
                }
            });
        }
    }


    @SuppressLint("ClickableViewAccessibility")
    private void handlerUpSlideEvent(View v) {
        if (v == null) return;
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downY = (int) event.getY();
                        KMSplashImpl.SLIDE_DOWN_X = (int) event.getRawX();
                        KMSplashImpl.SLIDE_DOWN_Y = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        lastY = (int) event.getY();
                        KMSplashImpl.SLIDE_UP_X = (int) event.getRawX();
                        KMSplashImpl.SLIDE_UP_Y = (int) event.getRawY();
                        if ((downY - lastY > scaledTouchSlop + KMScreenUtil.dpToPx(mContext, 10))) {
                            v.setTag("2");
                            onAdClicked(v);
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        // This listener returns false except on a swipe that counts, so a plain tap still reaches
        // the click listener that handlerShakeEvent sets for styles 4 and 5.
        if (splashView.getShakeLayout() != null) {
            splashView.getShakeLayout().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            downY = (int) event.getY();
                            KMSplashImpl.SLIDE_DOWN_X = (int) event.getRawX();
                            KMSplashImpl.SLIDE_DOWN_Y = (int) event.getRawY();
                            break;
                        case MotionEvent.ACTION_UP:
                            if ((downY - event.getY() > scaledTouchSlop + KMScreenUtil.dpToPx(mContext, 10))) {
                                KMSplashImpl.SLIDE_UP_X = (int) event.getRawX();
                                KMSplashImpl.SLIDE_UP_Y = (int) event.getRawY();
                                v.setTag("2");
                                onAdClicked(v);
                                return true;
                            }
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * The countdown runs for the config's show time. When it ends, time-over is reported. A tap on
     * the timer cancels the timer before the skip is reported.
     */
    private void initCountdownTimer() {
        splashView.getCountDownTimerView().setTickFinishListener(new SplashCountDownTimerView.TickFinishListener() {
            @Override
            public void tickFinish() {
                if (KMSplashImpl.this.interactionListener != null) {
                    KMSplashImpl.this.interactionListener.onAdTimeOver();
                    releaseVideo();
                }
                if (mAdxInteractionListener != null) {
                    mAdxInteractionListener.onAdTimeOver();
                }
            }
        });
        splashView.getCountDownTimerView().start(splashConfig.getShow_time());
        splashView.getCountDownTimerView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                splashView.getCountDownTimerView().cancel();
                if (KMSplashImpl.this.interactionListener != null) {
                    KMSplashImpl.this.interactionListener.onAdSkip();
                    releaseVideo();
                }
                if (mAdxInteractionListener != null) {
                    mAdxInteractionListener.onAdSkip();
                }
            }
        });
    }

    /**
     * Forwards the tagged view to both listeners. The video is released only when the main
     * listener is set.
     */
    private void onAdClicked(View v) {
        if (interactionListener != null) {
            interactionListener.onAdClicked(v);
            releaseVideo();
        }
        if (mAdxInteractionListener != null) {
            mAdxInteractionListener.onAdClicked(v);
        }
    }

    /**
     * There is a player to release only after initVideoView has been called for a video ad.
     */
    private void releaseVideo() {
        if (splashVideoView != null && isVideo) {
            splashVideoView.releaseVideos();
        }
    }


    @NonNull
    @Override
    public View getSplashView() {
        // For image ads only, the load is posted so it runs on the UI thread at screen size and
        // assumes at least one image. In partial-screen mode ("0"), 110dp is taken off the height:
        // for example, 2340px minus 330px at density 3 gives 2010px.
        if (!isVideo) {
            splashView.getImageView().post(new Runnable() {
                @Override
                public void run() {
                    int width = KMScreenUtil.getScreenWidth(mContext);
                    int height = KMScreenUtil.getScreenHeight(mContext);
                    // 如果是部分展示的情况下，调整图片加载的高度
                    if ("0".equals(splashConfig.get_adv_config().getFull_screen_show())) {
                        height = height - KMScreenUtil.dpToPx(mContext, 110F);
                    }
                    ImageLoader.getInstance(mContext).displayImage(materialData.getImages().get(0).getImageUrl(), splashView.getImageView(), width, height);
                }
            });
        }
        // The countdown start is posted, so it runs on the UI thread after this call returns.
        splashView.post(new Runnable() {
            @Override
            public void run() {
                initCountdownTimer();
            }
        });
        // A non-empty source label replaces the default logo. An empty or null label leaves the
        // logo shown.
        if (!TextUtils.isEmpty(materialData.getSource_from())) {
            splashView.getKmLogoView().setVisibility(View.GONE);
            splashView.getSourceFromView().setText(materialData.getSource_from());
        }
        return splashView;
    }

    @Override
    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.interactionListener = listener;
    }

    @Override
    public void setAdxInteractionListener(AdInteractionListener listener) {
        this.mAdxInteractionListener = listener;
    }

    @Override
    public void setDownloadListener(KMAppDownloadListener encryptDownloadListener) {

    }

    public AdInteractionListener getAdxInteractionListener() {
        return mAdxInteractionListener;
    }

    public AdInteractionListener getInteractionListener() {
        return interactionListener;
    }

    /**
     * Returns 1 for image ads and 2 for video ads, following the isVideo flag.
     */
    @Override
    public int getInteractionType() {
        int type = 1;
        if (isVideo) {
            type = 2;
        }
        return type;
    }

    //init splash view
    private void initSplashView() {
        splashView = new SplashView(mContext);
    }

    /**
     * Requires at least one video in the material. The container's views are replaced by a
     * full-size player. If the cache has no local file for the video URL, error 400024 is reported
     * and nothing plays.
     */
    public void initVideoView(SplashCacheAdManager splashCacheAdManager) {
        splashVideoView = new SplashVideoView(mContext);
        splashVideoView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        splashView.getViewContainer().removeAllViews();
        splashView.getViewContainer().addView(splashVideoView);
        String cacheFileUri;
        String videoUrl = materialData.getVideos().get(0).getVideo_url();
        splashVideoView.setVideoAllCallBack(new GSYSampleCallBack() {
            @Override
            public void onPlayError(String url, Object... objects) {
                super.onPlayError(url, objects);
                try {
                    if (url.contains("/")) {
                        int index = url.lastIndexOf('/');
                        if (index > 0) {
                            String fileName = url.substring(index + 1);
                            File file = new File(FileUtils.getSplashVideoCacheDir(mContext), fileName);
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (splashAdListener != null) {
                    splashAdListener.onError(400015, "开屏视频播放失败");
                }

            }

            @Override
            public void onPrepared(String url, Object... objects) {
                super.onPrepared(url, objects);
            }

            // The image view acts as a cover until the first video frame renders.
            @Override
            public void onVideoRenderStart() {
                splashView.getImageView().setVisibility(View.GONE);
            }
        });
        cacheFileUri = splashCacheAdManager.getCacheFileUri(videoUrl);
        if (!TextUtils.isEmpty(cacheFileUri)) {
            // The show event goes only to the main listener, only for video ads, and is sent
            // before playback starts.
            if (interactionListener != null && isVideo) {
                interactionListener.onAdShow(splashView, 1, materialData);
            }

            // A cover image is shown only if its file is already cached.
            if (materialData.getImages() != null && materialData.getImages().size() > 0) {
                KMImage image = materialData.getImages().get(0);
                if (!TextUtils.isEmpty(image.getImageUrl())) {
                    String imageUrl = image.getImageUrl();
                    boolean showImage = splashCacheAdManager.isImageFileExist(imageUrl);
                    // 如果图片存在
                    if (showImage) {
                        splashView.getImageView().setVisibility(View.VISIBLE);
                        int width = KMScreenUtil.getScreenWidth(mContext);
                        int height = KMScreenUtil.getScreenHeight(mContext);
                        // 如果是部分展示的情况下，调整图片加载的高度
                        if ("0".equals(splashConfig.get_adv_config().getFull_screen_show())) {
                            height = height - KMScreenUtil.dpToPx(mContext, 110F);
                        }
                        ImageLoader.getInstance(mContext).displayImage(imageUrl, splashView.getImageView(), width, height);
                    }
                }
            }

            splashVideoView.playVideo(cacheFileUri);
        } else {
            if (splashAdListener != null) {
                splashAdListener.onError(400024, "本地视频文件不存在");
            }
        }

    }

    /**
     * Stops the shake sensor, the countdown and the animation. It then drops the load listener so
     * no later error reaches it, and releases the video.
     */
    @Override
    public void onDestroy() {
        if (sensorManagerWrapper != null) {
            sensorManagerWrapper.unRegisterSensorListener();
        }
        if (splashView.getCountDownTimerView() != null) {
            splashView.getCountDownTimerView().cancel();
        }
        splashAdListener = null;
        SplashLoadAdManager.getInstance(mContext).cancelListener();
        splashView.cancelAnimation();
        releaseVideo();
    }

    @Override
    public void onResume() {

    }

    /**
     * Stops the countdown and the click-style animation.
     */
    @Override
    public void onPause() {
        if (splashView.getCountDownTimerView() != null) {
            splashView.getCountDownTimerView().cancel();
        }
        splashView.cancelAnimation();
    }

    public View getRootView() {
        return splashView;
    }

    /**
     * The click-style view is first positioned for the screen mode and then added with the
     * material's button text. The same style string then picks the gesture handlers, as the inline
     * note lists. Any other style turns the container into a plain tap target, which reports the
     * untagged container.
     */
    public void registerClickStyle() {
        String clickStyle = splashConfig.get_adv_config().getClick_style();
        String fullScreenShow = splashConfig.get_adv_config().getFull_screen_show();
        // 设置 clickStyle
        splashView.setClickStyleViewPosition(fullScreenShow, clickStyle);
        // 添加clickStyle
        splashView.addClickStyleView(clickStyle, materialData.getButton_text());
        // 3: shake, 2: slide up, 4/5: shake and slide up, others: click
        if ("3".equals(clickStyle)) {
            handlerShakeEvent();
        } else if ("2".equals(clickStyle)) {
            handlerUpSlideEvent(splashView);
        } else if ("5".equals(clickStyle)
                || "4".equals(clickStyle)) {
            handlerShakeEvent();
            handlerUpSlideEvent(splashView);
        } else {
            splashView.getClickStyleContainer().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAdClicked(v);
                }
            });
        }
    }
}

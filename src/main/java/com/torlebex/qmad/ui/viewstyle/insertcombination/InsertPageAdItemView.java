/*
 * Renders one ad inside an insert-page combination ad, picking a cover image or a video and wiring
 * its clicks, logo, shake widget and swipe handling. The constructors inflate the layout and look
 * up every child view once. bindAdResponse stores the unwrapped response before it hands off to
 * the base class, and the overridden hooks fill adViewEntity, set click areas and render.
 * setSelected starts the exposure timer, switches playback on or off and may add a shake view
 * sized from RenderConfig. Detaching releases this state and re-adds contentView, so the same view
 * can be bound to another ad.
 */
package com.torlebex.qmad.ui.viewstyle.insertcombination;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Consumer;
import androidx.fragment.app.FragmentActivity;

import com.torlebex.qmad.R;
import com.torlebex.qmad.base.ExpressBaseAdView;
import com.torlebex.qmad.qmsdk.config.Position;
import com.torlebex.qmad.qmsdk.model.AdEntity;
import com.torlebex.qmad.ui.BaseAdContainerView;
import com.torlebex.qmad.ui.BottomButtonContainer;
import com.torlebex.qmad.ui.BottomButtonContainer2;
import com.torlebex.qmad.ui.base.AdLogoView;
import unnamed.SourceType;
import com.torlebex.qmad.ui.base.QMImage;
import com.torlebex.qmutil.TextUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.AdClickBinder;
import unnamed.AdClickListener;
import unnamed.AdEventReporter;
import unnamed.AdLinkOpener;
import unnamed.AdManager;
import unnamed.AdResponsePackage;
import unnamed.AdResponseWrapper2;
import com.torlebex.qmad.utils.AdUtil;
import unnamed.ImageUrlLoader;
import unnamed.NetworkUtil;
import unnamed.SwipeClickPolicy;
import unnamed.SwipeTouchHelper;
import unnamed.VideoOptions;

/**
 * 插页组合广告中的单条广告view
 */
public class InsertPageAdItemView extends ExpressBaseAdView {

    /**
     * Built in initViews, so it is non-null from construction onward; setSwipeClickHelper and the
     * touch overrides depend on this.
     */
    public SwipeTouchHelper swipeTouchHelper;
    //滑动时是否第一次触发点击
    public boolean autoStarted = false;
    /**
     * Set only by bindAdWithConfig. While null, canAutoPlayVideo returns false, playVideo and
     * stopVideo do nothing, and initShakeView returns early.
     */
    public RenderConfig renderConfig;

    /**
     * Fluent settings for one render: each setter returns this, so calls can be chained before
     * passing the object to bindAdWithConfig.
     */
    public static class RenderConfig {
        public ShakeLayout shakeLayout;
        public boolean canPlayVideo = false;
        public boolean canInitShake = false;

        /**
         * Creates the ShakeLayout lazily, so setScaleFactor and setLayoutGravity work before
         * setShakeLayout is ever called; after setShakeLayout(null), the next call creates a fresh
         * one with zero fields.
         */
        public ShakeLayout getShakeLayout() {
            if (shakeLayout == null) {
                shakeLayout = new ShakeLayout();
            }
            return shakeLayout;
        }

        //---------------------------设置config---------------------------
        public RenderConfig setScaleFactor(int factor) {
            // The factor is a dimen resource id, which initShakeView resolves with
            // getDimensionPixelOffset; it is not a multiplier.
            getShakeLayout().setScaleFactor(factor);
            return this;
        }

        public RenderConfig setLayoutGravity(int layoutGravity) {
            // The value is stored as the shake container's bottom margin and later written
            // straight into MarginLayoutParams.bottomMargin, so it is a pixel value.
            getShakeLayout().setBottomMargin(layoutGravity);
            return this;
        }

        public RenderConfig setShakeLayout(ShakeLayout shakeLayout) {
            // Replaces any ShakeLayout that earlier setters created lazily and drops their values,
            // so call this before setScaleFactor or setLayoutGravity.
            this.shakeLayout = shakeLayout;
            return this;
        }

        public RenderConfig setCanInitShake(boolean canInitShake) {
            this.canInitShake = canInitShake;
            return this;
        }

        public RenderConfig setCanPlayVideo(boolean canPlayVideo) {
            this.canPlayVideo = canPlayVideo;
            return this;
        }

        //---------------------------获取config---------------------------
        public boolean isCanInitShake() {
            return canInitShake;
        }

        public boolean isCanPlayVideo() {
            return canPlayVideo;
        }

        /**
         * Both fields default to 0. scaleFactor has to be a real dimen id before a shake view is
         * shown, because initShakeView resolves it as a resource.
         */
        public static class ShakeLayout {
            //摇一摇的底部间距
            public int bottomMargin;
            //摇一摇容器宽高的dimen资源id
            public int scaleFactor;

            public int getBottomMargin() {
                return bottomMargin;
            }

            public ShakeLayout setBottomMargin(int bottomMargin) {
                this.bottomMargin = bottomMargin;
                return this;
            }

            public int getScaleFactor() {
                return scaleFactor;
            }

            public ShakeLayout setScaleFactor(int scaleFactor) {
                this.scaleFactor = scaleFactor;
                return this;
            }
        }
    }
    /**
     * Sends the same policy to the touch helper and, when it exists, to the second bottom button
     * container, so swipes there follow the same rule.
     */
    public void setSwipeClickHelper(SwipeClickPolicy helper) {
        swipeTouchHelper.setSwipeClickPolicy(helper);
        if (bottomButtons2 != null) {
            bottomButtons2.setInsertPageSwipeClickHelper(helper);
        }
    }

    /**
     * Set in bindAdResponse and cleared in releaseResources; the render, logo and click code reads
     * it without checking for null.
     */
    public AdResponseWrapper2 adData;
    // 顶层的View
    public View contentView;
    // 标题
    public TextView titleView;
    // 底部查看详情文字
    public TextView detailTextView;
    //视频层
    public InsertPageAdItemVideoLayout videoLayout;
    // 大图
    public InsertPageAdItemImageView coverImage;
    // 背景
    public ImageView backgroundView;

    /**
     * Both containers are added to the clickable list. Only bottomButtons is compared in the click
     * listener to detect a download-button tap.
     */
    public BottomButtonContainer bottomButtons;
    public BottomButtonContainer2 bottomButtons2;
    public boolean isLiveAd;//是否是直播广告
    //直接监听的view
    public List<View> clickableViews;
    //组合监听的view
    public List<View> extraViews;

    //母布局
    public InsertPageAdItemLinearLayout multiLayout;
    //广告标识
    public AdLogoView logoView;
    public FrameLayout shakeContainer;
    //默认的点击布局
    public View frameView;
    //提醒布局
    public ViewGroup reminderLayout;
    /**
     * Reset to false on every bindClickViews call and checked before pausing a running download.
     */
    public boolean hasClicked;

    public View videoView;

    /**
     * Zeroed in releaseResources together with autoStarted.
     */
    public int touchDownX;
    public int touchDownY;

    /**
     * Each constructor inflates and wires the children at once, so every view field is set before
     * any ad is bound.
     */
    public InsertPageAdItemView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public InsertPageAdItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public InsertPageAdItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }


    /**
     * 绑定广告
     */
    @Override
    public void bindAdResponse(@NonNull AdResponsePackage adResponse, AdEntity adEntity) {
        // The unwrapped response is stored before calling the base class, so adData is already set
        // if the base class calls the overridden hooks during binding.
        adData = AdUtil.getAdResponse(adResponse);
        super.bindAdResponse(adResponse, adEntity);
    }

    /**
     * 绑定广告的时候要优先执行的方法
     */
    private void prepareRender() {

    }

    /**
     * 点击处理方法
     */
    private void bindClickViews() {
        // Does nothing until both the ad and its unwrapped response exist.
        if (qmAd == null || adData == null) {
            return;
        }
        hasClicked = false;
        //列表复用，先清空
        if (clickableViews == null) {
            clickableViews = new ArrayList<>();
        }
        // The lists are reused across bindings, so they are cleared to drop the previous ad's
        // views before new ones are added.
        clickableViews.clear();
        if (extraViews == null) {
            extraViews = new ArrayList<>();
        }
        extraViews.clear();
        frameView.setVisibility(VISIBLE);
        bottomButtons.setTag(R.id.click_view, 1);

        clickableViews.add(frameView);
        clickableViews.add(multiLayout);
        if (reminderLayout != null) {
            clickableViews.add(reminderLayout);
        }
        clickableViews.add(bottomButtons);
        clickableViews.add(bottomButtons2);
        // For SourceType.BD video material (type 1) that can autoplay and is not forced to show an
        // image, the platform's video view is also made clickable.
        if (qmAd.getPlatform() == SourceType.BD && qmAd.getMaterialType() == 1 && canAutoPlayVideo()) {
            //百度视频广告把视频view也加入点击区域
            if (!AdUtil.shouldShowImage(adEntity, adData)) {
                clickableViews.add(qmAd.getVideoView(context));
            }
        }
        // Assumes the inflated layout root is a ViewGroup.
        bindClickTargets((ViewGroup) contentView, clickableViews, extraViews);
    }


    /**
     * Wraps this ad's click handling in a listener and hands it to AdClickBinder together with
     * this view and both view lists.
     */
    public void bindClickTargets(ViewGroup parent, List<View> clickableViews, List<View> extraViews) {
        AdClickListener clickListener = new AdClickListener() {
            @Override
            public void onAdClick(View v, String url) {
                swipeTouchHelper.notifyAdClick();
                // Interaction type 1 is handled as a download ad: the click is not timed or
                // reported here; a first tap on the bottom buttons or the reminder's parent pauses
                // a download whose status is 1.
                if (qmAd.getInteractionType() != 1) {
                    clickTime = System.currentTimeMillis();
                    AdUtil.reportClick(adData);
                } else if (v == bottomButtons
                        || (reminderLayout != null && v == reminderLayout.getParent())//点击了下载按钮或提醒控件
                ) {
                    if (!hasClicked
                            && downloadController != null
                            && downloadController.getStatus() == 1
                    ) {
                        //下载中时暂停下载
                        downloadController.pauseDownload();
                    }
                }
                if (v != null) {
                    displayCount = v.getId();
                }
                // Records time shown before the click. Example: exposure started at 10000 ms and
                // the click comes at 13500 ms, so "3500" is added. It is skipped when there was no
                // exposure (0) or no time has passed.
                if (exposureStartTime > 0 && System.currentTimeMillis() - exposureStartTime > 0
                ) {
                    long showduration = System.currentTimeMillis() - exposureStartTime;
                    adData.getQmAdBaseSlot().addExtraParam("showduration", showduration + "");
                }
                // Only SourceType.QM ads open their landing link here; an empty url is ignored.
                if (adData.getPlatform() == SourceType.QM) {
                    boolean linkIsNotEmpty = TextUtil.isNotEmpty(url);
                    if (linkIsNotEmpty) {
                        AdLinkOpener.open(context, url);
                    }
                }
            }

            @Override
            public void show(View v) {
            }

            @Override
            public void onADExposed() {
            }
        };
        AdClickBinder.bindClick(adData, this, clickableViews, extraViews, clickListener);
    }

    /**
     * logoView comes from initViews and is used without a null check.
     */
    public void setLogoClick() {
        qmAd.setLogoClickListener(logoView);
    }

    /**
     * 把广告数据绑定到各个子view
     */
    @Override
    public void setupViews() {
        // Fills adViewEntity from the ad. A single image url, with its size, is preferred;
        // otherwise the first entry of the image list is used; if there is neither, the image
        // fields are not touched.
        if (qmAd == null) {
            return;
        }

        isLiveAd = qmAd.isLiveAd();
        String title = AdUtil.getAdTitle(qmAd);
        adViewEntity.setTitle(title);
        if (!TextUtils.isEmpty(qmAd.getImgUrl())) {
            adViewEntity.setImageUrl1(qmAd.getImgUrl());
            adViewEntity.setWidth(qmAd.getImageWidth());
            adViewEntity.setHeight(qmAd.getImageHeight());
        } else if (TextUtil.isNotEmpty(qmAd.getImgList())) {
            QMImage qmImage = qmAd.getImgList().get(0);
            adViewEntity.setImageUrl1(qmImage.getImageUrl());
            adViewEntity.setWidth(qmImage.getImageWidth());
            adViewEntity.setHeight(qmImage.getImageHeight());
        }
        adViewEntity.setAdOwnerIcon(qmAd.getIconUrl());
        // The three child views share the same adViewEntity instance.
        if (multiLayout != null) {
            multiLayout.setAdViewEntity(adViewEntity);
        }
        if (videoLayout != null) {
            videoLayout.setAdViewEntity(adViewEntity);
        }
        if (coverImage != null) {
            coverImage.setAdViewEntity(adViewEntity);
            coverImage.setTitle(title);
        }
    }

    @Override
    public void setupData() {
        if (qmAd != null) {
            // Full width, height wrapping the content.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Hands this view, contentView and the params to the ad object to place the content.
            qmAd.insertAdContainer(this, contentView, params);
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.qmad_insert_multi_ad_item_layout;
    }

    /**
     * 绑定标题、广告标识和详情文字
     */
    private void bindTitleAndLogo() {
        //标题
        if (titleView != null) {
            // An empty title uses INVISIBLE rather than GONE, so its space stays reserved and the
            // layout does not shift.
            if (TextUtil.isNotEmpty(adViewEntity.getTitle())) {
                titleView.setVisibility(VISIBLE);
                titleView.setText(adViewEntity.getTitle());
            } else {
                titleView.setVisibility(View.INVISIBLE);
                titleView.setText("");
            }
        }
        //广告logo
        logoView.setLogo(adData.getSourceFrom(), adData.getPartnerCode(), Position.BOOK_IN_CHAPTER_AD,1);
        if (TextUtils.isEmpty("查看详情")) {
            detailTextView.setText("");
            titleView.setVisibility(GONE);
        } else {
            detailTextView.setText("查看详情");
            titleView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置点击区域
     */
    private void setupClickLimit() {
        frameView.setVisibility(VISIBLE);
        // With click limit "2", frameView gets an empty listener so it takes taps over its area
        // instead of passing them down, and AdUtil then applies the limit to frameView, the title
        // and the reminder (the reminder may be null).
        if ("2".equals(adEntity.getConfig().getAdClickLimit())) {//按配置的点击区域处理，frameView拦截点击
            frameView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {//空监听，拦截点击透传
                }
            });
            AdUtil.applyClickLimit(Arrays.asList(frameView, titleView, reminderLayout), adEntity.getConfig().getAdClickLimit());
        } else if (qmAd.getPlatform() == SourceType.FENGLAN
                || qmAd.getPlatform() == SourceType.VIVO
                || qmAd.getPlatform() == SourceType.TANX) {
            // For these platforms, frameView stops being clickable and does not take taps over its
            // area.
            frameView.setClickable(false);
        } else {
            frameView.setOnClickListener(null);
        }
    }

    /**
     * 渲染大图或者视频
     */
    public void renderVideoOrImage() {
        // Image path: config forces an image or video cannot autoplay, so the render type is
        // "adimage". Video path: the cover is hidden (INVISIBLE, so it keeps its size), the video
        // view is attached, options are bound, the render type is "adrender" and a mobile play is
        // counted.
        if (AdUtil.shouldShowImage(adEntity, adData) || !canAutoPlayVideo()){//需要展示大图
            adData.setRenderType("adimage");
            showImage();
            if (AdManager.isDebug()) {
                Log.d("multi_ads", ", title="+adData.getTitle()+ ", loadImage2");
            }
            return;
        }
        //可以播放视频
        if (AdManager.isDebug()) {
            Log.d("multi_ads", ", title="+adData.getTitle()+ ", loadVideo2");
        }
        if (coverImage != null) {
            coverImage.setVisibility(View.INVISIBLE);
        }
        attachVideoView();
        qmAd.bindVideoOptions(getQmVideoOptions());
        adData.setRenderType("adrender");
        countMobileVideoPlay();
    }

    /**
     * 渲染大图或者视频
     */
    private void renderVideoAd() {
        // Unlike renderVideoOrImage, this attaches the video view and binds options before
        // deciding, so on the image path the video view stays in the layout and is only hidden.
        attachVideoView();
        qmAd.bindVideoOptions(getQmVideoOptions());
        //需要展示大图的时候
        if (AdUtil.shouldShowImage(adEntity, adData) || !canAutoPlayVideo()) {
            adData.setRenderType("adimage");
            if (videoView != null) {
                videoView.setVisibility(View.INVISIBLE);
            }
            showImage();
        } else {
            if (coverImage != null) {
                coverImage.setVisibility(View.INVISIBLE);
            }
            //可以将视频展示出来
            adData.setRenderType("adrender");
            countMobileVideoPlay();
        }
    }

    /**
     * 绑定视频view
     */
    public boolean attachVideoView() {
        // Returns true only when it has just added the view to videoLayout. The view is cached in
        // videoView until releaseResources clears it. A view that already has a parent is left
        // where it is and false is returned.
        if (qmAd == null || context == null) {
            return false;
        }
        if (videoView == null) {
            videoView = qmAd.getVideoView(context);
        }
        if (videoView != null && (videoView.getParent() == null)) {
            // FrameLayout params so the video fills videoLayout.
            ViewGroup.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            videoView.setLayoutParams(lp);
            videoLayout.addView(videoView);
            return true;
        }
        return false;
    }

    /**
     * 是否支持播放视频：网络是wifi或者移动网络允许播放视频，并且配置允许播放
     *
     * @return true支持
     */
    public boolean canAutoPlayVideo() {
        // Needs Wi-Fi, or a mobile network with mobile play allowed, and also a renderConfig that
        // permits video. Example: on a mobile network with canPlayVideoOnMobile false, this
        // returns false whatever the config says.
        if (NetworkUtil.isWifi() || isVideoAdAllowed()) {
            return renderConfig != null && renderConfig.isCanPlayVideo();
        }
        return false;
    }

    /**
     * 移动网络下是否允许播放视频
     */
    public boolean isVideoAdAllowed() {
        return canPlayVideoOnMobile() && NetworkUtil.isMobile();
    }

    /**
     * 显示大图
     */
    public void showImage() {
        // Sets needsIdleRefresh for the base class's idle refresh; onIdleRefresh then loads the
        // cover, and releaseView clears the flag.
        needsIdleRefresh = true;
        if (coverImage != null) {
            coverImage.setVisibility(View.VISIBLE);
        }
    }
    private void renderByPlatform() {
        // Render errors are logged and swallowed, so onAdBound still goes on to notifyRendered.
        try {
            if (qmAd.getPlatform() == SourceType.GDT){//对gdt处理
                renderVideoAd();
            } else {
                renderVideoOrImage();
            }
        } catch (Exception e) {
            AdUtil.logException(e);
        }
    }
    @Override
    public void onAdBound() {
        // Order matters. The click limit is set before bindClickViews, so AdClickBinder binds
        // after frameView is prepared. videoLayout is emptied before rendering, so the cached
        // videoView loses its parent and attachVideoView can add it again.
        setupClickLimit();
        bindTitleAndLogo();
        prepareRender();
        setLogoClick();
        bindClickViews();
        videoLayout.removeAllViewsInLayout();
        // 素材类型为1时按平台渲染视频或大图
        if (qmAd.getMaterialType() == 1) {
            renderByPlatform();
        } else {
            // Non-video material shows the cover but is tagged "adrender", not "adimage" as in the
            // image fallback.
            adData.setRenderType("adrender");
            showImage();
        }
        // Runs even if renderByPlatform threw.
        notifyRendered();
    }
    private void notifyRendered() {
        if (qmAd != null) {
            qmAd.onAdRender();
        }
    }

    /**
     * 显示自定义摇一摇
     *
     * @param isSelect 是否是当前选中展示的视图
     */
    private void initShakeView(boolean isSelect) {
        // Proceeds only for a selected shake ad whose config allows shake, with the ad, container
        // and config all present.
        if (qmAd == null ||
                shakeContainer == null || renderConfig == null || !renderConfig.isCanInitShake() || !qmAd.isShakeAd() || !isSelect
        ) {
            return;
        }
        // Re-selecting an item that already shows its shake view does not add a second one.
        if (shakeContainer.getVisibility() == VISIBLE && shakeContainer.getChildCount() > 0) {
            //摇一摇已经展示,不再重新添加
            return;
        }
        shakeView = qmAd.getShakeView(getContext());
        if (shakeView == null) {
            return;
        }
        // The shake view's natural size is taken as dp_110. Example: a dimen of 88 px against 110
        // px gives a scale of 0.8, and the container becomes 88 by 88 px.
        int originalHeight = getResources().getDimensionPixelOffset(R.dimen.dp_110);
        int viewHeight = getResources().getDimensionPixelOffset(renderConfig.getShakeLayout().getScaleFactor());
        //外层的container高宽是viewHeight，这里需要设置为包含内部view的尺寸
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) shakeContainer.getLayoutParams();

        // The margin comes from RenderConfig.setLayoutGravity.
        layoutParams.bottomMargin = renderConfig.getShakeLayout().getBottomMargin();

        layoutParams.height = viewHeight;
        layoutParams.width = viewHeight;


        // Scaling does not change the view's measured size, so the container is sized to the
        // scaled square. Pivot (0,0) keeps the scaled content at the container's top-left corner.
        shakeView.setScaleX(viewHeight * 1.0f / originalHeight);
        shakeView.setScaleY(viewHeight * 1.0f / originalHeight);
        shakeView.setPivotX(0);
        shakeView.setPivotY(0);
        shakeContainer.addView(shakeView);
        shakeContainer.setVisibility(VISIBLE);
        //通知广告容器重新布局
        requestParentLayout();
    }

    /**
     * Walks up the parent chain and requests layout only on the first BaseAdContainerView it
     * finds. It stops without requesting anything if it reaches a missing parent or one that is
     * not a View.
     */
    public void requestParentLayout() {
        View view = this;
        while (true) {
            ViewParent parent = view.getParent();
            if (parent == null || !(parent instanceof View)) {
                return;
            }
            if (parent instanceof BaseAdContainerView) {
                //父布局是广告容器view
                parent.requestLayout();
                return;
            }
            view = (View) parent;
        }
    }

    /**
     * Stores the config before binding so the render hooks can see it; calling bindAdResponse
     * alone keeps whatever config was set last.
     */
    public void bindAdWithConfig(@NonNull AdResponsePackage adResponse, AdEntity adEntity, RenderConfig renderConfig) {
        this.renderConfig = renderConfig;
        this.bindAdResponse(adResponse, adEntity);
    }
    //------------------------------刷新大图广告相关------------------------------
    @Override
    public void onIdleRefresh() {
        // Reloads the cover image or the video's first frame.
        loadImage();
    }

    @Override
    public void setSelected(boolean selected) {
        // Ignored before an ad is bound. Selecting stamps exposureStartTime, which the click
        // listener uses for showduration; deselecting leaves the stamp as it is.
        if (qmAd == null) {
            return;
        }
        if (selected) {
            exposureStartTime = System.currentTimeMillis();
        }
        onActiveChanged(selected);
        // On deselect, initShakeView returns at once, so an existing shake view is not removed
        // here.
        initShakeView(selected);
    }

    /**
     * 释放资源在release方法后面调用
     */
    @Override
    public void releaseResources() {
        // The base release runs first, then this view's swipe state, visibility and click
        // listeners are reset, so handlers from the old ad cannot fire. adData becomes null, so no
        // render or click code may run until the next bind.
        super.releaseResources();
        //重置滑动点击状态
        autoStarted = false;
        touchDownX = 0;
        touchDownY = 0;
        if (contentView != null) {
            contentView.setVisibility(VISIBLE);
        }
        setVisibility(VISIBLE);
        videoView = null;
        if (TextUtil.isNotEmpty(clickableViews)) {
            for (View needClearTouchView : clickableViews) {
                needClearTouchView.setOnClickListener(null);
                needClearTouchView.setClickable(false);
            }
        }
        if (TextUtil.isNotEmpty(extraViews)) {
            for (View needClearTouchView : extraViews) {
                needClearTouchView.setOnClickListener(null);
                needClearTouchView.setClickable(false);
            }
        }
        if (coverImage != null) {
            coverImage.setVisibility(View.VISIBLE);
            // An empty uri clears the shown image.
            coverImage.setImageURI("");
        }
        adData = null;
    }


    //------------------------------初始化视频view和图片view相关------------------------------

    public void initViews() {
        // Inflating with a null root ignores the layout root's own params, and addView then gives
        // it default ones. The lookups on this view search contentView because it is a child.
        contentView = LayoutInflater.from(getContext()).inflate(getLayoutRes(), null);
        addView(contentView);
        detailTextView = findViewById(R.id.ll_ad_bottom_reader_tv);
        if (detailTextView != null) {
            detailTextView.setTypeface(null, Typeface.BOLD);
        }
        multiLayout = findViewById(R.id.ll_insert_multi);
        bottomButtons = findViewById(R.id.rl_ad_bottom_download_layout);
        bottomButtons2 = findViewById(R.id.rl_ad_bottom_download_layout2);
        // multiLayout is used without a null check, so the layout must contain ll_insert_multi.
        multiLayout.setConstraintedView(findViewById(R.id.rl_ad_container));
        reminderLayout = contentView.findViewById(R.id.ll_ad_bottom_remind);
        this.shakeContainer = findViewById(R.id.ad_shake_view_container);
        logoView = findViewById(R.id.ad_logo_view);
        coverImage = findViewById(R.id.qmad_insert_multi_cover);
        backgroundView = findViewById(R.id.ad_layout_background);
        titleView = findViewById(R.id.tv_ad_title);
        frameView = contentView.findViewById(R.id.frame_view);
        videoLayout = findViewById(R.id.framelayout_large_video);
        AdUtil.applyViewStyle(multiLayout, 6);
        // onSwipeClick reports only the first swipe click per binding, and only under policy "3".
        // autoStarted goes back to false in releaseResources; if adData is null, the flag stays
        // false, so a later swipe can still report.
        swipeTouchHelper = new SwipeTouchHelper(this) {
            @Override
            public void onSwipeClick() {
                //滑动策略处理
                String clickPolicy = swipeTouchHelper.getClickPolicy();
                if (!autoStarted && "3".equals(clickPolicy)) {
                    if (adData != null) {
                        autoStarted = true;
                        //滑动穿透策略首次点击
                        AdEventReporter.getInstance().reportSwipeClick(adData.getQmAdBaseSlot());
                    }
                }
            }
        };
    }

    @Override
    public void playVideo() {
        // Starting and stopping go to the ad only when the config allows video.
        if (qmAd != null && renderConfig != null && renderConfig.isCanPlayVideo()) {
            qmAd.startVideo();
        }
    }

    //播放状态变化
    public void onActiveChanged(boolean active) {
        if (qmAd == null) {
            return;
        }
        qmAd.onActiveChanged(active);
    }
    @Override
    public void stopVideo() {
        if (qmAd != null && renderConfig != null && renderConfig.isCanPlayVideo()) {
            qmAd.stopVideo();
        }
    }

    //------------------------------广告view生命周期相关------------------------------
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Assumes the context is a FragmentActivity; otherwise the cast throws. The observer is
        // removed again in releaseView when the view is detached.
        if (context!=null){
            ((FragmentActivity) context).getLifecycle().addObserver(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseView();
    }

    public void releaseView() {
        // Tear-down order: stop idle refresh, unregister the observer, run the base release, clear
        // the video and shake views, detach contentView, reset state, then re-add contentView so
        // the next bind does not need to inflate again.
        needsIdleRefresh = false;
        if (context != null) {
            ((FragmentActivity) context).getLifecycle().removeObserver(this);
        }
        release();
        AdManager.getConfig().setAdSelectedShow(false);
        if (videoLayout != null) {
            videoLayout.removeAllViewsInLayout();
        }
        shakeView = null;
        if (shakeContainer != null) {
            shakeContainer.removeAllViews();
            shakeContainer.setVisibility(GONE);
        }
        // Takes contentView out of its current parent before this view's children are cleared, so
        // it can be re-added as this view's only child.
        AdUtil.removeFromParent(contentView);
        removeAllViews();
        releaseResources();
        addView(contentView);
    }

    //------------------------------调整母布局尺寸相关------------------------------
    public void setDimensionRatio(float dimensionRatio) {
        // Forwarded only when the layout contains multiLayout.
        if (multiLayout != null) {
            multiLayout.setDimensionRatio(dimensionRatio);
        }
    }

    @Override
    public int getBaseline() {
        // Baseline is the content bottom, less the reminder block and multiLayout's bottom margin.
        // With height 600, no padding, a 40 px reminder with topMargin 8 and bottomMargin 12, and
        // no multiLayout margin: 600 - (40+8+12) = 540.
        int baseLine = getMeasuredHeight() - getPaddingBottom();
        int remindLayoutHeight = 0;
        if (reminderLayout != null && reminderLayout.getLayoutParams() != null) {
            // Assumes the reminder's params are MarginLayoutParams; the multiLayout cast below
            // assumes the same.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) reminderLayout.getLayoutParams();
            remindLayoutHeight = reminderLayout.getMeasuredHeight() + layoutParams.topMargin + layoutParams.bottomMargin;
        }
        int multiLayoutMargin = 0;
        if (multiLayout != null && multiLayout.getLayoutParams() != null) {
            multiLayoutMargin = ((ViewGroup.MarginLayoutParams) multiLayout.getLayoutParams()).bottomMargin;
        }
        return baseLine - remindLayoutHeight - multiLayoutMargin;
    }

    //------------------------------加载大图相关------------------------------
    //图片加载逻辑，没有图片地址时取视频首帧
    private void loadImage() {
        // With no image url, the video's first frame is loaded asynchronously and set in the
        // callback; otherwise the image url is set directly.
        if (coverImage == null) {
            return;
        }
        if (TextUtils.isEmpty(adViewEntity.getImageUrl1())) {

            if (AdManager.isDebug()) {
                Log.d("multi_ads", ", title="+adData.getTitle()+", loadImage2-video:"+AdUtil.getAdResponse(adResponse).getVideoUrl());
            }
            ImageUrlLoader.loadFirstFrame(AdUtil.getAdResponse(adResponse).getVideoUrl(), new Consumer<String>() {
                @Override
                public void accept(String s) {

                    if (AdManager.isDebug()) {
                        Log.d("multi_ads", ", title="+adData.getTitle()+", loadImage2-getFirstFrameFromVideo:"+s);
                    }
                    // Once the cover has been measured, its size is passed so the image loads at
                    // view size; before measuring (width or height 0), the plain uri is used.
                    if (coverImage.getMeasuredWidth() > 0 && coverImage.getMeasuredHeight() > 0) {
                        coverImage.setImageURI(s, coverImage.getMeasuredWidth(), coverImage.getMeasuredHeight());
                    } else {
                        coverImage.setImageURI(s);
                    }
                }
            });
        } else if (!TextUtils.isEmpty(adViewEntity.getImageUrl1())) {
            if (coverImage.getMeasuredWidth() > 0 && coverImage.getMeasuredHeight() > 0) {
                coverImage.setImageURI(adViewEntity.getImageUrl1(), coverImage.getMeasuredWidth(), coverImage.getMeasuredHeight());
            } else {
                coverImage.setImageURI(adViewEntity.getImageUrl1());
            }
        } else {
            coverImage.setImageURI("");
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Measure can run many times, so a reload happens only for a visible, attached cover and
        // only when AdUtil.shouldReloadImage allows it.
        if (coverImage != null && coverImage.getParent() != null && coverImage.getVisibility() == View.VISIBLE) {
            if (AdUtil.shouldReloadImage()){
                loadImage();
            }
        }
    }



    //------------------------------滑动策略相关------------------------------

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When the helper exists, its answer alone decides interception.
        if (swipeTouchHelper != null) {
            return swipeTouchHelper.onInterceptTouchEvent(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The helper sees every event first, but the result still comes from the normal dispatch.
        if (swipeTouchHelper != null) {
            swipeTouchHelper.onDispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Set in initShakeView and cleared in releaseView.
     */
    public View shakeView;

    /**
     * 获取视频广告options
     */
    private VideoOptions getQmVideoOptions() {
        // Autoplay enabled gives 1 on a mobile network where mobile play is allowed, otherwise 0;
        // autoplay disabled gives 2, and image-only display forces 2. Example: autoplay enabled on
        // Wi-Fi gives 0.
        VideoOptions.VideoOptionsBuilder builder = new VideoOptions.VideoOptionsBuilder();
        int videoAutoPlayPolicy;
        if (AdUtil.isVideoAutoPlayEnabled()) {
            videoAutoPlayPolicy = NetworkUtil.isMobile() && canPlayVideoOnMobile() ? 1 : 0;
        } else {
            videoAutoPlayPolicy = 2;
        }
        //只展示大图时不自动播放
        if (AdUtil.shouldShowImage(adEntity, adData)) {
            videoAutoPlayPolicy = 2;
        }
        builder.setAutoPlayPolicy(videoAutoPlayPolicy);
        // The dialog, detail-page and countdown options are fixed for every ad.
        builder.setHideNetworkDialog(true);
        builder.setShowDetailPageVideo(true);
        builder.setShowCountdown(false);
        return builder.build();
    }
}

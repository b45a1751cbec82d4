/*
 * Displays one inserted-page bookmark ad. Child views are looked up once from an inflated layout,
 * and per-ad state is then filled in from the inherited qmAd, adEntity and adViewEntity fields.
 * bindAdData stores renderInfo before it delegates to the base class. setupViews copies the title,
 * image and owner text into adViewEntity, setupData attaches contentView and wires the swipe and
 * download helpers, and onAdBound fills the views, binds clicks and picks video or image
 * rendering. swipeTouchHelper sees every touch first, and detaching the view (or calling
 * setTag(null)) clears the view tree and all per-ad state through resetViewState and
 * releaseResources.
 */
package com.torlebex.qmad.ui.viewstyle.bookmark;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.util.Consumer;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.fresco.processor.BlurPostprocessor;
import com.facebook.imagepipeline.common.ImageDecodeOptionsBuilder;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.dalsavel.mobad.util.KMAdLogCat;
import com.torlebex.fresco.QMDraweeView;
import com.torlebex.qmad.R;
import com.torlebex.qmad.base.ExpressBaseAdView;
import com.torlebex.qmad.entity.LiveAdRoomInfo;
import com.torlebex.qmad.qmsdk.model.AdEntity;
import com.torlebex.qmad.ui.BaseAdContainerView;
import com.torlebex.qmad.ui.BottomButtonContainer2;
import com.torlebex.qmad.ui.TTInsertAdLiveBuyTextView;
import com.torlebex.qmad.ui.base.AdAuthRewardGuideView;
import com.torlebex.qmad.ui.base.AdLiveView;
import com.torlebex.qmad.ui.base.AdLogoView;
import com.torlebex.qmad.ui.base.AdPrivacyInfoView;
import unnamed.SourceType;
import com.torlebex.qmad.ui.base.QMImage;
import com.torlebex.qmad.ui.viewstyle.insertcombination.InsertPageAdItemImageView;
import com.torlebex.qmad.ui.viewstyle.insertcombination.InsertPageAdItemVideoLayout;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmutil.TextUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import unnamed.CenteredImageSpan;
import unnamed.VideoOptions;
import com.torlebex.qmad.utils.AdUtil;
import unnamed.ImageUrlLoader;
import unnamed.ClickHandler;
import unnamed.AdResponsePackage;
import unnamed.DownloadCallback;
import unnamed.AdResponseWrapper2;
import unnamed.SwipeTouchHelper;
import unnamed.ClickUtil;
import unnamed.SwipeClickPolicy;
import unnamed.AdLinkOpener;
import unnamed.AppContextHolder;
import unnamed.NetworkUtil;
import unnamed.AdClickListener;
import unnamed.AdManager;
import unnamed.AdEventReporter;
import unnamed.AdClickBinder;

public class InsertPageBookmarkAdView extends ExpressBaseAdView {
    public static final String LOG_TAG = "InsertBookmark";
    public InsertPageAdItemVideoLayout videoLayout;//信息流 图片 Logo视频容器
    public LinearLayout tipsContainer;//文案容器
    public FrameLayout couponContainer;//优惠券
    public View cardAdView, card2View, card3View;
    public FrameLayout shakeContainer;//震动 视图容器
    public InsertPageAdItemImageView coverView;//封面视图
    public RelativeLayout containerLayout;//主体窗口容器
    public TextView titleView;//广告标题
    public TextView logoView;//广告Logo
    public InsertPageBookmarkSlideView slideView;
    public TextView remindView;//广告短标题
    public ViewGroup bottomRemindLayout;//短标题的父容器
    public ImageView bottomBackground;//底部背景
    public KMImageView adFromIcon;//广告推广者icon
    public KMImageView backgroundView;//模糊背景
    public ImageView reportView, closeView, rewardVideoIcon;
    public TextView buttonReaderText;
    public ViewGroup buttonLayout;//包含按钮、进度条布局的父容器
    public ProgressBar progressBar;//进度条
    public AdLiveView liveAvatarView;//直播头像视图
    public AdAuthRewardGuideView authRewardGuideView;//授权返金币视图
    public View frameView;//点击区域框
    public TTInsertAdLiveBuyTextView leftButtonView;//左侧按钮
    public View contentView;//所有子view的根布局
    public View videoView;//视频view
    public View liveCouponView;//直播优惠券view
    public TextView liveTipsView;//直播提示
    /**
     * Set once the blurred background request has been issued, so loadImages does not issue it
     * again when it runs on later measure passes. releaseResources sets it back to false.
     */
    public boolean blurApplied = false;
    public BottomButtonContainer2 downloadContainer;//底部按钮容器
    public InsertPageBookmarkLimitLayout limitLayout;//点击限制容器
    public AdPrivacyInfoView privacyInfoView;//隐私信息
    /**
     * dp_44 in pixels, set in setupData. It is used as containerLayout's bottom margin and is also
     * passed to limitLayout.
     */
    public int bottomFixSpace;
    public View shakeView;
    /**
     * Copied from qmAd in setupViews. It gates the avatar, coupon, watch-count text and avatar
     * animation.
     */
    public boolean isLiveAd;
    public Paint paint;
    /**
     * Taken from the response package in bindAdData and set to null in releaseResources.
     * renderDefault, renderGdtAd, bindDataViews and the click listener read it directly, so
     * bindAdData has to run before them.
     */
    public AdResponseWrapper2 renderInfo = null;
    /**
     * Cleared and refilled on every bindClickViews call. releaseResources walks the list to remove
     * click listeners and clickability.
     */
    public List<View> clickableViews;//当前广告可以点击的view
    /**
     * Views handed to AdClickBinder separately from clickableViews. Like clickableViews, it is
     * cleared on each bind and stripped of listeners in releaseResources.
     */
    public List<View> extraViews;//需要特殊处理的view
    /**
     * Keeps the swipe reward to one report per bound ad. releaseResources clears it.
     */
    public boolean rewardTriggered;
    /**
     * True only when the interaction type is 1 and compliance info exists. In that case a tap on
     * downloadContainer never pauses a running download.
     */
    public boolean isComplianceClick;
    public boolean selected;

    /**
     * A single policy instance shared by slideView, downloadContainer and swipeTouchHelper, so the
     * slide mode that init sets in setupData is seen by all three. releaseResources resets it.
     */
    public SwipeClickPolicy swipePolicy = new SwipeClickPolicy();
    /**
     * Created once in setupData. While it is null, touch dispatch and interception fall back to
     * the default ViewGroup behaviour.
     */
    public SwipeTouchHelper swipeTouchHelper;

    /**
     * Each constructor inflates the layout right after super, so every child view field is set
     * before any bind method runs.
     */
    public InsertPageBookmarkAdView(@NonNull Context context) {
        super(context);
        inflateLayout();
    }

    public InsertPageBookmarkAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    public InsertPageBookmarkAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout();
    }

    /**
     * Looks up views by id inside contentView. progressBar and buttonReaderText are found inside
     * buttonLayout, so the fl_ad_button layout must contain them. The three card views start GONE
     * and are later handed to ClickHandler.
     */
    private void initViews() {
        coverView = contentView.findViewById(R.id.qmad_insert_bookmark_cover);
        adFromIcon = contentView.findViewById(R.id.iv_ad_from);
        slideView = contentView.findViewById(R.id.qmad_insert_bookmark_slide_view);
        titleView = contentView.findViewById(R.id.tv_ad_title);
        remindView = contentView.findViewById(R.id.tv_ad_remind);
        bottomRemindLayout = contentView.findViewById(R.id.ll_ad_bottom_remind);
        bottomBackground = contentView.findViewById(R.id.qmad_insert_bookmark_bottom_background);
        reportView = contentView.findViewById(R.id.ad_report);
        couponContainer = contentView.findViewById(R.id.ad_coupon_container);
        liveAvatarView = contentView.findViewById(R.id.ad_live_avatar_icon);
        buttonLayout = contentView.findViewById(R.id.fl_ad_button);
        progressBar = buttonLayout.findViewById(R.id.progress_bar);
        buttonReaderText = buttonLayout.findViewById(R.id.ll_ad_bottom_reader_tv);
        containerLayout = contentView.findViewById(R.id.rl_ad_container);
        limitLayout = contentView.findViewById(R.id.ad_region);
        privacyInfoView = contentView.findViewById(R.id.ad_privacy_view);
        backgroundView = contentView.findViewById(R.id.ad_layout_background);
        videoLayout = contentView.findViewById(R.id.framelayout_large_video);
        logoView = contentView.findViewById(R.id.ad_logo_view);
        frameView = contentView.findViewById(R.id.frame_view);
        downloadContainer = contentView.findViewById(R.id.rl_ad_bottom_download_layout);
        leftButtonView = contentView.findViewById(R.id.tv_ad_button_left);
        liveTipsView = contentView.findViewById(R.id.ad_insert_ttlive_tips);
        rewardVideoIcon = contentView.findViewById(R.id.ad_watch_reward_video);
        shakeContainer = contentView.findViewById(R.id.ad_shake_view_container);
        closeView = contentView.findViewById(R.id.ad_direct_close);
        tipsContainer = contentView.findViewById(R.id.ll_ad_tips_container);
        card3View = contentView.findViewById(R.id.qmad_insert_bookmark_card3);
        card2View = contentView.findViewById(R.id.qmad_insert_bookmark_card2);
        cardAdView = contentView.findViewById(R.id.qmad_insert_bookmark_card_ad);
        AdUtil.setViewVisibility(cardAdView, View.GONE);
        AdUtil.setViewVisibility(card2View, View.GONE);
        AdUtil.setViewVisibility(card3View, View.GONE);
    }

    private void detachBottomLayout() {
        if (bottomRemindLayout != null) {
            bottomRemindLayout.getParent();
        }
    }

    private void inflateLayout() {
        // Inflated with a null parent, so contentView is detached at this point. setupData is the
        // method that adds it to this view.
        contentView = LayoutInflater.from(context).inflate(getLayoutRes(), null);
        initViews();
    }

    /**
     * Does nothing until both qmAd and renderInfo exist. The two lists are cleared before they are
     * refilled, so binding the same view again does not pile up duplicate entries.
     */
    private void bindClickViews() {
        if (qmAd == null || renderInfo == null) {
            return;
        }
        isComplianceClick = false;
        if (clickableViews == null) {
            clickableViews = new ArrayList<>();
        }
        clickableViews.clear();
        if (extraViews == null) {
            extraViews = new ArrayList<>();
        }
        extraViews.clear();
        // The frame, slide view, both cards and this view itself are registered every time,
        // including the cards that initViews hid.
        clickableViews.add(frameView);//2，3上的框
        clickableViews.add(slideView);
        clickableViews.add(card2View);
        clickableViews.add(card3View);
        clickableViews.add(this);//主体
        if (leftButtonView != null) {
            clickableViews.add(leftButtonView);
        }
        frameView.setVisibility(View.VISIBLE);
        // Tags downloadContainer under click_view with the value 1 before it is registered as
        // clickable.
        downloadContainer.setTag(R.id.click_view, 1);
        if (bottomRemindLayout != null) {
            clickableViews.add(bottomRemindLayout);
        }
        clickableViews.add(downloadContainer);

        // With interaction type 1 and compliance info, downloadContainer also goes into extraViews
        // and isComplianceClick is set. onAdClick checks this flag before it pauses a download.
        if (qmAd.getInteractionType() == 1 && qmAd.getComplianceInfo() != null) {
            extraViews.add(downloadContainer);
            isComplianceClick = true;
        }
        // Only for BD video material (material type 1), when video is allowed and low performance
        // mode is off. In that case the SDK's video view is also made clickable.
        if (qmAd.getPlatform() == SourceType.BD
                && qmAd.getMaterialType() == 1
                && isVideoAllowed() && !AdUtil.isLowPerformanceMode(adEntity, renderInfo)) {
            clickableViews.add(qmAd.getVideoView(context));
        }
        bindClickListeners(clickableViews, extraViews);
    }

    private void renderByPlatform() {
        try {
            // Only GDT has its own path. Any exception during rendering is logged through AdUtil
            // instead of propagating out of onAdBound.
            if (qmAd.getPlatform() == SourceType.GDT) {
                renderGdtAd();
            } else {
                //其它渠道
                renderDefault();
            }
        } catch (Exception e) {
            AdUtil.logException(e);
        }
    }

    /**
     * GDT 渲染广告
     */
    private void renderGdtAd() {
        // Unlike renderDefault, the GDT path attaches the video view and binds video options
        // before it chooses between image and video. On the image fallback the attached video view
        // is only made INVISIBLE, not removed.
        attachVideoView();
        qmAd.bindVideoOptions(getQmVideoOptions());
        if (AdUtil.isLowPerformanceMode(adEntity, renderInfo) || !isVideoAllowed()) {
            //直接展示图片
            renderInfo.setRenderType("adimage");
            if (videoView != null) {
                videoView.setVisibility(INVISIBLE);
            }
            showImageCover();
        } else {
            if (coverView != null) {
                coverView.setVisibility(INVISIBLE);
            }
            // Marks the render type as video and counts a mobile video play. The cover is hidden
            // so the video shows through.
            renderInfo.setRenderType("adrender");
            countMobileVideoPlay();
        }
    }

    private void notifyActiveChanged(boolean isActive) {
        if (qmAd == null) {
            return;
        }
        // Forwards the selection state that setSelected passes in.
        qmAd.onActiveChanged(isActive);
    }

    private void clearProgressHint() {
    }

    private void notifyAdRender() {
        if (qmAd != null) {
            qmAd.onAdRender();
        }
    }

    /**
     * Auto play policy: when auto play is enabled, the value is 1 if the network is connected and
     * mobile playback is allowed, otherwise 0. When auto play is disabled, the value is 2, and low
     * performance mode forces 2 in every case. For example, auto play on with a connected network
     * and mobile playback allowed gives 1, but low performance mode turns that into 2. Muting is
     * always on and the detail page is always off.
     */
    private VideoOptions getQmVideoOptions() {
        VideoOptions.VideoOptionsBuilder videoOptionsBuilder = new VideoOptions.VideoOptionsBuilder();
        int muteSetting;
        if (AdUtil.isAutoPlayEnabled()) {
            muteSetting = (NetworkUtil.isNetworkConnected() && canPlayVideoOnMobile()) ? 1 : 0;
        } else {
            muteSetting = 2;
        }
        if (AdUtil.isLowPerformanceMode(adEntity, renderInfo)) {
            muteSetting = 2;
        }
        videoOptionsBuilder.setAutoPlayPolicy(muteSetting);
        videoOptionsBuilder.setAutoPlayMuted(true);
        videoOptionsBuilder.setDetailPageMuted(true);
        videoOptionsBuilder.setEnableDetailPage(false);
        return videoOptionsBuilder.build();
    }

    /**
     * Only live ads with room info get here. When the room avatar url is empty, the avatar falls
     * back to the ad's first image url, which setupViews sets before calling this method.
     */
    private void bindLiveInfo(final LiveAdRoomInfo liveAdRoomInfo) {
        if (!isLiveAd || liveAdRoomInfo == null) {
            return;
        }
        String img = liveAdRoomInfo.getAvatarUrl();
        liveAvatarView.setData(TextUtil.isNotEmpty(img) ? img : adViewEntity.getImageUrl1());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The coupon view comes from qmAd and is added as a child of couponContainer.
        // resetViewState removes all of the container's children and hides it again.
        liveCouponView = qmAd.getLiveCouponView(getContext());
        if (couponContainer != null && liveCouponView != null) {
            couponContainer.setVisibility(VISIBLE);
            couponContainer.addView(liveCouponView);
        }
    }

    /**
     * Acts only when the view is selected and the ad is a shake ad.
     */
    private void showShakeView(boolean isSelected) {
        if (qmAd == null || shakeContainer == null) {
            return;
        }
        if (qmAd.isShakeAd() && isSelected) {
            // Returns early when the container is already visible and has a child, so repeated
            // selections do not stack shake views.
            if (shakeContainer.getVisibility() == View.VISIBLE && shakeContainer.getChildCount() > 0) {
                return;
            }
            shakeView = qmAd.getShakeView(getContext());
            if (shakeView == null) {
                return;
            }
            shakeContainer.setVisibility(VISIBLE);
            shakeContainer.addView(shakeView);
            // After the shake view is added, layout is requested on the nearest
            // BaseAdContainerView ancestor so the new view can receive clicks.
            requestParentLayout();
        }
    }

    private void bindDataViews() {
        if (AdManager.isDebug()) {
            // In debug builds only, the slide view gets a translucent tint so its touch area is
            // visible.
            slideView.setBackgroundColor(Color.parseColor("#33000000"));
        }
        if (containerLayout != null) {
            containerLayout.requestLayout();
        }
        if (videoLayout != null) {
            videoLayout.requestLayout();
        }
        if (coverView != null) {
            coverView.requestLayout();
        }
        /**
         * 把slideView移到最上层
         */
        ViewGroup viewGroup = (ViewGroup) slideView.getParent();
        // bringChildToFront moves slideView to the last child index, which is drawn last and
        // hit-tested first, so it lies over the rest of the card. The move is skipped when
        // slideView is already last.
        if (viewGroup != null) {
            int count = viewGroup.getChildCount();
            int index = viewGroup.indexOfChild(slideView);
            if (renderInfo.isDownloadAd()) {
                if (index != count - 1) {
                    viewGroup.bringChildToFront(slideView);
                }
            } else {
                if (index != count - 1) {
                    viewGroup.bringChildToFront(slideView);
                }
            }
        }


        // The title starts with a dp_8 left margin. The margin drops to 0 only when the owner icon
        // url is empty and the ad is not live.
        int leftPadding = getResources().getDimensionPixelOffset(R.dimen.dp_8);
        setTitleLeftMargin(leftPadding);
        if (adFromIcon != null) {
            //广告推广者
            if (TextUtils.isEmpty(adViewEntity.getAdOwnerIcon())) {
                adFromIcon.setVisibility(GONE);
                if (!isLiveAd) {
                    setTitleLeftMargin(0);
                }
            } else {
                adFromIcon.setVisibility(VISIBLE);
                adFromIcon.setImageURI(adViewEntity.getAdOwnerIcon());
            }
        }

        // The left button is always hidden here and tagged under insert_id_button_left. onMeasure
        // only adjusts it while it is visible.
        if (leftButtonView != null) {
            leftButtonView.setVisibility(GONE);
            leftButtonView.setTag(R.id.insert_id_button_left, true);
        }
        if (liveTipsView != null) {
            liveTipsView.setVisibility(GONE);
        }

        // Title and short title each show only when their text is non-empty. Otherwise they are
        // set to GONE so they take no space.
        if (titleView != null) {
            if (TextUtil.isNotEmpty(adViewEntity.getTitle())) {
                titleView.setVisibility(VISIBLE);
                titleView.setText(adViewEntity.getTitle());
            } else {
                titleView.setVisibility(GONE);
            }
        }

        if (remindView != null) {
            if (TextUtil.isNotEmpty(adViewEntity.getAdShortTitle())) {
                remindView.setText(adViewEntity.getAdShortTitle());
                remindView.setVisibility(VISIBLE);
            } else {
                remindView.setVisibility(GONE);
            }
        }

        // The privacy info row appears only for interaction type 1 and shows the ad's compliance
        // info.
        if (qmAd.getInteractionType() == 1) {
            privacyInfoView.setVisibility(VISIBLE);
            privacyInfoView.setData(qmAd.getComplianceInfo());
            privacyInfoView.setMaxPublisherWidth(true);
        } else {
            privacyInfoView.setVisibility(GONE);
        }

        /**
         *  显示广告Logo标识
         */
        logoView.setText(AdLogoView.resolveSourceText(renderInfo.getSourceFrom(), renderInfo.getPartnerCode()));
        HashMap maps = qmAd.getExtraInfo();
        // Button text precedence: first the saas-auth branch, then the live order-reward branch,
        // then the interaction-type-1 download status, and finally qmAd's plain button text.
        if (leftButtonView != null && maps != null && maps.get("enable_saas_auth") == Boolean.TRUE) {
            //使用saas广告
            boolean isShow = qmAd.getLiveAdRoomInfo() != null
                    && qmAd.getLiveAdRoomInfo().isRewardCoin()
                    && qmAd.getQmAdBaseSlot() != null
                    && qmAd.getQmAdBaseSlot().getRewardConfig() != null
                    && qmAd.getQmAdBaseSlot().getRewardConfig().isOrderRewardEnabled();

            if (isShow) {
                String reward = qmAd.getQmAdBaseSlot().getRewardConfig().getOrderRewardCoin();
                // The leading placeholder character "1" occupies index 0. The CenteredImageSpan
                // over the range from 0 to 1 draws the dp_20 coin icon in its place, so the text
                // shows as the icon, the message, the reward amount and the coin unit.
                SpannableStringBuilder builder = new SpannableStringBuilder("1")
                        .append("一键关联抖音下单返").append(reward).append("金币");

                Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.ad_icon_excitation_gold);
                if (drawable != null) {
                    int size = getResources().getDimensionPixelSize(R.dimen.dp_20);
                    drawable.setBounds(0, 0, size, size);
                    CenteredImageSpan imageSpan = new CenteredImageSpan(drawable, 2);
                    builder.setSpan(imageSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }

                this.buttonReaderText.setText(builder);
                String msg = qmAd.toString();
                // The ad's toString is written to the log only in debug builds.
                if (AppContextHolder.isDebug()) {
                    KMAdLogCat.d("TTNativeAdAdapter", "csj 插页直播：" + msg);
                }
            } else {
                buttonReaderText.setText("一键关联抖音进直播间");
            }

        } else if (qmAd.isLiveAd() && qmAd.getLiveAdRoomInfo() != null && qmAd.getLiveAdRoomInfo().isRewardCoin()
                && qmAd.getQmAdBaseSlot() != null
                && qmAd.getQmAdBaseSlot().getRewardConfig() != null
                && qmAd.getQmAdBaseSlot().getRewardConfig().isOrderRewardEnabled()
        ) {
            // Same reward conditions as the saas branch, but only for live ads. The text is
            // shorter and the icon is sized dp_11.
            String reward = qmAd.getQmAdBaseSlot().getRewardConfig().getOrderRewardCoin();
            SpannableStringBuilder builder = new SpannableStringBuilder("下单返")
                    .append(reward).append("金币");
            Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ad_icon_excitation_gold,
                    getContext().getTheme());
            if (drawable != null) {
                int size = getResources().getDimensionPixelSize(R.dimen.dp_11);
                drawable.setBounds(0, 0, size, size);
                ImageSpan imageSpan = new ImageSpan(drawable);
                builder.setSpan(imageSpan, 0, 0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            buttonReaderText.setText(builder);
            String msg = qmAd.toString();
            if (AppContextHolder.isDebug()) {
                KMAdLogCat.d("TTNativeAdAdapter", "csj 插页直播：" + msg);
            }
        } else if (qmAd.getInteractionType() == 1 && downloadController != null) {
            // Starts from the ad's button text. Download controller status 3 replaces it with the
            // download-complete string, and status 1 with the downloading string. Any other status
            // keeps the ad's text.
            String buttonText = qmAd.getButtonText();
            if (downloadController.getStatus() == 3) {
                buttonText = getResources().getString(R.string.app_download_complete);
            } else if (downloadController.getStatus() == 1) {
                buttonText = getResources().getString(R.string.app_downloading_text);
            }
            buttonReaderText.setText(buttonText);
        } else {
            buttonReaderText.setText(qmAd.getButtonText());
        }
    }

    /**
     * frameView is made visible on every bind. A limit value of "2" keeps the frame clickable and
     * hands the frame, title and bottom remind layout to applyClickLimit. FENGLAN, VIVO and TANX
     * make the frame non-clickable, and every other platform clears its listener.
     */
    private void configureClickLimit() {
        frameView.setVisibility(VISIBLE);
        //点击区域开关
        if ("2".equals(adEntity.getConfig().getAdClickLimit())) {
            // setOnClickListener also marks the frame clickable, so the frame takes taps even
            // though this listener does nothing. bindClickViews later registers the same frame
            // with AdClickBinder, and onAdBound runs it after this method.
            frameView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            List<View> views = Arrays.asList(new View[]{frameView, titleView, bottomRemindLayout});
            AdUtil.applyClickLimit(views, adEntity.getConfig().getAdClickLimit());
        } else if (qmAd.getPlatform() == SourceType.FENGLAN
                || qmAd.getPlatform() == SourceType.VIVO
                || qmAd.getPlatform() == SourceType.TANX
        ) {
            frameView.setClickable(false);
        } else {
            frameView.setOnClickListener(null);
        }
    }

    /**
     * 设置标题的左边距
     *
     * @param margin
     */
    public void setTitleLeftMargin(int margin) {
        if (titleView.getLayoutParams() != null) {
            ((MarginLayoutParams) titleView.getLayoutParams()).leftMargin = margin;
        }
    }

    /**
     * An empty text leaves the current button label in place, but the progress bar is always
     * updated.
     */
    private void updateDownloadState(int progress, String textShow) {
        if (buttonReaderText != null && TextUtil.isNotEmpty(textShow)) {
            buttonReaderText.setText(textShow);
        }
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
        clearProgressHint();
    }

    /**
     * The auth reward guide is hidden first, so it shows only when this bind qualifies. Non-live
     * ads hide the avatar and coupon area and stop here.
     */
    private void bindLiveView() {
        if (authRewardGuideView != null) {
            authRewardGuideView.setVisibility(GONE);
        }
        if (!isLiveAd) {
            if (liveAvatarView != null) {
                liveAvatarView.setVisibility(GONE);
            }
            if (couponContainer != null) {
                couponContainer.setVisibility(GONE);
            }
            return;
        }
        if (qmAd == null) {
            return;
        }
        if (liveAvatarView != null) {
            liveAvatarView.setVisibility(VISIBLE);
        }
        if (adFromIcon != null) {
            adFromIcon.setVisibility(GONE);//广告推广icon
        }
        // The short title is split at the watching marker, and the part before the marker is shown
        // in red with the marker appended back. For example, if setupViews built "120人正在观看", the
        // red part is "120人".
        if (remindView != null && adViewEntity.getAdShortTitle().split("正在观看").length > 0) {
            String subStr = adViewEntity.getAdShortTitle().split("正在观看")[0];
            remindView.setText(Html.fromHtml(String.format("<font color='#FF4242'>%s</font>正在观看", subStr)));
        }

        // The guide needs non-empty auth gold in the room info and auth reward enabled in the
        // slot's reward config.
        if (qmAd.getLiveAdRoomInfo() != null && !TextUtils.isEmpty(qmAd.getLiveAdRoomInfo().getAuthGold())) {
            //展示授权返金币
            boolean canShow = qmAd.getQmAdBaseSlot() != null && qmAd.getQmAdBaseSlot().getRewardConfig() != null
                    && qmAd.getQmAdBaseSlot().getRewardConfig().isAuthRewardEnabled();
            if (canShow) {
                if (AdManager.isDebug()) {
                    Log.d("TTNativeAdAdapter", "updateLiveAdView: 授权返金币UI展示");
                }
                // The guide is created once and added to containerLayout, centred horizontally
                // with a dp_50 top margin. Later binds reuse it and only refresh its data and text
                // size.
                if (authRewardGuideView == null) {
                    authRewardGuideView = new AdAuthRewardGuideView(getContext());
                    RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    rp.topMargin = getResources().getDimensionPixelSize(R.dimen.dp_50);
                    rp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    containerLayout.addView(authRewardGuideView, rp);
                }
                authRewardGuideView.setData(qmAd.getQmAdBaseSlot());
                authRewardGuideView.setCoinTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.dp_12));
                authRewardGuideView.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Sets the inherited needsIdleRefresh flag, which resetViewState clears, and then shows the
     * cover.
     */
    public void showImageCover() {
        needsIdleRefresh = true;
        if (coverView != null) {
            coverView.setVisibility(VISIBLE);
        }
    }

    /**
     * Caches the SDK video view in videoView. Returns false when qmAd or context is missing, when
     * there is no video view, or when the view already has a parent. Returns true only when the
     * view was newly added to fill videoLayout.
     */
    public boolean attachVideoView() {
        if (qmAd == null || context == null) {
            return false;
        }
        if (videoView == null) {
            videoView = qmAd.getVideoView(context);
        }
        if (videoView == null || videoView.getParent() != null) {
            return false;
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        videoView.setLayoutParams(layoutParams);
        videoLayout.addView(videoView);
        return true;
    }

    public void createClickHandler() {
        // The handler is stored in the inherited countDownTimer field and receives the three card
        // views. onAttachedToWindow creates it only while that field is null.
        countDownTimer = new ClickHandler(cardAdView, card2View, card3View);
    }

    /**
     * True only when mobile playback is allowed and a network is connected.
     */
    public boolean isVideoEnabled() {
        return canPlayVideoOnMobile() && NetworkUtil.isNetworkConnected();
    }

    /**
     * Wi-Fi alone is enough. Without Wi-Fi, isVideoEnabled decides.
     */
    public boolean isVideoAllowed() {
        return NetworkUtil.isWifiConnected() || isVideoEnabled();
    }

    /**
     * The cover loads the ad's first image url at the cover's measured size. When that url is
     * empty, ImageUrlLoader is asked for a frame url from the video url, and that frame is loaded
     * in the callback. In that case the measured size is read inside the callback.
     */
    public void loadImages() {
        if (coverView != null) {
            if (TextUtils.isEmpty(adViewEntity.getImageUrl1())) {
                if (renderInfo != null) {
                    ImageUrlLoader.loadVideoFrameUrl(renderInfo.getVideoUrl(), new Consumer<String>() {
                        @Override
                        public void accept(String url) {
                            coverView.setImageURI(url, coverView.getMeasuredWidth(), coverView.getMeasuredHeight());
                        }
                    });
                }
            } else {
                coverView.setImageURI(adViewEntity.getImageUrl1(), coverView.getMeasuredWidth(), coverView.getMeasuredHeight());
            }
        }
        // The background continues only when it is attached, visible, and load-on-measure is
        // enabled.
        if (backgroundView == null || backgroundView.getParent() == null
                || backgroundView.getVisibility() != VISIBLE || !AdUtil.isLoadImageOnMeasure()) {
            return;
        }
        if (!TextUtils.isEmpty(adViewEntity.getImageUrl1())) {
            // The blurred copy of the first image, using radius 30 in Fresco's BlurPostprocessor,
            // is requested once per bind.
            if (!blurApplied) {
                blurApplied = true;
                backgroundView.setVisibility(VISIBLE);
                backgroundView.setImageURI(adViewEntity.getImageUrl1(), new QMDraweeView.RequestCustomizer() {
                    @Override
                    public void customBuilders(@Nullable Uri uri, @NonNull ImageRequestBuilder imageRequestBuilder, @NonNull AbstractDraweeControllerBuilder abstractDraweeControllerBuilder, @NonNull ImageDecodeOptionsBuilder imageDecodeOptionsBuilder) {
                        imageRequestBuilder.setPostprocessor(new BlurPostprocessor(getContext(), 30));
                    }
                });
            }
        } else {
            // With no image url, the background is cleared and made INVISIBLE. Every later call
            // then returns early at the visibility check until something makes the background
            // visible again.
            backgroundView.setImageURI("");
            backgroundView.setVisibility(INVISIBLE);
        }
    }

    /**
     * Uses the same choice as the GDT path: low performance mode or disallowed video shows the
     * image cover. Here, though, the video view is attached and options are bound only when the
     * video branch is taken.
     */
    public void renderDefault() {
        if (AdUtil.isLowPerformanceMode(adEntity, renderInfo)
                || !isVideoAllowed()) {
            renderInfo.setRenderType("adimage");
            showImageCover();
        } else {
            if (coverView != null) {
                coverView.setVisibility(INVISIBLE);
            }
            attachVideoView();
            qmAd.bindVideoOptions(getQmVideoOptions());
            renderInfo.setRenderType("adrender");
            countMobileVideoPlay();
        }
    }

    /**
     * Undoes what attaching and binding set up. It clears the idle-refresh flag, removes the
     * lifecycle observer added in onAttachedToWindow, stops animations and clears the
     * selected-show state.
     */
    public void resetViewState() {
        needsIdleRefresh = false;
        if (context != null) {
            ((FragmentActivity) context).getLifecycle().removeObserver(this);
        }
        stopAnimation();
        AdManager.getAdState().setAdSelectedShow(false);
        if (videoLayout != null) {
            // removeAllViewsInLayout removes the children without the layout request and
            // invalidation that removeAllViews would trigger.
            videoLayout.removeAllViewsInLayout();
        }
        shakeView = null;
        if (shakeContainer != null) {
            shakeContainer.removeAllViews();
            shakeContainer.setVisibility(GONE);
        }
        if (couponContainer != null) {
            couponContainer.removeAllViews();
            couponContainer.setVisibility(GONE);
        }
        // contentView is detached from its parent and every child of this view is removed. After
        // this, setupData is the method that adds contentView back.
        AdUtil.removeFromParent(contentView);
        removeAllViews();
        releaseResources();
    }

    /**
     * shake view 如果需要点击，需要layout
     */
    public void requestParentLayout() {
        View parentView = this;
        while (true) {
            ViewParent parentViewTemp = parentView.getParent();
            if (parentViewTemp != null && parentViewTemp instanceof View) {
                if (parentViewTemp instanceof BaseAdContainerView) {
                    parentViewTemp.requestLayout();
                    break;
                }
                parentView = (View) parentViewTemp;
            } else {
                break;
            }
        }
    }

    /**
     * 点击回调，处理响应事件
     */
    public void bindClickListeners(List<View> viewList, final List<View> extraViews) {
        AdClickListener adClickListener = new AdClickListener() {

            @Override
            public void show(View view) {
            }

            @Override
            public void onAdClick(View view, String linkUrl) {
                // Lets the swipe helper know that a click happened before any other handling.
                if (swipeTouchHelper != null) {
                    swipeTouchHelper.notifyClick();
                }
                if (qmAd.getInteractionType() == 1) {
                    // For interaction type 1, only a tap on downloadContainer or on the bottom
                    // remind layout's parent can act. It pauses the download only when the tap is
                    // not a compliance click and the controller status is 1.
                    if (view == InsertPageBookmarkAdView.this.downloadContainer
                            || (InsertPageBookmarkAdView.this.bottomRemindLayout != null
                            && view == InsertPageBookmarkAdView.this.bottomRemindLayout.getParent())) {
                        //response download click
                        if (!isComplianceClick
                                && downloadController != null
                                && downloadController.getStatus() == 1) {
                            downloadController.pauseDownload();
                        }
                    }
                } else {
                    // For other interaction types, the click time is recorded and the click is
                    // passed to AdUtil.handleAdClick.
                    clickTime = System.currentTimeMillis();
                    AdUtil.handleAdClick(renderInfo);
                }
                if (view != null) {
                    clickViewId = view.getId();
                }
                // Stores the display time in milliseconds as a string. For example, an exposure
                // starting at 1000 and a click at 3500 store "2500". Nothing is stored before the
                // first selection, while exposureStartTime is 0.
                if (exposureStartTime > 0 && (System.currentTimeMillis() - exposureStartTime) > 0) {
                    renderInfo.getQmAdBaseSlot().setStatisticParam("showduration", System.currentTimeMillis() - exposureStartTime + "");
                }
                // Only QM-platform ads open the link here, and only when the link url is
                // non-empty.
                if (renderInfo.getPlatform() == SourceType.QM) {
                    if (TextUtil.isNotEmpty(linkUrl)) {
                        AdLinkOpener.openLink(context, linkUrl);
                    }
                }
            }

            @Override
            public void onADExposed() {

            }

        };
        AdClickBinder.bindViews(renderInfo, InsertPageBookmarkAdView.this, viewList, extraViews, adClickListener);
    }

    /**
     * 绑定各种关闭，举报按钮等
     */
    public void bindButtons() {
        // The close button reports a direct close with the ad unit id and scene. The report button
        // ignores fast repeat clicks and then opens the feedback dialog for this response.
        qmAd.setLogoClickListener(logoView);
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AdManager.getAdProvider().getCloseManager().onDirectClose(adEntity.getAdUnitId(),
                        adEntity.getScene());
            }
        });

        reportView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastClick()) {
                    return;
                }
                AdUtil.showFeedbackDialog(context, true, true, true, false, renderInfo);
            }
        });
    }

    @Override
    public void bindAdData(@NonNull AdResponsePackage adResponsePackage, AdEntity adEntity) {
        if (AdManager.isDebug()) {
            Log.d(LOG_TAG, "updateViewData");
        }
        // renderInfo is set before super runs, so anything the base class triggers during binding
        // can already read it.
        renderInfo = AdUtil.getResponse(adResponsePackage);
        super.bindAdData(adResponsePackage, adEntity);
    }

    @Override
    public void startAnimation() {
        super.startAnimation();
        // The avatar animates only for live ads and only outside low performance mode.
        // stopAnimation stops the avatar for every ad.
        if (qmAd != null && isLiveAd && liveAvatarView != null) {
            if (!AdUtil.isLowPerformanceMode(adEntity, renderInfo)) {
                liveAvatarView.startAnimation();
            }
        }
    }

    @Override
    public void stopAnimation() {
        super.stopAnimation();
        if (liveAvatarView != null) {
            liveAvatarView.stopAnimation();
            liveAvatarView.clearAnimation();
        }
    }

    /**
     * 持有的数据
     */
    @Override
    public void setupViews() {
        if (qmAd == null) {
            return;
        }
        isLiveAd = qmAd.isLiveAd();
        String tempTitle = qmAd.getTitle();
        String tempDesc = qmAd.getDesc();
        String adTitle = AdUtil.chooseText(tempTitle, tempDesc, true);
        adViewEntity.setTitle(adTitle);
        // The single image url is preferred. Otherwise the first entry of the image list is cast
        // to QMImage and supplies the url and size.
        if (!TextUtils.isEmpty(qmAd.getImgUrl())) {
            adViewEntity.setImageUrl1(qmAd.getImgUrl());
            adViewEntity.setWidth(qmAd.getImageWidth());
            adViewEntity.setHeight(qmAd.getImageHeight());
        } else if (TextUtil.isNotEmpty(qmAd.getImgList())) {
            QMImage qmImage = (QMImage) qmAd.getImgList().get(0);
            adViewEntity.setImageUrl1(qmImage.getImageUrl());
            adViewEntity.setWidth(qmImage.getImageWidth());
            adViewEntity.setHeight(qmImage.getImageHeight());
        }
        //推广owner
        adViewEntity.setAdOwnerIcon(qmAd.getIconUrl());
        String adOwner = AdUtil.chooseText(tempDesc, tempTitle, false);
        // QM-platform ads with interaction type 1 use the app name as the owner text. When the
        // name is empty they fall back to the chosen description or title.
        if (qmAd.getPlatform() == SourceType.QM) {
            if (qmAd.getInteractionType() == 1) {
                adOwner = qmAd.getAppName();
                if (TextUtils.isEmpty(adOwner)) {
                    adOwner = AdUtil.chooseText(tempDesc, tempTitle, false);
                }
            }
        }
        // For live ads with room info, the owner text becomes the formatted watch count followed
        // by the watching marker, which bindLiveView later splits and colours.
        if (isLiveAd) {
            LiveAdRoomInfo liveAdRoomInfo = qmAd.getLiveAdRoomInfo();
            if (liveAdRoomInfo != null) {
                bindLiveInfo(liveAdRoomInfo);
                adOwner = AdUtil.formatWatchCount(liveAdRoomInfo.getWatchCount()) + "人正在观看";
            }
        }
        adViewEntity.setAdShortTitle(adOwner);
        // The finished entity is shared with the video layout and the cover, and the cover also
        // gets the chosen title.
        if (videoLayout != null) {
            videoLayout.setAdViewEntity(adViewEntity);
        }
        if (coverView != null) {
            coverView.setAdViewEntity(adViewEntity);
            coverView.setTitle(adTitle);
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Under debug logging, a 2px red outline inset by 1px is drawn before the children, so the
        // children paint over it.
        if (LogCat.isLogDebug()) {
            Paint paint1 = getPaint();
            paint1.setColor(Color.RED);
            paint1.setStyle(Paint.Style.STROKE);
            paint1.setStrokeWidth(2);
            canvas.drawRect(1, 1, getMeasuredWidth() - 1, getMeasuredHeight() - 1, paint1);
        }
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The swipe helper sees every event, including those that children go on to consume.
        // Normal dispatch then runs unchanged.
        if (swipeTouchHelper != null) {
            swipeTouchHelper.handleTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onAdVisible() {
        super.onAdVisible();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.qmad_insert_bookmark_ad_layout;
    }

    /**
     * Creates the anti-aliased paint on first use and then reuses it.
     */
    public Paint getPaint() {
        if (paint == null) {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }
        return paint;
    }

    @Override
    public void setupData() {
        if (leftButtonView != null) {
            leftButtonView.addAttachedView(liveTipsView);
        }
        bottomFixSpace = getResources().getDimensionPixelOffset(R.dimen.dp_44);
        ((MarginLayoutParams) containerLayout.getLayoutParams()).bottomMargin = bottomFixSpace;
        // contentView must have no parent here. resetViewState detaches it so that a later
        // setupData call can add it again.
        addView(contentView);

        if (qmAd != null) {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // qmAd receives this view and contentView with full-width, wrap-content params.
            qmAd.insertAdContainer(this, contentView, layoutParams);
        }
        // A new download listener is registered only for interaction type 1 when a download
        // controller exists.
        if (downloadController != null &&
                qmAd != null
                && qmAd.getInteractionType() == 1) {
            downloadController.addDownloadListener(new DownloadListener2());
        }

        // Overflow height and button height come from the ad config when one exists. The bottom
        // fixed space is passed to limitLayout in either case.
        if (limitLayout != null) {
            if (adEntity != null && adEntity.getConfig() != null) {
                limitLayout.setOverflowH(adEntity.getConfig().getBmOverflowH());
                limitLayout.setBmBtnH(adEntity.getConfig().getBmBtnH());
            }
            limitLayout.setBottomFixSpace(bottomFixSpace);
        }
        if (downloadContainer != null) {
            downloadContainer.setInsertPageSwipeClickHelper(swipePolicy);
        }
        if (slideView != null) {
            slideView.setInsertPageSwipeClickHelper(swipePolicy);
        }

        // Slide mode defaults to "3" when there is no ad. The slide view shows only in mode "4";
        // in other modes it is INVISIBLE, so it still keeps its place in the layout.
        String slideMode = qmAd == null ? "3" : qmAd.getClickSwipeType();
        swipePolicy.init(adEntity, slideMode);
        if (slideView != null) {
            slideView.setVisibility("4".equals(swipePolicy.getSlideMode()) ?
                    VISIBLE : INVISIBLE);
            if (AdManager.isDebug()) {
                Log.d("AdSwipeClickPolicy", "slidemode=" + swipePolicy.getSlideMode() + ", slideView visible: " + slideView.getVisibility());
            }
        }

        // The helper is created once and reused across binds, but setSwipePolicy is called again
        // on every setupData.
        if (swipeTouchHelper == null) {
            swipeTouchHelper = new SwipeTouchHelper(this) {
                @Override
                public void onSwipeFinished() {
                    String afterMode = swipePolicy.getSlideMode();
                    /**
                     *  有滑动的插页记录滑动激励
                     */
                    if (!rewardTriggered && "3".equals(afterMode)) {
                        if (renderInfo != null) {
                            rewardTriggered = true;
                            AdEventReporter.getInstance().reportSwipeReward(renderInfo.getQmAdBaseSlot());
                        }
                    }
                }
            };
        }
        swipeTouchHelper.setSwipePolicy(swipePolicy);

    }

    /**
     * Clears per-ad state so the view can show another ad. It resets card rotation, texts, images,
     * the blur flag, renderInfo, the reward flag and the swipe policy.
     */
    @Override
    public void releaseResources() {
        super.releaseResources();
        if (cardAdView != null) {
            cardAdView.setRotation(0);
        }
        if (card2View != null) {
            card2View.setRotation(0);
        }
        if (card3View != null) {
            card3View.setRotation(0);
        }

        if (titleView != null) {
            titleView.setText("");
        }

        if (remindView != null) {
            remindView.setText("");
        }

        if (buttonReaderText != null) {
            buttonReaderText.setText("");
        }
        if (leftButtonView != null) {
            leftButtonView.setVisibility(View.GONE);
        }
        if (coverView != null) {
            coverView.setImageURI("");
        }
        if (backgroundView != null) {
            backgroundView.setImageURI("");
        }
        blurApplied = false;
        if (adFromIcon != null) {
            adFromIcon.setImageURI("");
        }

        renderInfo = null;
        rewardTriggered = false;
        swipePolicy.reset();

        if (progressBar != null) {
            // The progress bar is filled to 100 again.
            progressBar.setProgress(100);
        }
        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
        }
        setVisibility(VISIBLE);
        // Dropping the cached video view makes the next attachVideoView call ask qmAd for its view
        // again.
        videoView = null;
        liveCouponView = null;
        // Every view that was bound for clicks loses its listener and clickability, so a recycled
        // view does not forward taps for the previous ad.
        if (TextUtil.isNotEmpty(clickableViews)) {
            for (View view : clickableViews) {
                view.setOnClickListener(null);
                view.setClickable(false);
            }
        }
        if (TextUtil.isNotEmpty(extraViews)) {
            for (View view : extraViews) {
                view.setOnClickListener(null);
                view.setClickable(false);
            }
        }
        if (coverView != null) {
            coverView.setVisibility(VISIBLE);
            coverView.setImageURI("");
        }
    }

    /**
     * 空闲时刷新图片
     */
    @Override
    public void onIdleRefresh() {
        // Reloads the cover and background images.
        loadImages();
    }

    @Override
    public void onAdBound() {
        // The click limit runs before bindClickViews, so the frame's own listener is in place
        // before AdClickBinder registers the frame.
        configureClickLimit();
        bindDataViews();
        bindLiveView();
        bindButtons();
        onAdVisible();
        bindClickViews();
        // Emptying videoLayout first gives any cached video view a null parent, so attachVideoView
        // can add it back.
        videoLayout.removeAllViewsInLayout();
        // Only material type 1 goes through the platform video path. Any other type marks the
        // render as "adrender" and shows the cover image.
        if (qmAd.getMaterialType() == 1) {
            renderByPlatform();
        } else {
            renderInfo.setRenderType("adrender");
            showImageCover();
        }
        notifyAdRender();
    }

    @Override
    public void onAttachedToWindow() {
        // Restores full alpha on the bottom button, remind layout and title, creates the click
        // handler once, and adds this view as a lifecycle observer. resetViewState removes that
        // observer on detach.
        super.onAttachedToWindow();
        if (AdManager.isDebug()) {
            Log.d(LOG_TAG, "onAttachedToWindow");
        }
        if (downloadContainer != null) {
            downloadContainer.setAlpha(1f);
        }
        if (bottomRemindLayout != null) {
            bottomRemindLayout.setAlpha(1f);
        }

        if (titleView != null) {
            titleView.setAlpha(1f);
        }
        if (countDownTimer == null) {
            createClickHandler();
        }

        if (context != null) {
            ((FragmentActivity) context).getLifecycle().addObserver(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        resetViewState();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When the helper exists, it alone decides whether touches are taken from the children.
        if (swipeTouchHelper == null) {
            return super.onInterceptTouchEvent(ev);
        }
        return swipeTouchHelper.shouldIntercept(ev);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Images load during measure only when the cover is attached and visible and
        // load-on-measure is enabled.
        if (coverView != null && coverView.getParent() != null
                && coverView.getVisibility() == VISIBLE && AdUtil.isLoadImageOnMeasure()) {
            loadImages();
        }
        detachBottomLayout();
        //处理按钮文案不换行
        if (leftButtonView != null && leftButtonView.getVisibility() == VISIBLE) {
            if (AdManager.isDebug()) {
                Log.d(LOG_TAG, "handleLeftRightClickBtn: tipsKMMainButton.getLineCount()=" + buttonReaderText.getLineCount());
            }
            // If the button text wraps onto more than one line while the left button is visible,
            // the left button is hidden and detached from the tips view. Both views then request
            // layout so the text gets the freed width.
            if (buttonReaderText.getLineCount() > 1) {
                leftButtonView.removeAttachedView(liveTipsView);
                leftButtonView.setVisibility(GONE);
                leftButtonView.requestLayout();
                buttonReaderText.requestLayout();
            }
        }
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        super.onStop(owner);
    }

    @Override
    public void playVideo() {
        if (qmAd != null) {
            qmAd.startVideo();
        }
    }

    /**
     * The flag is stored even when no ad is bound. Selecting records the exposure start that
     * onAdClick uses for the display time, then notifies qmAd and may add the shake view.
     */
    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
        if (qmAd == null) {
            return;
        }
        if (selected) {
            exposureStartTime = System.currentTimeMillis();
        }
        notifyActiveChanged(selected);
        showShakeView(selected);
    }

    @Override
    public void setTag(Object obj) {
        super.setTag(obj);
        // A null tag triggers the full detach cleanup, meaning super's onDetachedFromWindow and
        // then resetViewState, even when the view is still attached.
        if (obj == null) {
            onDetachedFromWindow();
        }
    }

    @Override
    public void stopVideo() {
        if (qmAd != null) {
            qmAd.stopVideo();
        }
    }

    /**
     * Mirrors download progress into the button text and progress bar. The progress field keeps
     * the last reported percent, which starts at 0 and is reused by onDownloadStart.
     */
    public class DownloadListener2 implements DownloadCallback {
        public static final String DOWNLOAD_TAG = "DOWNLOAD";
        public static final int MAX_PROGRESS = 100;
        public int progress = 0;

        @Override
        public void onDownloadStart() {
            if (AdManager.isDebug()) {
                LogCat.d(DOWNLOAD_TAG, "onDownloadStart");
            }
            // Formats the downloading string with the stored progress, which is 0 for a fresh
            // listener.
            updateDownloadState(progress, String.format(getResources().getString(R.string.app_downloading), progress));
        }

        @Override
        public void onDownloadActive(int percent, long totalBytesSize, long currentBytesSize, String fileDir, String fileName) {
            if (AdManager.isDebug()) {
                LogCat.d(DOWNLOAD_TAG, "onDownloadActive: " + currentBytesSize + "/" + totalBytesSize);
            }
            // Remembers the percent so that a later start shows it, then updates the bar and text.
            progress = percent;
            updateDownloadState(percent, String.format(getResources().getString(R.string.app_downloading), progress));
        }

        @Override
        public void onInstallStarted(String packageName) {
            if (AdManager.isDebug()) {
                LogCat.d(DOWNLOAD_TAG, "onInstallStarted: " + packageName);
            }
            // The empty text keeps the current label while the bar is filled.
            updateDownloadState(MAX_PROGRESS, "");
        }

        @Override
        public void onDownloadFailed(int percent, long totalBytesSize, long currentBytesSize, String fileDir, String fileName) {
            if (AdManager.isDebug()) {
                LogCat.d(DOWNLOAD_TAG, "onDownloadFailed: " + currentBytesSize + "/" + totalBytesSize);
            }
            // A failure fills the bar and shows the retry text. The reported percent is ignored.
            updateDownloadState(MAX_PROGRESS, getResources().getString(R.string.app_download_retry));
        }

        @Override
        public void onDownloadPaused(int percent, long totalBytesSize, long currentBytesSize, String fileDir, String fileName) {
            if (AdManager.isDebug()) {
                LogCat.d(DOWNLOAD_TAG, "onDownloadPaused: " + currentBytesSize + "/" + totalBytesSize);
            }
            // A pause keeps the reported percent on the bar and shows the pause text.
            progress = percent;
            updateDownloadState(percent, getResources().getString(R.string.app_download_pause));
        }

        @Override
        public void onDownloadFinished(long totalBytesSize, String fileDir, String fileName) {
            if (AdManager.isDebug()) {
                LogCat.d(DOWNLOAD_TAG, "onDownloadFinished: " + fileDir);
            }
            // A finished download fills the bar and shows the download-complete string, which
            // onAdBound also uses for status 3.
            updateDownloadState(MAX_PROGRESS, getResources().getString(R.string.app_download_complete));
        }

        @Override
        public void onInstalled(String fileName) {
            if (AdManager.isDebug()) {
                LogCat.d(DOWNLOAD_TAG, "onInstalled: " + fileName);
            }
            updateDownloadState(MAX_PROGRESS, getResources().getString(R.string.app_installed));
        }
    }

}

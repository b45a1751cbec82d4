/*
 * Hosts one inserted page ad inside a reader page. It inflates a fixed layout, places the ad view
 * in a padded container, and sizes that container to leave room for a top margin, an 80dp band, a
 * bottom safe area and an optional 40dp tip. It then decorates the ad with text links, a
 * play-video tip bubble and floating bubbles. setAdView sets the order: attach the view, place
 * text links and set description visibility, style the back row, add the tip, post bubble setup so
 * it runs after layout, and start the text chain. Selection and window focus start, resume or
 * pause the bubble animation, and reset clears everything so the view can take another ad.
 */
package com.torlebex.qmad.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.dalsavel.mobad.entity.bean.AnimateStyle;
import com.torlebex.qmutil.TextUtil;
import com.dalsavel.mobad.util.animate.BubbleFloatHelper;
import com.dalsavel.mobad.util.animate.BubbleFloatHolder;
import com.torlebex.qmad.R;
import com.torlebex.qmad.entity.AdTextLinkEntity;
import com.torlebex.qmad.entity.SelfOperatorAd;
import com.torlebex.qmad.model.entity.AdWordLinkStrategy;
import com.torlebex.qmad.qmsdk.config.Position;
import com.torlebex.qmad.ui.viewstyle.InsertPageAdView;
import com.torlebex.qmres.utils.PerformanceConfig;
import com.torlebex.qmsdk.base.ui.BaseProjectActivity;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdManager;
import unnamed.AdData;
import unnamed.AdResponseWrapper;
import com.torlebex.qmad.utils.AdUtil;
import unnamed.AnimateStyleAd;
import unnamed.ClickUtil;
import unnamed.CounterStore;
import unnamed.DownloadTask;
import unnamed.LinearBubbleHolder;
import unnamed.MiddleBubbleHolder;
import unnamed.TextChainHelper;

public class AdContainerViewGroup extends BaseInsertAdContainerView {
    public final String logTag = "AdContainerViewGroup";

    /**
     * Only its layout-params height is read, in measureAdContainer, as the top height to subtract;
     * its measured height is not used.
     */
    public View bangMarginView;
    public FrameLayout backFrameLayout;
    public TextView backTextView;
    public ImageView backImageView;
    /**
     * Receives the ad view; each measure pass caps its height at availableHeight and then pins its
     * layout height to the result.
     */
    public AdParentFrameLayout adContainer;
    public FrameLayout textChainLayout;
    public View backRootView;
    public FrameLayout textChainEndLayout;
    public TextView goOnTipView;
    public View safeAreaView;
    public View placeHolderView;
    public ConstraintLayout descriptionLayout;
    /**
     * Set by addPlayVideoTip when the play-video tip applies. While true, measuring reserves 40dp
     * and setupBubble returns at once, so the tip and floating bubbles never appear together.
     * Cleared by reset.
     */
    public boolean showBubbleTip;

    /**
     * Created lazily by setupTextChain and reused for later ads until the view is discarded.
     */
    public TextChainHelper textChainHelper;
    /**
     * Null until setupBubble builds it. Once set, setupBubble returns early, so it is built at
     * most once per ad; reset destroys it and sets it back to null.
     */
    public BubbleFloatHelper bubbleFloatHelper;

    /**
     * Recomputed on every measure pass as the height cap for adContainer; reset sets it to 0.
     */
    public int availableHeight;

    public AdContainerViewGroup(@NonNull Context context) {
        this(context, null);
    }

    public AdContainerViewGroup(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdContainerViewGroup(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    /**
     * setAdView posts this so bubble regions are read from screen positions after layout. It
     * removes any other pending posts of itself first, so repeated posts run setup once, and reset
     * also removes it.
     */
    public Runnable bubbleSetupTask = new Runnable() {
        @Override
        public void run() {
            removeCallbacks(this);
            setupBubble();
        }
    };

    /**
     * Does nothing when isChange is false, so the existing layout params stay in place.
     */
    private void setAdContainerCenterInScreen(boolean isChange) {
        if (adContainer == null) {
            return;
        }
        if (isChange) {
            // The new params fix the container at its last measured width and height.
            ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(adContainer.getMeasuredWidth(),
                    adContainer.getMeasuredHeight());
            // Constraining all four edges to cl_root centers the container both horizontally and
            // vertically.
            lp.topToTop = lp.rightToRight = lp.leftToLeft = lp.bottomToBottom = R.id.cl_root;
            adContainer.setLayoutParams(lp);
        }
    }

    /**
     * Must run right after inflation. measureAdContainer dereferences bangMarginView, safeAreaView
     * and adContainer directly, so those ids must exist in the layout.
     */
    private void bindViews(View rootView) {
        bangMarginView = rootView.findViewById(R.id.view_margin_screen_bang);
        backFrameLayout = rootView.findViewById(R.id.fl_back);
        backTextView = rootView.findViewById(R.id.tv_back);
        backImageView = rootView.findViewById(R.id.iv_back);
        adContainer = rootView.findViewById(R.id.ad_container);
        textChainLayout = rootView.findViewById(R.id.text_chain_fl);
        backRootView = rootView.findViewById(R.id.rl_back_root);
        textChainEndLayout = rootView.findViewById(R.id.text_chain_end_fl);
        goOnTipView = rootView.findViewById(R.id.tv_go_on_tip);
        descriptionLayout = rootView.findViewById(R.id.rl_description);
        safeAreaView = rootView.findViewById(R.id.view_safe);
        placeHolderView = rootView.findViewById(R.id.view_place_holder);
    }

    @Override
    public void onDeselected() {
        // Only pauses the bubbles, so a later onSelected can resume the same animation.
        dispatchDeselected();
        if (bubbleFloatHelper != null) {
            bubbleFloatHelper.pause();
        }
    }

    @Override
    public void initView() {
        // Passing this as root attaches the inflated children directly to this view.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.reader_ad_insert_content, this);
        bindViews(rootView);
    }

    @Override
    public void reset() {
        if (adContainer != null) {
            adContainer.removeAllViews();
            // The play-video tip is added to the container's parent, not to the container, so it
            // is removed by scanning the container's siblings.
            if (adContainer.getParent() instanceof ViewGroup) {
                ViewGroup tipParent = (ViewGroup) adContainer.getParent();
                // Walks backwards so removing at index i does not shift the children still to be
                // checked.
                for (int i = tipParent.getChildCount() - 1; i >= 0; i--) {
                    if (tipParent.getChildAt(i) instanceof MobilePlayVideoTipView) {
                        tipParent.removeViewAt(i);
                    }
                }
            }
        }
        if (bubbleFloatHelper != null) {
            // Destroying and clearing the helper lets the next onSelected or posted task build a
            // new one for the next ad.
            bubbleFloatHelper.destroy();
            bubbleFloatHelper = null;
        }
        // Drops any pending setup so it cannot run against the emptied container.
        removeCallbacks(bubbleSetupTask);
        availableHeight = 0;
        showBubbleTip = false;
        super.reset();
    }

    @Override
    public TextView getTipsTextView() {
        return goOnTipView;
    }

    /**
     * Chooses where a text link goes and whether the description shows. For offline ads or missing
     * wrapper, slot, entity or config it returns without touching visibility. Self-operated ads
     * always hide the description and get no link.
     */
    @Override
    public void onAdExposed() {
        AdResponseWrapper adResponseWrapper = AdUtil.getResponseWrapper(adResponsePackage);
        if (offlineAd || adResponseWrapper == null || adResponseWrapper.getQmAdBaseSlot() == null
                || adEntity == null || adResponseWrapper.getAdDataConfig() == null) {
            return;
        }
        boolean textChainCDN = "2".equals(adResponseWrapper.getQmAdBaseSlot().getTextChainMode());  //是否开启了文字链cdn
        boolean isSelfOperatorAd = adResponseWrapper.getQMAd() instanceof SelfOperatorAd;
        if (isSelfOperatorAd) {
            descriptionLayout.setVisibility(GONE);
            return;
        }
        if (Position.BOOK_STOP_AD.getAdUnitId().equals(adEntity.getAdUnitId())) {
            AdManager.getInstance().getWordLinkCache().setCount(3, 1);
        }
        AdWordLinkStrategy strategy = new AdWordLinkStrategy();
        // True only with a positive force-stay time, a countdown policy and an ad that is not
        // self-operated. It is passed to the strategy that picks the link.
        boolean isForceStayTimeEnough = adResponseWrapper.getForceStayTime() > 0
                && AdUtil.isCountdownPolicy(adEntity.getPolicy()) && !(adResponseWrapper.getQMAd() instanceof SelfOperatorAd);
        AdTextLinkEntity textLink = strategy.getWordLinkType(adEntity, adEntity.getAdUnitId(),
                adResponseWrapper.getQmAdBaseSlot().getTextLinkConfig(), isForceStayTimeEnough);
        // When the slot's text chain mode is "2", any link from the strategy is ignored here;
        // setupTextChain starts TextChainHelper for that mode instead.
        if (textLink == null || textChainCDN) {
            descriptionLayout.setVisibility(VISIBLE);
            //没有文字链或没走接口组装广告，显示描述
        } else {
            // Positions 1 and 3 put the link in textChainLayout and show the description.
            // Positions 2 and 4 put it in textChainEndLayout and hide the description. Positions 1
            // and 2 reset cache count 1; positions 3 and 4 reset count 3. Any other position adds
            // no link.
            switch (textLink.getTextLinkPos()) {
                case 1:
                    AdManager.getInstance().getWordLinkCache().resetCount(1, false);
                    addTextLinkView(textChainLayout, textLink);
                    descriptionLayout.setVisibility(VISIBLE);
                    break;
                case 2:
                    AdManager.getInstance().getWordLinkCache().resetCount(1, false);
                    descriptionLayout.setVisibility(GONE);
                    addTextLinkView(textChainEndLayout, textLink);
                    break;
                case 3:
                    AdManager.getInstance().getWordLinkCache().resetCount(3, false);
                    descriptionLayout.setVisibility(VISIBLE);
                    addTextLinkView(textChainLayout, textLink);
                    break;
                case 4:
                    AdManager.getInstance().getWordLinkCache().resetCount(3, false);
                    descriptionLayout.setVisibility(GONE);
                    addTextLinkView(textChainEndLayout, textLink);
                    break;
                default:
                    break;
            }
            // For link types other than 1, 2 and 3, the description is forced visible again. For
            // example, position 2 with type 5 ends with the link in the end layout and the
            // description showing.
            switch (textLink.getTextLinkType()) {
                case 1:
                case 2:
                case 3:
                    break;
                default:
                    descriptionLayout.setVisibility(VISIBLE);
                    break;
            }
        }
    }

    /**
     * Builds the bubble helper if there is none, then starts it the first time or resumes it
     * afterwards. setupBubble can leave the helper null (tip shown, low-end device, no
     * InsertPageAdView, or not exactly five bubble views), and then this only dispatches
     * selection.
     */
    @Override
    public void onSelected() {
        dispatchSelected();
        if (bubbleFloatHelper == null) {
            setupBubble();
        }
        if (bubbleFloatHelper != null) {
            if (bubbleFloatHelper.isStarted()) {
                bubbleFloatHelper.resume();
            } else {
                bubbleFloatHelper.start(this);
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The container is padded and its layout height fixed before super measures the children,
        // so super sees the final container size.
        measureAdContainer(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Pausing on focus loss and resuming on regain does nothing until setupBubble has built
        // the helper.
        if (hasWindowFocus) {
            if (bubbleFloatHelper != null) {
                bubbleFloatHelper.resume();
            }
        } else {
            if (bubbleFloatHelper != null) {
                bubbleFloatHelper.pause();
            }
        }
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        LogCat.d(logTag, visibility);
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        // After the normal request, this posts a forced exact measure and layout at the current
        // size, and swallows any exception. Each call posts a new runnable, so several requests
        // queue several passes.
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
                    layout(getLeft(), getTop(), getRight(), getBottom());
                } catch (Exception ignored) {
                }
            }
        });
    }

    /**
     * Computes the container's height cap. Example at density 3: height 2000, bang margin 60, 80dp
     * = 240, bottom safe area 100, no tip. Then availableHeight = 2000 - (60 + 240 + 100 + 0) =
     * 1600. If the container measures 1200, the gap is (2000 - 1200) / 2 = 400, which exceeds 100
     * + 90 (30dp), so centering is considered.
     */
    public final void measureAdContainer(int widthMeasureSpec, int heightMeasureSpec) {
        int bangMarginHeight = bangMarginView.getLayoutParams().height;
        int containerWidth = MeasureSpec.getSize(widthMeasureSpec);
        int availableSpaceHeight = MeasureSpec.getSize(heightMeasureSpec);
        AdResponseWrapper adResponseWrapper = AdUtil.getResponseWrapper(adResponsePackage);
        int safeAreaTopHeight;
        int safeAreaSideWidth;
        int safeAreaBottomHeight;

        // 1: 顶部安全区, 2: 两侧安全区, 3: 底部安全区
        if (adResponseWrapper != null && (adResponseWrapper.getQMAd() instanceof SelfOperatorAd
                || adResponseWrapper.isMiddleVerticalStyle())) {
            // Self-operated ads and the middle vertical style use the plain safe-area rates; all
            // other ads use the horizontal rates. Each size comes from AdUtil.calcSafeArea with
            // that rate and the spec sizes.
            safeAreaTopHeight = AdUtil.calcSafeArea(
                    1, adEntity.getConfig().getTopSafeHeightRate(), containerWidth,
                    availableSpaceHeight);
            safeAreaSideWidth = AdUtil.calcSafeArea(
                    2, adEntity.getConfig().getSideSafeWidthRate(), containerWidth,
                    availableSpaceHeight);
            safeAreaBottomHeight = AdUtil.calcSafeArea(
                    3, adEntity.getConfig().getBottomSafeHeightRate(), containerWidth,
                    availableSpaceHeight);
        } else {
            safeAreaTopHeight = AdUtil.calcSafeArea(
                    1, adEntity.getConfig().getTopSafeHeightHorizontalRate(), containerWidth,
                    availableSpaceHeight);
            safeAreaSideWidth = AdUtil.calcSafeArea(
                    2, adEntity.getConfig().getSideSafeWidthHorizontalRate(), containerWidth,
                    availableSpaceHeight);
            safeAreaBottomHeight = AdUtil.calcSafeArea(
                    3, adEntity.getConfig().getBottomSafeHeightHorizontalRate(), containerWidth,
                    availableSpaceHeight);
        }
        // The previous measured size is kept so the code can tell whether re-measuring changed the
        // content size.
        int oldWidth = adContainer.getMeasuredWidth();
        int oldHeight = adContainer.getMeasuredHeight();

        // Bottom padding is 0 because the bottom safe area is reserved through safeAreaView's
        // height instead.
        adContainer.setPadding(safeAreaSideWidth, safeAreaTopHeight, safeAreaSideWidth, 0);
        int bubbleAreaHeight = 0;
        if (showBubbleTip) {
            bubbleAreaHeight = KMScreenUtil.dpToPx(getContext(), 40f);
        }
        // Writing the layout-params height directly, without setLayoutParams, takes effect when
        // super.onMeasure runs later in this pass.
        safeAreaView.getLayoutParams().height = safeAreaBottomHeight;
        availableHeight = availableSpaceHeight
                - (bangMarginHeight + KMScreenUtil.dpToPx(getContext(), 80f) + safeAreaBottomHeight + bubbleAreaHeight);
        adContainer.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(availableHeight, MeasureSpec.AT_MOST));
        int realMeasuredHeight = adContainer.getMeasuredHeight();
        // Pinning the layout height to the AT_MOST result keeps super.onMeasure from resizing the
        // container.
        adContainer.getLayoutParams().height = realMeasuredHeight;

        int gapBetweenContainerAndScreen = (availableSpaceHeight - realMeasuredHeight) / 2;
        int gapAllowance = KMScreenUtil.dpToPx(getContext(), 30f);
        // Only re-centers when there is content and the side gap exceeds the bottom safe area plus
        // 30dp. New centered params are applied only when the measured size changed, which avoids
        // replacing the params on every pass.
        if (realMeasuredHeight > 0 && gapBetweenContainerAndScreen > safeAreaBottomHeight + gapAllowance) {
            boolean contentSizeNotChanged = oldWidth == adContainer.getMeasuredWidth() &&
                    oldHeight == adContainer.getMeasuredHeight();
            setAdContainerCenterInScreen(!contentSizeNotChanged);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        if (cacheViewEntity != null) {
            // The selected state goes to the cached ad frame layout before this view's own state
            // changes.
            cacheViewEntity.getmAdFrameLayout().setSelected(selected);
        }
        super.setSelected(selected);
    }

    /**
     * Replaces any previous ad view, then runs the setup steps in order. onAdExposed runs before
     * the bubble task, so description and end-link visibility are final when bubble regions are
     * read. bindViewEntity follows addView so the container binds to the new view.
     */
    public void setAdView(ViewGroup adView) {
        if (adContainer.getChildCount() > 0) {
            adContainer.removeAllViews();
        }
        adContainer.addView(adView);
        adContainer.bindViewEntity(cacheViewEntity);
        onAdExposed();
        updateBackStyle();
        addPlayVideoTip();
        post(bubbleSetupTask);
        setupTextChain();
    }

    public final String getBubbleButtonText(AdResponseWrapper adResponseWrapper) {
        // 按广告交互类型设置气泡按钮文案：下载类为下载文案，其余为查看文案
        String bubbleBtnText = "";
        // Returns an empty string when the wrapper or its ad is null. It also returns empty for
        // interaction type 1 whose download controller exists but has a status other than 0. Type
        // 1 with no controller still gets the download text.
        if (adResponseWrapper != null) {
            AdData adData = (AdData) adResponseWrapper.getQMAd();
            if (adData != null) {
                if (adData.getInteractionType() == 1) {
                    DownloadTask downloadController = adData.getDownloadController();
                    if (downloadController != null) {
                        if (downloadController.getStatus() == 0) {
                            bubbleBtnText = AdManager.getContext().getString(R.string.ad_click_bubble_button_download);
                        }
                    } else {
                        bubbleBtnText = AdManager.getContext().getString(R.string.ad_click_bubble_button_download);
                    }
                } else {
                    bubbleBtnText = AdManager.getContext().getString(R.string.ad_click_bubble_button);
                }
            }
        }
        return bubbleBtnText;
    }

    /**
     * Runs only in text chain mode "2". The helper is created once and start is called on every
     * setAdView.
     */
    public final void setupTextChain() {

        AdResponseWrapper adResponseWrapper = AdUtil.getResponseWrapper(adResponsePackage);
        if (adResponseWrapper == null || adResponseWrapper.getQmAdBaseSlot() == null) {
            return;
        }
        if ("2".equals(adResponseWrapper.getQmAdBaseSlot().getTextChainMode())) {
            if (textChainHelper == null) {
                textChainHelper = new TextChainHelper(this);
            }
            textChainHelper.start();
        }
    }


    /**
     * Only runs in a BaseProjectActivity that is not destroyed. showBubbleTip is recomputed only
     * when the frame layout is an InsertPageAdView; otherwise it keeps its current value.
     */
    public final void addPlayVideoTip() {
        if (cacheViewEntity == null || cacheViewEntity.getmAdFrameLayout() == null) {
            return;
        }

        if (getContext() instanceof BaseProjectActivity && !((BaseProjectActivity) getContext()).isDestroyed()) {
            if (cacheViewEntity.getmAdFrameLayout() instanceof InsertPageAdView) {
                showBubbleTip = AdUtil.shouldShowPlayVideoTip(AdUtil.getResponseWrapper(adResponsePackage),
                        ((InsertPageAdView) cacheViewEntity.getmAdFrameLayout()).isVideoSupported());
            }

            if (!showBubbleTip) {
                return;
            }

            // Searches this view's hierarchy, including the ad view, for the report button;
            // without it no tip is added.
            ImageView reportView = findViewById(R.id.ad_report);

            if (reportView == null) {
                return;
            }

            // Posting to the report view delays the work until it has a screen position and width.
            reportView.post(new Runnable() {
                @Override
                public void run() {
                    int[] location = new int[2];
                    reportView.getLocationOnScreen(location);
                    int x = location[0];

                    MobilePlayVideoTipView rootView = new MobilePlayVideoTipView(getContext());
                    rootView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Fast repeated clicks are ignored. A handled click runs the
                            // play-video action and then removes the tip.
                            if (ClickUtil.isFastClick()) {
                                return;
                            }
                            AdResponseWrapper adResponseWrapper = AdUtil.getResponseWrapper(adResponsePackage);
                            AdUtil.handlePlayVideoClick(getContext(), true, true,
                                    true, true, adResponseWrapper);
                            // 提示视图添加在广告容器的父布局上，从其实际父布局移除
                            if (rootView.getParent() instanceof ViewGroup) {
                                ((ViewGroup) rootView.getParent()).removeView(rootView);
                            }
                        }
                    });
                    ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(
                            ConstraintLayout.LayoutParams.WRAP_CONTENT,
                            ConstraintLayout.LayoutParams.WRAP_CONTENT
                    );
                    // 0 is ConstraintLayout's parent id, so the tip is anchored to the parent's
                    // end and sits above ad_container_space.
                    layoutParams.endToEnd = 0;
                    layoutParams.bottomToTop = R.id.ad_container_space;
                    // The margin defaults to 12dp. When the report view has a grandparent, the
                    // margin becomes half the window width minus that grandparent's width. For
                    // example, window 1080 and container 960 give a margin of 60.
                    int containerMargin = KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_12);
                    if (reportView.getParent() != null && reportView.getParent().getParent() != null) {
                        int containerWidth = ((ViewGroup) (reportView.getParent().getParent())).getWidth();
                        containerMargin = (int) (0.5f * (KMScreenUtil.getPhoneWindowWidthPx((Activity) getContext()) -
                                containerWidth));
                    }
                    layoutParams.setMarginEnd(containerMargin);
                    rootView.setLayoutParams(layoutParams);
                    ((ViewGroup) (adContainer.getParent())).addView(rootView);
                    // Passes the report view's screen x and width, together with the end margin,
                    // to the tip after it is added.
                    rootView.updateTriangleOffset(x, reportView.getWidth(), containerMargin);
                    CounterStore.recordShow();
                }
            });
        }
    }

    /**
     * Does nothing without a wrapper or entity, while the tip is shown, on low-end devices, or
     * once a helper exists. It needs an InsertPageAdView child with exactly five bubble views.
     */
    public final void setupBubble() {
        AdResponseWrapper adResponseWrapper = AdUtil.getResponseWrapper(adResponsePackage);
        if (adResponseWrapper == null || showBubbleTip || adEntity == null) {
            return;
        }
        // 性能分发为低配机不显示气泡
        if (PerformanceConfig.isLowConfig || bubbleFloatHelper != null) {
            return;
        }
        InsertPageAdView insertAdView = null;
        for (int index = 0; index < adContainer.getChildCount(); index++) {
            View childView = adContainer.getChildAt(index);
            if (childView instanceof InsertPageAdView) {
                insertAdView = (InsertPageAdView) childView;
                break;
            }
        }

        if (insertAdView == null || insertAdView.bubbleViews.size() != 5) {
            return;
        }

        List<String> iconList = new ArrayList<>();
        // Icons come from the animate style for AnimateStyleAd, otherwise from the layout style
        // config's bubble icon list; the list may end up empty.
        if (adResponseWrapper.getQMAd() instanceof AnimateStyleAd) {
            AnimateStyle style = ((AnimateStyleAd) adResponseWrapper.getQMAd()).getAnimateStyle();
            if (style != null) {
                iconList.addAll(style.getIcons());
            }
        } else if (adResponseWrapper.getLayoutStyleConfig() != null) {
            iconList.addAll(adResponseWrapper.getLayoutStyleConfig().getBubbleIconList());
        }

        BubbleFloatHolder bubbleFloatHolder;
        // The middle vertical style limits bubbles to the ad region's screen position and measured
        // size.
        if (adResponseWrapper.isMiddleVerticalStyle()) {
            bubbleFloatHolder = new MiddleBubbleHolder(iconList);
            int[] adRegionOnScreen = new int[2];
            insertAdView.adRegionLayout.getLocationOnScreen(adRegionOnScreen);
            bubbleFloatHolder.setLimitRegion(adRegionOnScreen[0], adRegionOnScreen[1],
                    insertAdView.adRegionLayout.getMeasuredWidth(), insertAdView.adRegionLayout.getMeasuredHeight(),
                    insertAdView.bubbleViews);
        } else {
            LinearBubbleHolder linearBubbleHolder = new LinearBubbleHolder(iconList);
            bubbleFloatHolder = linearBubbleHolder;
            // The linear holder moves rightward only for AnimateStyleAd.
            linearBubbleHolder.setRightward(adResponseWrapper.getQMAd() instanceof AnimateStyleAd);
            int viewBottom;
            // The lower limit is the description's screen bottom when it is visible, otherwise the
            // container's bottom.
            if (descriptionLayout.getVisibility() == VISIBLE) {
                int[] descriptionRegionOnScreen = new int[2];
                descriptionLayout.getLocationOnScreen(descriptionRegionOnScreen);
                viewBottom = descriptionRegionOnScreen[1] + descriptionLayout.getHeight();
            } else {
                viewBottom = adContainer.getBottom();
            }
            int viewTop;
            // The upper limit is the end text chain's screen top when it is visible, otherwise the
            // placeholder's top.
            if (textChainEndLayout.getVisibility() == VISIBLE) {
                int[] textChainRegionOnScreen = new int[2];
                textChainEndLayout.getLocationOnScreen(textChainRegionOnScreen);
                viewTop = textChainRegionOnScreen[1];
            } else {
                viewTop = placeHolderView.getTop();
            }
            bubbleFloatHolder.setLimitRegion(backRootView.getBottom(), adContainer.getTop(), viewBottom, viewTop, insertAdView.bubbleViews);
        }
        bubbleFloatHolder.setNightStyle(AdManager.getThemeManager().getCurrentTheme().isNightMode());
        // The helper is stored before the hasBubble check. With no bubbles it still exists, so
        // setupBubble will not run again and onSelected still calls start on it.
        bubbleFloatHelper = new BubbleFloatHelper(bubbleFloatHolder);
        if (!bubbleFloatHolder.hasBubble()) {
            return;
        }

        String bubbleBtnText = getBubbleButtonText(adResponseWrapper);
        // The button text is replaced only when non-empty, on the download tip view if there is
        // one, otherwise on the bottom button.
        if (TextUtil.isNotEmpty(bubbleBtnText)) {
            if (insertAdView.downloadClickTipView != null) {
                insertAdView.downloadClickTipView.setBtnContentTip(bubbleBtnText);
            } else {
                insertAdView.bottomButtonTextView.setText(bubbleBtnText);
            }
        }
    }

    /**
     * Applies the skin's back-text color. The back icon is replaced only when the image view
     * already shows a drawable and the text view exists.
     */
    public void updateBackStyle() {
        backTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.qmskin_ad_insert_page_back_text));
        if (backImageView != null) {
            if (backImageView.getDrawable() != null) {
                if (backTextView != null) {
                    backImageView.setImageResource(R.drawable.ad_lnsert_icon_back);
                }
            }
        }
    }
}

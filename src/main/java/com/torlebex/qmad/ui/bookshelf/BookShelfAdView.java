/*
 * Shows one bookshelf ad in a layout that can be re-inflated, and swaps ads with a short
 * hide-then-show animation. bindAd destroys the previous ad and records the new wrapper in
 * adWrapper. It builds an AdViewEntity of title, description and image URL, plays a 200 ms hide
 * animation, and posts showAd on a main-thread handler after the same delay. showAd inflates a
 * fresh layout, fills texts and image in fillAdContent, then registers click views with the ad SDK
 * in registerAdViews, which ends by playing the 400 ms show animation. The close button opens a
 * close dialog, and the direct-close button closes the ad slot at once.
 */
package com.torlebex.qmad.ui.bookshelf;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.util.Consumer;

import com.facebook.fresco.util.FrescoUtils;
import com.torlebex.qmad.R;
import com.torlebex.qmad.model.entity.AdViewEntity;
import unnamed.SourceType;
import com.torlebex.qmad.ui.base.QMImage;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;
import com.torlebex.qmutil.rom.RomUtil;

import java.util.ArrayList;
import java.util.List;

import com.torlebex.qmad.qmsdk.slot.QMAdBaseSlot;
import unnamed.AdClickBinder;
import unnamed.AdClickListener;
import unnamed.AdLinkOpener;
import unnamed.AdManager;
import unnamed.AdResponseWrapper2;
import unnamed.AdData;
import com.torlebex.qmad.utils.AdUtil;
import unnamed.ClickUtil;
import unnamed.ImageUrlLoader;
import unnamed.KeyValueStore;
import unnamed.PreferenceHelper;
import unnamed.QMAd;

public class BookShelfAdView extends FrameLayout {

    public ViewGroup contentView;
    public KMAdImageView adImage;
    public KMImageView backgroundImage;
    public TextView titleView;
    public TextView descView;
    public TextView sourceView;
    public ImageView closeButton;
    public ImageView directCloseButton;
    /**
     * Built in inflateLayout. It opens the close dialog only while showCloseAdDialog is true, and
     * it returns true so the long press is consumed either way.
     */
    public OnLongClickListener longClickListener;
    public OnClickListener clickListener;

    /**
     * These four sets are built on first use and reused afterwards; each later play cancels a set
     * before restarting it.
     */
    public AnimationSet showAnimation;
    public AnimationSet showTranslateAnimation;
    public AnimationSet hideAnimation;
    public AnimationSet hideTranslateAnimation;

    /**
     * When false, the close button and the long-press handler do nothing; the direct-close button
     * ignores this flag.
     */
    public boolean showCloseAdDialog = true;
    /**
     * The ad currently bound. bindAd sets it before the delayed showAd runs. destroyAd, both close
     * buttons and the late image callback in fillAdContent all read it.
     */
    public AdResponseWrapper2 adWrapper;
    public ViewGroup rootView;
    /**
     * Fetched in init only while still null, so it is kept across later init calls.
     */
    public KeyValueStore adLoader;
    /**
     * Counts layout rebuilds triggered by hiding on HUAWEI devices running Android 6.0; init and
     * showAd reset it to 0.
     */
    public int retryCount;
    /**
     * Created lazily on the main looper by playHideAnimation and used only for the delayed showAd,
     * so clearing all its messages cancels a pending swap.
     */
    public Handler handler;

    public BookShelfAdView(@NonNull Context context) {
        super(context);
        init();
    }

    public BookShelfAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BookShelfAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Releases the ad held in adWrapper. bindAd calls this before overwriting the field, so it is
     * the previous ad that gets destroyed.
     */
    public final void destroyAd() {
        if (adWrapper != null && adWrapper.getQMAd() != null) {
            adWrapper.getQMAd().destroy();
        }
    }

    /**
     * Copies display data from an AdData ad. Empty title or description text falls back to the app
     * name, and a missing single image URL falls back to the first entry of the image list. Any
     * other ad type yields an entity with nothing set.
     */
    public final AdViewEntity createAdViewEntity(AdResponseWrapper2 adWrapper) {
        AdViewEntity adViewEntity = new AdViewEntity();
        QMAd currentAD = adWrapper.getQMAd();
        if (currentAD instanceof AdData) {
            AdData qmBaseAd = (AdData) currentAD;
            String title = AdUtil.selectText(qmBaseAd.getTitle(), qmBaseAd.getDesc(), false);
            String desc = AdUtil.selectText(qmBaseAd.getDesc(), qmBaseAd.getTitle(), true);
            if (TextUtil.isNotEmpty(title)) {
                adViewEntity.setTitle(title);
            }else{
                adViewEntity.setTitle(qmBaseAd.getAppName());
            }
            if (TextUtil.isNotEmpty(desc)) {
                adViewEntity.setDescription(desc);
            }else{
                adViewEntity.setDescription(qmBaseAd.getAppName());
            }
            if (!TextUtils.isEmpty(qmBaseAd.getImgUrl())) {
                adViewEntity.setImageUrl1(qmBaseAd.getImgUrl());
            }else{
                if(TextUtil.isNotEmpty(qmBaseAd.getImgList())){
                    adViewEntity.setImageUrl1(((QMImage) qmBaseAd.getImgList().get(0)).getImageUrl());
                }
            }
        }
        return adViewEntity;
    }

    /**
     * Runs from every constructor after super, since inflateLayout needs the view's Context.
     */
    public final void init() {
        if (adLoader == null) {
            adLoader = PreferenceHelper.getInstance().getStore(AdManager.getContext());
        }
        inflateLayout();
        retryCount = 0;
    }


    public int getLayoutRes() {
        return R.layout.bookshelf_custom_ad_item;
    }

    /**
     * Discards all current children and inflates a fresh layout into this view, then rebinds every
     * view field and recreates the click listeners. View references taken before a call point at
     * detached views afterwards.
     */
    public final void inflateLayout() {
        removeAllViews();
        // With attachToRoot set to true, inflate returns this view itself, so rootView is this
        // FrameLayout rather than the layout's own root.
        rootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(getLayoutRes(), this, true);
        contentView = rootView.findViewById(R.id.bookshelf_ad_content_view);
        adImage = rootView.findViewById(R.id.bookshelf_ad_image);
        backgroundImage = rootView.findViewById(R.id.bookshelf_ad_image_background);
        titleView = rootView.findViewById(R.id.bookshelf_ad_title);
        closeButton = rootView.findViewById(R.id.bookshelf_book_item_ad_close);
        directCloseButton = rootView.findViewById(R.id.bookshelf_book_item_direct_close);

        descView = rootView.findViewById(R.id.bookshelf_ad_desc);
        sourceView = rootView.findViewById(R.id.bookshelf_ad_soruce_from);
        longClickListener = new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (showCloseAdDialog) {
                    onCloseAdRequested();
                }
                return true;
            }
        };
        clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastClick()) {
                    return;
                }
                if (showCloseAdDialog) {
                    onCloseAdRequested();
                }
            }
        };
        closeButton.setOnClickListener(clickListener);
        // Closes the slot through the ad close helper without a dialog. It does nothing when no ad
        // or no slot is bound, and it ignores showCloseAdDialog.
        directCloseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(adWrapper!=null) {
                    QMAdBaseSlot qmAdBaseSlot = adWrapper.getQmAdBaseSlot();
                    if (qmAdBaseSlot != null) {
                        AdManager.getInstance().getAdCloseHelper().closeDirectly(qmAdBaseSlot.getSlotId(), qmAdBaseSlot.getAdUnitId());
                    }
                }

            }
        });

    }


    /**
     * showAd calls this right after fillAdContent on the same fresh layout. A null wrapper returns
     * at once, and then no show animation plays.
     */
    public final void registerAdViews(final AdResponseWrapper2 adResponseWrapper) {
        if (adResponseWrapper == null) {
            return;
        }
        // All five views are handed to AdClickBinder as clickable ad areas.
        List<View> mListOfClickViews = new ArrayList<>();
        mListOfClickViews.add(titleView);
        mListOfClickViews.add(descView);
        mListOfClickViews.add(sourceView);
        mListOfClickViews.add(adImage);
        mListOfClickViews.add(contentView);
        contentView.setTag(R.id.click_view,Integer.valueOf(1));
        // The cast requires the content view's parent to be a FrameLayout; the container gets full
        // width and wrap-content height.
        if (adResponseWrapper.getQMAd() instanceof AdData) {
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ((AdData) adResponseWrapper.getQMAd()).insertAdContainer((FrameLayout) contentView.getParent(), contentView, lp);
        }
        // For a GDT ad whose material type is 1, the ad's video view is detached from any earlier
        // parent. It is then added to the content view's parent at 1 by 1 px, so it is attached
        // without taking visible space.
        if (adResponseWrapper.getQMAd().getPlatform() == SourceType.GDT && ((AdData)adResponseWrapper.getQMAd()).getMaterialType() == 1) {
            final View videoView = ((AdData)adResponseWrapper.getQMAd()).getVideoView(getContext());
            AdUtil.removeFromParent(videoView);
            ((ViewGroup)contentView.getParent()).addView(videoView, new ViewGroup.LayoutParams(1, 1));
        }
        // Opens the URL only for QM-platform ads with a non-empty URL; other platforms get no
        // action here, and the exposure and show callbacks are empty.
        AdClickListener clickListener = new AdClickListener() {

            @Override
            public void onAdClick(View view, String url) {
                if (adResponseWrapper.getPlatform() == SourceType.QM) {
                    if (TextUtil.isNotEmpty(url)) {
                        AdLinkOpener.open(BookShelfAdView.this.getContext(), url);
                    }
                }
            }

            @Override
            public void onADExposed() {

            }

            @Override
            public void show(View view) {

            }
        };
        // Binding and the render and active notifications happen only for AdData ads, while the
        // show animation runs for every non-null wrapper.
        if (adResponseWrapper.getQMAd() instanceof AdData) {
            AdData qmBaseAd = (AdData) adResponseWrapper.getQMAd();
            AdClickBinder.bind(adWrapper, rootView, mListOfClickViews, null, clickListener);
            qmBaseAd.bindVideoOptions(null);
            qmBaseAd.onAdRender();
            qmBaseAd.onActiveChanged(true);
        }
        playShowAnimation();
    }

    /**
     * Runs on a layout that showAd has just inflated, so it sets every visibility, the title style
     * and both texts from scratch.
     */
    public void fillAdContent(final AdResponseWrapper2 adResponseWrapper, AdViewEntity adViewEntity) {
        directCloseButton.setVisibility(VISIBLE);
        closeButton.setVisibility(VISIBLE);
        titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.qmskin_ad_bookshelf_title2));
        // getDimensionPixelSize already converts sp_16 to pixels, so the size is passed in PX
        // units; passing it as SP would scale it twice.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.sp_16));
        titleView.setText(adViewEntity.getTitle());
        descView.setVisibility(VISIBLE);
        descView.setText(adViewEntity.getDescription());
        // Shows the wrapper's source name only when AdUtil allows it; otherwise it shows a fixed
        // label.
        if (AdUtil.shouldShowAdSource()) {
            sourceView.setText(adResponseWrapper.getSourceFrom());
        } else {
            sourceView.setText("广告");
        }

        backgroundImage.setVisibility(VISIBLE);
        backgroundImage.setImageResource(R.drawable.ad_bookshelf_pic_adap);
        // The frame URL comes back in a callback that may arrive after a later bindAd has replaced
        // adWrapper.
        if (TextUtils.isEmpty(adViewEntity.getImageUrl1())) {
            // 没有图片地址时从视频地址取图
            ImageUrlLoader.loadFrameUrl(adResponseWrapper.getVideoUrl(), new Consumer<String>() {
                @Override
                public void accept(String imageUrl) {
                    // Skipped once another ad has been bound. The layout params must hold fixed pixel
                    // sizes; MATCH_PARENT or WRAP_CONTENT would pass negative constants.
                    if (adResponseWrapper != adWrapper) {
                        return;
                    }
                    adImage.setImageURI(imageUrl, adImage.getLayoutParams().width, adImage.getLayoutParams().height);
                }
            });
        } else {
            adImage.setImageURI(adViewEntity.getImageUrl1(), adImage.getLayoutParams().width, adImage.getLayoutParams().height);
        }
    }

    /**
     * Opens the close dialog for whichever ad adWrapper holds at the time of the tap.
     */
    public final void onCloseAdRequested() {
        AdUtil.showCloseAdDialog(getContext(), true, true, false, false, adWrapper);
    }


    /**
     * Fades the image and its background from 0.2 to full alpha while scaling them from 80% to
     * 100% about their centers. Title and description slide in from dp_5 pixels to the right.
     * Everything runs over 400 ms with deceleration.
     */
    public final void playShowAnimation() {
        if (showAnimation == null) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.2f, 1f);
            ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f, 1f, 0.8f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            showAnimation = new AnimationSet(true);
            showAnimation.addAnimation(alphaAnimation);
            showAnimation.addAnimation(scaleAnimation);
            showAnimation.setDuration(400);
            showAnimation.setFillBefore(true);
            showAnimation.setInterpolator(new DecelerateInterpolator());
        } else {
            // Cancelling first lets the reused set restart from its beginning on both views.
            showAnimation.cancel();
        }
        adImage.clearAnimation();
        backgroundImage.clearAnimation();
        // One AnimationSet instance drives both views, so they move in step.
        adImage.startAnimation(showAnimation);
        backgroundImage.startAnimation(showAnimation);

        // Read on every call but used only when the set is first built, so a later change to dp_5
        // does not reach an existing set.
        int distance = KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_5);
        if (showTranslateAnimation == null) {
            AlphaAnimation animationAlpha = new AlphaAnimation(0.2f, 1.0f);
            TranslateAnimation translateAnimation = new TranslateAnimation(
                    Animation.ABSOLUTE, distance, Animation.ABSOLUTE, 0.0f,
                    Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f);
            showTranslateAnimation = new AnimationSet(true);
            showTranslateAnimation.addAnimation(animationAlpha);
            showTranslateAnimation.addAnimation(translateAnimation);
            showTranslateAnimation.setDuration(400);
            showTranslateAnimation.setFillBefore(true);
            showTranslateAnimation.setInterpolator(new DecelerateInterpolator());
        } else {
            showTranslateAnimation.cancel();
        }
        titleView.clearAnimation();
        descView.clearAnimation();
        titleView.startAnimation(showTranslateAnimation);
        descView.startAnimation(showTranslateAnimation);
    }

    /**
     * Mirrors the show animation over 200 ms with acceleration. The images fade to 0.2 and shrink
     * to 80%, while title and description fade out fully and slide dp_3 pixels to the left. It
     * then schedules showAd for the new ad after the same 200 ms.
     */
    public final void playHideAnimation(final AdResponseWrapper2 adResponseWrapper, final AdViewEntity adViewEntity) {
        if (hideAnimation == null) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0.2f);
            ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0.8f, 1f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            hideAnimation = new AnimationSet(true);
            hideAnimation.addAnimation(alphaAnimation);
            hideAnimation.addAnimation(scaleAnimation);
            hideAnimation.setDuration(200);
            hideAnimation.setFillBefore(true);
            hideAnimation.setInterpolator(new AccelerateInterpolator());
        } else {
            hideAnimation.cancel();
        }

        adImage.clearAnimation();
        backgroundImage.clearAnimation();
        adImage.startAnimation(hideAnimation);
        backgroundImage.startAnimation(hideAnimation);

        int distance = KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_3);
        if (hideTranslateAnimation == null) {
            AlphaAnimation animationAlpha = new AlphaAnimation(1f, 0f);
            TranslateAnimation translateAnimation = new TranslateAnimation(
                    Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, -distance,
                    Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f);
            hideTranslateAnimation = new AnimationSet(true);
            hideTranslateAnimation.addAnimation(animationAlpha);
            hideTranslateAnimation.addAnimation(translateAnimation);
            hideTranslateAnimation.setDuration(200);
            hideTranslateAnimation.setFillBefore(true);
            hideTranslateAnimation.setInterpolator(new AccelerateInterpolator());
        } else {
            hideTranslateAnimation.cancel();
        }
        titleView.clearAnimation();
        descView.clearAnimation();
        titleView.startAnimation(hideTranslateAnimation);
        descView.startAnimation(hideTranslateAnimation);

        // Clearing earlier callbacks keeps only the newest ad. If bindAd runs twice within 200 ms,
        // the first pending showAd is dropped and only the second ad is shown.
        if(handler!=null){
            handler.removeCallbacksAndMessages(null);
        }else{
            handler = new Handler(Looper.getMainLooper());
        }
        // 隐藏动画结束后展示新广告
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showAd(adResponseWrapper, adViewEntity);
            }
        }, 200);
    }

    /**
     * Order matters here. destroyAd must run while adWrapper still holds the old ad, and the field
     * is set before the delayed showAd so the close buttons and the image callback already see the
     * new ad.
     */
    public void bindAd(AdResponseWrapper2 adWrapper) {
        destroyAd();
        this.adWrapper = adWrapper;
        AdViewEntity adViewEntity = createAdViewEntity(adWrapper);
        Context context = AdManager.getContext();
        // Passes the new image URL to FrescoUtils.saveImageFromUrl with a size of 50 by 67 dp
        // before the hide animation starts.
        FrescoUtils.saveImageFromUrl(adViewEntity.getImageUrl1(),context, KMScreenUtil.dpToPx(context,50),KMScreenUtil.dpToPx(context,67));
        playHideAnimation(adWrapper, adViewEntity);
    }

    /**
     * Resets the rebuild counter, makes the view visible, inflates a fresh layout, fills it and
     * registers it. The reset starts the HUAWEI rebuild limit again for each shown ad.
     */
    public final void showAd(AdResponseWrapper2 adResponseWrapper, AdViewEntity adViewEntity) {
        retryCount = 0 ;
        setVisibility(VISIBLE);
        inflateLayout();
        fillAdContent(adResponseWrapper, adViewEntity);
        registerAdViews(adResponseWrapper);
    }

    /**
     * Drops a pending showAd so it does not run after the view has left the window.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(handler!=null){
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void setShowCloseAdDialog(boolean isShowCloseAdDialog) {
        this.showCloseAdDialog = isShowCloseAdDialog;
    }

    /**
     * Going from VISIBLE to GONE re-inflates the layout before the change, which leaves the views
     * in their layout defaults without the ad content. Any exception from that rebuild is
     * swallowed, so the visibility change is still applied.
     */
    @Override
    public void setVisibility(int visibility) {
        try{
            if(getVisibility()==VISIBLE && visibility==GONE){
                // 华为 Android 6.0 设备上最多重建三次布局
                if ("HUAWEI".equalsIgnoreCase(RomUtil.getDeviceBrand()) && Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
                    // Trace: with retryCount at 0, 1 and 2 the layout is rebuilt and the count
                    // rises. At 3 the view is hidden without a rebuild.
                    if(retryCount>=3){
                        super.setVisibility(visibility);
                        return;
                    }
                    retryCount++;
                }
                inflateLayout();
            }
        }catch (Exception e){

        }
        super.setVisibility(visibility);
    }
}

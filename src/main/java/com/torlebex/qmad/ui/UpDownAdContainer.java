/*
 * Hosts one inserted ad in the reader: it inflates a layout with an ad container, a
 * continue-reading tip, a description area and a text-link container, then places the ad view and
 * sizes it during measurement. setAdCacheViewEntity stores adViewData, which onMeasure and
 * dispatchDraw read without a null check, so it is expected to be called before the view is
 * measured. setAdView swaps in the ad view and then runs onAdExposed, which asks
 * AdWordLinkStrategy whether a text link is shown. onMeasure has two paths. When a forced stay
 * time is set, measureAdContent fills the given size and positions the ad within safe-area insets.
 * Otherwise the ad's height is capped so the description area still fits.
 */
package com.torlebex.qmad.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torlebex.qmad.R;
import com.torlebex.qmad.entity.AdTextLinkEntity;
import com.torlebex.qmad.entity.SelfOperatorAd;
import com.torlebex.qmad.model.entity.AdCacheViewEntity;
import com.torlebex.qmad.model.entity.AdWordLinkStrategy;
import com.torlebex.qmad.qmsdk.config.Position;
import com.torlebex.qmsdk.tools.LogCat;

import unnamed.AdManager;
import unnamed.AdResponseWrapper2;
import com.torlebex.qmad.utils.AdUtil;

public class UpDownAdContainer extends BaseInsertAdContainerView {

    /**
     * Created lazily by getPaint and reused on every debug draw, so no Paint is allocated per
     * frame.
     */
    public Paint debugPaint;
    /**
     * Created lazily by getTextBounds and refilled by getTextBounds calls in dispatchDraw.
     */
    public Rect textBoundsRect;

    public FrameLayout adContainer;
    public TextView goOnTipView;
    public FrameLayout textChainContainer;
    public View descriptionView;
    /**
     * Measured height minus the bottom safe-area inset, set by measureAdContent and used as the ad
     * container's height cap.
     */
    public int adHeightLimit;
    /**
     * Set in setAdCacheViewEntity; its force stay time chooses the onMeasure path, the tip
     * visibility and the debug strategy label.
     */
    public AdResponseWrapper2 adViewData;

    public UpDownAdContainer(@NonNull Context context) {
        super(context);
    }

    public UpDownAdContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public UpDownAdContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Showing the text link always shows the description area, but hiding it hides the description
     * area only while the continue tip is not visible.
     */
    private void setTextChainVisibility(int visibility) {
        textChainContainer.setVisibility(visibility);
        if (visibility == GONE) {
            if (goOnTipView.getVisibility() != VISIBLE) {
                descriptionView.setVisibility(visibility);
            }
        } else {
            if (AdManager.isDebug()) {
                Log.d("uppdown_log", ", 文字链 show");
            }
            descriptionView.setVisibility(visibility);
        }
    }

    @Override
    public void initView() {
        // Inflating with attachToRoot true adds the layout to this view, so the lookups below find
        // children inside this container.
        View view = LayoutInflater.from(getContext())
                .inflate(R.layout.reader_ad_updown_content, this, true);
        adContainer = view.findViewById(R.id.ad_container);
        descriptionView = view.findViewById(R.id.rl_description);
        goOnTipView = view.findViewById(R.id.tv_go_on_tip);
        textChainContainer = view.findViewById(R.id.tv_text_chain_container);
    }

    /**
     * 调试模式下在广告View周围绘制边框，并标出高度和策略标签
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (LogCat.isLogDebug()) {
            Paint paint = getPaint();
            paint.setColor(Color.GREEN);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2f);
            // Border is inset 5px on the sides and 1px at the top and bottom of the measured area.
            canvas.drawRect(5, 1, getMeasuredWidth() - 5, getMeasuredHeight() - 1, paint);

            String model = "AdView";
            String h = "h=".concat(String.valueOf(getLayoutParams().height));
            // A forced stay time above zero selects the first label; zero or less selects the
            // second.
            String strategy = adViewData.getForceStayTime() > 0 ? "强" : "普";
            String debug = model.concat(" ").concat(h).concat(" ".concat(strategy));

            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.sp_8));
            paint.getTextBounds(debug, 0, debug.length(), getTextBounds());
            // Baseline y equals measured height minus 2 minus the text bounds height; for a 300px
            // view and 10px-tall text, y is 288.
            canvas.drawText(debug, 8, getMeasuredHeight() - 2 - (getTextBounds().bottom - getTextBounds().top), paint);
        }
    }

    public Paint getPaint() {
        if (debugPaint == null) {
            debugPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }
        return debugPaint;
    }

    public Rect getTextBounds() {
        if (textBoundsRect == null) {
            textBoundsRect = new Rect();
        }
        return textBoundsRect;
    }

    @Override
    public TextView getTipsTextView() {
        return goOnTipView;
    }

    @Override
    public void onAdExposed() {
        // Offline ads hide the text link and skip the strategy lookup entirely.
        if (offlineAd) {
            setTextChainVisibility(GONE);
            if (AdManager.isDebug()) {
                Log.d("uppdown_log", "离线广告, 文字链  不显示");
            }
            return;
        }
        // Self-operated ads and responses missing slot or config data take the final else branch
        // and hide the text link.
        if (adEntity != null && adViewData != null && adViewData.getQmAdBaseSlot() != null
                && adViewData.getAdDataConfig() != null && !(adViewData.getQMAd() instanceof SelfOperatorAd)) {
            if (Position.BOOK_STOP_AD.getAdUnitId().equals(adEntity.getAdUnitId())) {
                // Runs before the strategy query, so getWordLinkType sees the updated cache count
                // for this ad unit.
                AdManager.getInstance().getWordLinkCache().setCount(3, 1);
            }

            AdWordLinkStrategy adWordLinkStrategy = new AdWordLinkStrategy();
            AdTextLinkEntity adTextLinkEntity = adWordLinkStrategy.getWordLinkType(adEntity, adEntity.getAdUnitId(),
                    adViewData.getQmAdBaseSlot().getAdScene(), false);
            if (adTextLinkEntity != null) {
                // Only positions 1 to 5 show the link; the chosen entity is added to
                // textChainContainer after it is made visible.
                switch (adTextLinkEntity.getTextLinkPos()) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        AdManager.getInstance().getWordLinkCache().resetCount(4, false);
                        setTextChainVisibility(VISIBLE);
                        if (AdManager.isDebug()) {
                            Log.d("uppdown_log", " TextLinkPos:" + adTextLinkEntity.getTextLinkPos() + ", 展示文字链示");
                        }
                        addTextLinkView(textChainContainer, adTextLinkEntity);
                        break;
                    default:
                        if (AdManager.isDebug()) {
                            Log.d("uppdown_log", "unknow TextLinkPos:" + adTextLinkEntity.getTextLinkPos() + ", 文字链  不显示");
                        }
                        setTextChainVisibility(GONE);
                        break;
                }
                // Checked after the position switch, so a valid position with an unknown type (for
                // example position 2, type 7) first adds the link and is then hidden.
                switch (adTextLinkEntity.getTextLinkType()) {
                    case 1:
                    case 2:
                    case 3:
                        break;
                    default:
                        if (AdManager.isDebug()) {
                            Log.d("uppdown_log", "unknow TextLinkType:" + adTextLinkEntity.getTextLinkType() + ", 文字链  不显示");
                        }
                        setTextChainVisibility(GONE);
                        break;
                }
            } else {
                if (AdManager.isDebug()) {
                    Log.d("uppdown_log", "无文字链数据2 , 文字链  不显示");
                }
                setTextChainVisibility(GONE); //无数据控制隐藏
            }
        } else {
            setTextChainVisibility(GONE);
            if (AdManager.isDebug()) {
                Log.d("uppdown_log", "无文字链数据, 文字链  不显示");
            }
        }
    }

    @Override
    public void onSelected() {
    }

    @Override
    public void onDeselected() {
    }

    @Override
    public void onInsertShown() {
        // Hides only the text-link container; the description area keeps whatever visibility it
        // had.
        textChainContainer.setVisibility(GONE);
    }

    @Override
    public void startForceStayCountdown() {
        super.startForceStayCountdown();
        // A countdown always shows the tip and the description area, whatever
        // setTextChainVisibility last decided.
        goOnTipView.setVisibility(VISIBLE);
        descriptionView.setVisibility(VISIBLE);
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (adViewData.getForceStayTime() > 0) {//强停
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            View styleRoot = findViewById(R.id.cl_root);
            if (styleRoot != null) {
                // The style root is given the full spec height before measuring, so the content
                // fills the page height.
                styleRoot.getLayoutParams().height = height;
            }
            measureAdContent(widthMeasureSpec, heightMeasureSpec);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // Overrides the result from super, making this view exactly the spec sizes whatever
            // the spec modes are.
            setMeasuredDimension(width, height);
        } else {
            View childView = this.getChildAt(0);
            if (childView != null) {
                // Resets any earlier cap to WRAP_CONTENT so the child reports the ad's natural
                // height, not last pass's limit.
                adContainer.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                measureChildWithMargins(childView, widthMeasureSpec, 0, heightMeasureSpec, 0);
                int h = childView.getMeasuredHeight();
                int descriptionHeight = descriptionView.getVisibility() == GONE ? 0 : descriptionView.getMeasuredHeight();
                // For example, a child height of 800 with a 120px description leaves 680; an ad
                // container measured at 750 is capped to 680.
                int adHeight = h - descriptionHeight;
                if (AdManager.isDebug()) {
                    Log.d("uppdown_log", "父容器总高度=" + h + ",文字链需要的高度=" + descriptionHeight + ",广告可用高度=" + adHeight
                            + ", 广告实际需要高度=" + adContainer.getMeasuredHeight());
                }
                if (adContainer.getMeasuredHeight() > adHeight) {
                    ViewGroup.LayoutParams layoutParams = adContainer.getLayoutParams();
                    layoutParams.height = adHeight;
                    if (AdManager.isDebug()) {
                        Log.d("uppdown_log", "限制广告高度为: " + layoutParams.height + ", 文字链高度=" + descriptionView.getMeasuredHeight());
                    }
                }
            }
            // Measures again so the capped container height takes effect in this pass.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setAdView(ViewGroup adView) {
        // Keeps at most one ad view in the container by clearing the previous one first.
        if (adContainer.getChildCount() > 0) {
            adContainer.removeAllViews();
        }
        adContainer.addView(adView);
        // The text-link decision runs only after the ad view is attached, and the tips are updated
        // last.
        onAdExposed();
        setContinueReadTips();
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        // After the normal request, a posted pass remeasures with the current width exactly and
        // the current height as the upper limit, then lays out at the current bounds, but only
        // while attached.
        post(new Runnable() {
            @Override
            public void run() {// 重新测量并布局自身
                if (isAttachedToWindow()) {
                    measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST));
                    layout(getLeft(), getTop(), getRight(), getBottom());
                }
            }
        });
    }

    public final void measureAdContent(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int top, left, bottom;
        // Self-operated ads and middle-vertical styles use the vertical safe-area rates; all
        // others use the horizontal rates.
        if (adViewData != null && (adViewData.getQMAd() instanceof SelfOperatorAd || adViewData.isMiddleVerticalStyle())) {
            top = AdUtil.getSafeAreaSize(1, adEntity.getConfig().getTopSafeHeightRate(), width, height);
            left = AdUtil.getSafeAreaSize(2, adEntity.getConfig().getSideSafeWidthRate(), width, height);
            bottom = AdUtil.getSafeAreaSize(3, adEntity.getConfig().getBottomSafeHeightRate(), width, height);
        } else {
            top = AdUtil.getSafeAreaSize(1, adEntity.getConfig().getTopSafeHeightHorizontalRate(), width, height);
            left = AdUtil.getSafeAreaSize(2, adEntity.getConfig().getSideSafeWidthHorizontalRate(), width, height);
            bottom = AdUtil.getSafeAreaSize(3, adEntity.getConfig().getBottomSafeHeightHorizontalRate(), width, height);
        }
        // Right padding mirrors the left inset; bottom padding is 0 because adHeightLimit already
        // reserves the bottom inset.
        adContainer.setPadding(left, top, left, 0);
        adHeightLimit = height - bottom;
        // Despite its name this is the height spec, AT_MOST adHeightLimit, passed as the
        // container's height below.
        int adWidthMeasureSpec = MeasureSpec.makeMeasureSpec(adHeightLimit, MeasureSpec.AT_MOST);
        adContainer.measure(widthMeasureSpec, adWidthMeasureSpec);
        int h = adContainer.getMeasuredHeight();
        ViewGroup.LayoutParams adLayoutParams = adContainer.getLayoutParams();
        // Fixes the layout height to the measured height so the parent's later measure keeps the
        // same ad height.
        adLayoutParams.height = h;

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) adContainer.getLayoutParams();
        // For example, with height 1000 and h 600, half the free space is 200. With a bottom inset
        // of 150 the ad is centred at 200; with 250 it gets topMargin 750 minus 600, which is 150,
        // so it ends where the bottom inset begins.
        if (h > 0) {
            int topSpace = height - h;
            int realSpace = topSpace / 2;
            if (realSpace >= bottom) {
                topSpace = realSpace;
            } else {
                topSpace = adHeightLimit - h;
            }
            params.topMargin = topSpace;
        } else {
            // With an empty measurement, h is 0 and the margin equals adHeightLimit.
            params.topMargin = adHeightLimit - h;
        }
    }

    @Override
    public void setAdCacheViewEntity(AdCacheViewEntity adCacheViewEntity) {
        super.setAdCacheViewEntity(adCacheViewEntity);
        // adResponsePackage is read after the super call; the tip shows only when a forced stay
        // time is set.
        adViewData = AdUtil.getAdResponseWrapper(adResponsePackage);
        goOnTipView.setVisibility(adViewData.getForceStayTime() > 0 ? VISIBLE : GONE);
    }

    @Override
    public void setOfflineAd(boolean offlineAd) {
        this.offlineAd = offlineAd;
    }

    @Override
    public void setSelected(boolean selected) {
        if (cacheViewEntity != null) {
            // The cached ad frame gets the selection state before this view's own state changes.
            cacheViewEntity.getmAdFrameLayout().setSelected(selected);
        }
        super.setSelected(selected);
    }
}

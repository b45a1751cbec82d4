/*
 * Builds a pager tab whose content is a ConstraintLayout holding a title view and a small red dot,
 * and animates the title as the pager moves between tabs. The constructor calls initView, which
 * runs createLayout and through it initTitleView, so a subclass can supply its own title view
 * before it is added. bindEntity stores the TabEntity, applies its title, sizes and dot, and
 * derives sizeRatio, which onEnter and onLeave use to scale the title between normal and selected
 * size. The selection callbacks set the text colour and copy the selected state into the entity,
 * which setTextColors later reads.
 */
package com.torlebex.qmbook.tab;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.store.model.entity.TabEntity;
import com.torlebex.qmbook.tab.indicators.CommonPagerTitleView;
import com.torlebex.qmutil.devices.KMScreenUtil;

public class QmPagerTab extends CommonPagerTitleView {
    public TextView titleView;
    public View redPoint;
    // relative size difference between the normal and the selected title
    public float sizeRatio;

    public TabEntity tabEntity;

    public QmPagerTab(Context context) {
        super(context);
        // Runs inside the constructor, before any subclass field initializers, so overrides of
        // initView or initTitleView cannot rely on those fields yet.
        initView(context);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        super.onEnter(index, totalCount, enterPercent, leftToRight);
        if (titleView != null) {
            // bindEntity leaves the text at selected size, so scale 1 - sizeRatio displays it at
            // normal size and enterPercent 1 displays it at full size.
            titleView.setScaleX(1 - sizeRatio + sizeRatio * enterPercent);
            titleView.setScaleY(1 - sizeRatio + sizeRatio * enterPercent);
            titleView.setAlpha(1.f);
        }
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        // A colour of 0 counts as unset and leaves the current colour in place.
        if (normalTextColor != 0 && titleView != null) {
            titleView.setTextColor(normalTextColor);
            titleView.setAlpha(1.f);
        }
        if(tabEntity!=null){
            tabEntity.setSelected(false);
        }
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        if (selectedTextColor != 0 && titleView != null) {
            titleView.setTextColor(selectedTextColor);
            titleView.setAlpha(1.f);
        }
        updateRedPoint();
        if(tabEntity!=null){
            tabEntity.setSelected(true);
        }
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        super.onLeave(index, totalCount, leavePercent, leftToRight);
        if (titleView != null) {
            // With sizeRatio 0.2, leavePercent 0.5 gives a scale of 0.9 and leavePercent 1 gives
            // 0.8.
            titleView.setScaleX(1 - sizeRatio * leavePercent);
            titleView.setScaleY(1 - sizeRatio * leavePercent);
            titleView.setAlpha(1.f);
        }
    }

    @Override
    public int getContentLeft() {
        return super.getContentLeft();
    }

    @Override
    public int getContentTop() {
        return super.getContentTop();
    }

    @Override
    public int getContentRight() {
        return super.getContentRight();
    }

    @Override
    public int getContentBottom() {
        return super.getContentBottom();
    }

    /**
     * 添加标题
     */
    public void initTitleView(Context context, ConstraintLayout parent) {
        // The 22sp size, converted to pixels, holds only until bindEntity sets the entity's sizes.
        int margin = KMScreenUtil.getDimensPx(context, R.dimen.dp_5);
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        params.setMarginStart(margin);
        params.setMarginEnd(margin);
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        titleView = new TextView(context);
        titleView.setId(R.id.title_tv);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(ContextCompat.getColor(context, R.color.black));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, KMScreenUtil.spToPx(context, 22f));
        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        parent.addView(titleView, params);
    }

    public final View createLayout(Context context) {
        ConstraintLayout parent = new ConstraintLayout(context);
        initTitleView(context, parent);
        int size = KMScreenUtil.getDimensPx(context, R.dimen.dp_8);
        ConstraintLayout.LayoutParams param = new ConstraintLayout.LayoutParams(size, size);
        // Centres the dot on a circle around the view with id title_tv, 28dp out at 70 degrees,
        // which puts it near the title's upper right.
        param.circleConstraint = R.id.title_tv;
        param.circleAngle = 70f;
        param.circleRadius = KMScreenUtil.getDimensPx(context, R.dimen.dp_28);
        redPoint = new View(context);
        // Stays hidden until bindEntity finds isShowReadPoint set.
        redPoint.setVisibility(View.GONE);
        redPoint.setBackgroundResource(R.drawable.red_point);
        parent.addView(redPoint, param);
        addView(parent, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return parent;
    }

    public void bindEntity(TabEntity entity) {
        if (entity == null) return;
        tabEntity = entity;
        if (titleView != null) {
            titleView.setVisibility(View.VISIBLE);
            // The zoom value can only enlarge text, because a value below 1 is replaced by 1.
            float factor = Math.max(1, KMScreenUtil.getZoomValue(getContext()));
            // A size of 0 falls back to the default size.
            float selectedTextSize = factor * (tabEntity.selectedSize == 0.f ? defaultSelectedSize : tabEntity.selectedSize);
            float normalTextSize = factor * (tabEntity.normalSize == 0.f ? defaultNormalSize : tabEntity.normalSize);
            titleView.setTextSize(normalTextSize);
            // setTextSize takes sp while getTextSize returns pixels, so each size is read back
            // after it is set; both go through the same conversion, so the ratio holds. For
            // example, normal 16 and selected 20 give 1 - 16/20 = 0.2, and the view keeps the
            // selected size.
            float normalSize = titleView.getTextSize();
            titleView.setTextSize(selectedTextSize);
            sizeRatio = 1 - (normalSize / titleView.getTextSize());
            titleView.setText(tabEntity.getTitle());
        }

        if (redPoint != null) {
            redPoint.setVisibility(tabEntity.isShowReadPoint() ? View.VISIBLE : View.GONE);
        }
    }

    public void updateRedPoint(){
        if(tabEntity !=null && tabEntity.isImage() && redPoint !=null){
            // Clears the flag on the entity as well, so a later bindEntity with the same entity
            // keeps the dot hidden.
            tabEntity.setShowReadPoint(false);
            redPoint.setVisibility(View.GONE);
        }
    }

    public void initView(Context context) {
        View parent = createLayout(context);
        setContentView(parent, null);
    }

    public void setTextColors(int normalColor, int selectColor) {
        // 0 maps to the default colour, so the nonzero checks in the selection callbacks pass
        // afterwards.
        normalTextColor = normalColor == 0 ? getNormalDefaultColor() : normalColor;
        selectedTextColor = selectColor == 0 ? getSelectedDefaultColor() : selectColor;
        if (tabEntity != null && titleView != null) {
            titleView.setTextColor(tabEntity.isSelected() ? selectedTextColor : normalTextColor);
        }
    }
}

/*
 * Base class for the chapter coin banners: a ConstraintLayout that listens to the shared
 * EventObservable for theme numbers while attached, maps each number to a text color, close icon
 * and night flag, and passes them to the subclass through applyColors. Selection drives the
 * subclass's reporting hooks: onFirstSelected runs once per attachment and onSelect runs on every
 * selection. positionInParent recenters the view horizontally in its parent after a posted measure
 * pass.
 */
package com.torlebex.qmuser.coin.view;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.torlebex.qmuser.R;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.Observable;
import java.util.Observer;

import unnamed.EventObservable;

public abstract class BaseChapterCoinView extends ConstraintLayout implements Observer {
    /**
     * Last theme number applied. It starts at 0, which matches no case in applyTheme and so gets
     * the default day colors. update compares incoming numbers against it to skip repeat work.
     */
    public int themeType;
    public boolean attached;
    /**
     * Records whether onFirstSelected has run since the last attach or detach. Both lifecycle
     * callbacks reset it, so a reattached view reports its first selection again.
     */
    public boolean contentLoaded;

    public int paddingSmall = 0;
    public int paddingLarge = 0;
    public int paddingDouble = 0;
    public int paddingTriple = 0;

    public BaseChapterCoinView(@NonNull Context context) {
        super(context);
        //初始化padding值
        paddingSmall = KMScreenUtil.getDimensPx(context, R.dimen.dp_12);
        paddingLarge = KMScreenUtil.getDimensPx(context, R.dimen.dp_20);
        // paddingDouble is twice paddingSmall and paddingTriple is three times it, so all three
        // scale with the same dimension resource.
        paddingDouble = paddingSmall + paddingSmall;
        paddingTriple = paddingSmall + paddingDouble;
    }

    public boolean isAttached() {
        return attached;
    }

    /**
     * 设置自己的水平居中位置
     */
    public void positionInParent() {
        // A normal layout pass is requested first. Without a parent there is nothing to center
        // against, so the method stops there.
        super.requestLayout();
        if (getParent() == null)
            return;

        // Runs on a later turn of the UI message queue. The parent is checked again inside because
        // the view can be detached in between.
        post(new Runnable() {
            @Override
            public void run() {
                measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

                if (getParent() != null) {
                    int parentWidth = ((ViewGroup) getParent()).getMeasuredWidth();
                    // Centers horizontally and keeps the current top and bottom. For a parent
                    // 1080px wide and a view measuring 600px, left is 240 and right is 840.
                    int left = (parentWidth - getMeasuredWidth()) / 2;
                    int right = left + getMeasuredWidth();
                    layout(left, getTop(), right, getBottom());
                    invalidate();
                }
            }
        });
    }

    public void refreshView() {}

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        // The view subscribes only while attached, and onDetachedFromWindow unsubscribes, so a
        // detached view gets no theme updates.
        EventObservable.getInstance().addObserver(this);
        contentLoaded = false;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        EventObservable.getInstance().deleteObserver(this);
        contentLoaded = false;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);

        // onFirstSelected runs before onSelect, and only once until the next attach or detach
        // resets contentLoaded. Deselecting does nothing beyond the superclass.
        if (selected && !contentLoaded) {
            onFirstSelected();
            contentLoaded = true;
        }

        if (selected) {
            onSelect();
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // The argument must be an Integer theme number. Any other type throws ClassCastException,
        // and null throws NullPointerException on unboxing.
        int themeType = (Integer) arg;
        if (this.themeType != themeType) {
            this.themeType = themeType;
            applyTheme();
        }
    }

    public void applyTheme() {
        int tipsTextColorResId = R.color.reader_text_color_day;
        int closeIconResId = R.drawable.ad_bottom_close_parchment;
        boolean isNightMode = false;
        // Cases 3, 5, 8 and 6 set the night flag. Case -1 changes only the text color and keeps
        // the parchment icon. Unlisted numbers, including 0, keep the day defaults set above.
        switch (themeType) {
            case 3:
                tipsTextColorResId = R.color.reader_text_color_night;
                closeIconResId = R.drawable.ad_bottom_close_night;
                isNightMode = true;
                break;
            case 5:
                tipsTextColorResId = R.color.reader_text_color_brown;
                closeIconResId = R.drawable.ad_bottom_close_brown;
                isNightMode = true;
                break;
            case 8:
                tipsTextColorResId = R.color.reader_text_color_star;
                closeIconResId = R.drawable.ad_bottom_close_night;
                isNightMode = true;
                break;
            case 6:
                tipsTextColorResId = R.color.reader_text_color_dark;
                closeIconResId = R.drawable.ad_bottom_close_blue;
                isNightMode = true;
                break;
            case 1:
                tipsTextColorResId = R.color.reader_text_color_eye;
                closeIconResId = R.drawable.ad_bottom_close_green;
                break;
            case -1:
                tipsTextColorResId = R.color.reader_text_color_desert;
                break;
            case 9:
                tipsTextColorResId = R.color.reader_text_color_snow;
                closeIconResId = R.drawable.ad_bottom_close_white;
                break;
            case 2:
                tipsTextColorResId = R.color.reader_text_color_refresh;
                closeIconResId = R.drawable.ad_bottom_close_white;
                break;
            case 4:
                tipsTextColorResId = R.color.reader_text_color_yellowish;
                closeIconResId = R.drawable.ad_bottom_close_yellow;
                break;
            case 7:
                tipsTextColorResId = R.color.reader_text_color_pink;
                closeIconResId = R.drawable.ad_bottom_close_pink;
                break;
            default:
                break;
        }
        applyColors(tipsTextColorResId, closeIconResId, isNightMode);
    }

    public abstract void applyColors(int tipsTextColorResId, int closeIconResId, boolean isNightMode);

    /**
     * 当第一次选中的时候回调
     */
    public abstract void onFirstSelected();

    /**
     * 当view选中的时候回调
     */
    public abstract void onSelect();
}

/*
 * Shows a four-item popup that lets the reader hide the book recommendation for 3 days, 30 days or
 * for good, or jump to the book store. Each hiding choice goes through saveCloseRecommend, which
 * notifies the changed listener, stores the time and a type code in ReaderPreferences and shows a
 * tip. The click handler then resets the reader view, dismisses the popup and logs an event. The
 * beforeReader flag is set by the caller before the popup is used, and it only picks which event
 * names are logged.
 */
package com.torlebex.qmbook.bs_reader.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.torlebex.qmbook.R;
import com.torlebex.qmutil.devices.KMScreenUtil;

import com.torlebex.qmsdk.tools.SetToast;

import unnamed.AppRouter;
import unnamed.BasePopupWindow2;
import unnamed.EventTracker5;
import unnamed.ReaderPreferences;
import unnamed.UriRouter;

/**
 * description ：    关闭推荐
 */
public class CloseRecommendPopup extends BasePopupWindow2 {
    /**
     * Stays 0 until getHorizontalOffset runs; showAtAnchor reads it as it is at that moment.
     */
    public int horizontalOffset;
    public boolean beforeReader;

    public CloseRecommendPopup(Context context) {
        super(context);
    }

    public interface OnChangedListener {
        void onChanged();
    }

    /**
     * Optional; saveCloseRecommend calls it before writing preferences and skips it when null.
     */
    public OnChangedListener changedListener;

    @Override
    public int getBackgroundRes() {
        return R.drawable.shape_round_bg_fff_8dp;
    }

    @Override
    @NonNull
    public int[] getIconRes() {
        return new int[]{R.drawable.bubble_icon_hide, R.drawable.bubble_icon_hide, R.drawable.bubble_icon_close, R.drawable.bubble_icon_bookstore};
    }

    @Override
    @NonNull
    public String[] getItemTexts() {
        // The order must match initItemClicks: child 0 is 3 days, child 1 is 30 days, child 2 is
        // forever and child 3 opens the store.
        return new String[]{
                activity.getString(R.string.close_recommend_3_days),
                activity.getString(R.string.close_recommend_30_days),
                activity.getString(R.string.close_recommend_forever),
                activity.getString(R.string.close_recommend_goto_store)
        };
    }

    @Override
    public int getHorizontalOffset() {
        horizontalOffset = KMScreenUtil.getDimensPx(context, R.dimen.dp_8);
        return horizontalOffset;
    }

    @Override
    public void initItemClicks(@NonNull LinearLayout listView) {
        listView.getChildAt(0).setOnClickListener(v -> {
            // Type codes stored by saveCloseRecommend: 1 for 3 days, 2 for 30 days, 0 for forever.
            saveCloseRecommend(1);
            UriRouter.getInstance().resetReaderView();
            dismiss();
            if (beforeReader) {
                EventTracker5.trackEvent("reader_before-likebook_close3_click");
            } else {
                EventTracker5.trackEvent("reader_likebook_close3_click");
            }
        });
        listView.getChildAt(1).setOnClickListener(v -> {
            saveCloseRecommend(2);
            UriRouter.getInstance().resetReaderView();
            dismiss();
            if (beforeReader) {
                EventTracker5.trackEvent("reader_before-likebook_close30_click");
            } else {
                EventTracker5.trackEvent("reader_likebook_close30_click");
            }
        });
        listView.getChildAt(2).setOnClickListener(v -> {
            saveCloseRecommend(0);
            UriRouter.getInstance().resetReaderView();
            dismiss();
            if (beforeReader) {
                EventTracker5.trackEvent("reader_before-likebook_closing_click");
            } else {
                EventTracker5.trackEvent("reader_likebook_closing_click");
            }
        });

        listView.getChildAt(3).setOnClickListener(v -> {
            // The store entry saves nothing and does not reset the reader view.
            AppRouter.openHomePage(activity, 1);
            dismiss();
            if (beforeReader) {
                EventTracker5.trackEvent("reader_before-likebook_finding_click");
            } else {
                EventTracker5.trackEvent("reader_likebook_finding_click");

            }
        });
    }


    public final void saveCloseRecommend(int type) {
        if (changedListener != null) {
            changedListener.onChanged();
        }
        // The timestamp and type are written as a pair describing one choice; a later choice
        // overwrites both.
        ReaderPreferences.getInstance().putLong("KEY_CLOSE_RECOMMEND_DATA", System.currentTimeMillis());
        ReaderPreferences.getInstance().putInt("KEY_CLOSE_RECOMMEND_TYPE", type);
        SetToast.setToastIntShort(context, R.string.close_recommend_tips);
        EventTracker5.trackEvent("reader_likebook_off_use");
    }

    public void showAtAnchor(View anchor) {
        View contentView = getContentView();
        // With a null anchor or a null content view, nothing is shown.
        if (anchor != null && contentView != null) {
            // Measuring with UNSPECIFIED gives the content's natural width before it is shown.
            // Example: anchor 100 wide, content 300 wide and offset 24 give x = 100 - 300 + 24 =
            // -176, so the popup extends to the left of the anchor.
            contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            // Align the popup's right edge with the anchor's right edge
            int x = anchor.getWidth() - contentView.getMeasuredWidth() + horizontalOffset;
            showAsDropDown(anchor, x, 0);
        }
    }

    public void setChangedListener(OnChangedListener changedListener) {
        this.changedListener = changedListener;
    }

    public void setBeforeReader(boolean beforeReader) {
        this.beforeReader = beforeReader;
    }
}

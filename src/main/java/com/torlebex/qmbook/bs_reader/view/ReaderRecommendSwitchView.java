/*
 * Shows the "more" menu item for same-kind recommendations. getNormalRes and getNightRes choose
 * the on or off drawable from isRecommendClosed, which reads the close type and time saved in
 * ReaderPreferences. The view starts GONE.
 */
package com.torlebex.qmbook.bs_reader.view;

import android.content.Context;

import androidx.annotation.NonNull;

import com.torlebex.qmbook.R;

import unnamed.ReaderPreferences;

/**
 * 开关-同类推荐
 */

public class ReaderRecommendSwitchView extends BaseReaderMoreView {

    public ReaderRecommendSwitchView(@NonNull Context context) {
        super(context);
        setVisibility(GONE);
    }

    @Override
    public int getNormalRes() {
        return isRecommendClosed() ? R.drawable.reader_more_end_recommend_off : R.drawable.reader_more_end_recommend_on;
    }

    @Override
    public int getNightRes() {
        return isRecommendClosed() ? R.drawable.reader_more_end_recommend_off_night : R.drawable.reader_more_end_recommend_on_night;
    }

    /**
     * 同类推荐是否关闭
     */
    public final boolean isRecommendClosed() {
        // Type 0 means closed with no expiry. Type 1 stays closed for 3 days (259,200,000 ms)
        // after the saved time and type 2 for 30 days (2,592,000,000 ms). Any other type,
        // including the default -1, or a missing or non-positive time counts as open. Example:
        // type 1 saved 2 days ago is closed; saved 4 days ago it is open.
        int type = ReaderPreferences.getPreferences().getInt("KEY_CLOSE_RECOMMEND_TYPE", -1);
        if (type == 0) {
            return true;
        }
        long tempTime = ReaderPreferences.getPreferences().getLong("KEY_CLOSE_RECOMMEND_DATA", 0L);
        if (tempTime <= 0) {
            return false;
        }

        long now = System.currentTimeMillis();
        if (1 == type) {
            return now - tempTime <= 3 * 24 * 60 * 60 * 1000L;
        } else if (2 == type) {
            return now - tempTime <= 30 * 24 * 60 * 60 * 1000L;
        }
        return false;
    }
}

package com.torlebex.qmbook.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torlebex.qmbook.comment.custom.BookCommentHotSwitch;

/**
 * The ranking page's switch between a ranking's two periods (all time on the left, month on the
 * right), titled by the ranking's sub titles.
 */
public class RankingSwitch extends BookCommentHotSwitch {

    public RankingSwitch(@NonNull Context context) {
        super(context);
    }

    public RankingSwitch(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitles(String left, String right) {
        setSwitchTexts(left, right);
    }

    /**
     * Back to the first period, without telling the listener.
     */
    public void resetSelection() {
        selectLeft();
    }
}

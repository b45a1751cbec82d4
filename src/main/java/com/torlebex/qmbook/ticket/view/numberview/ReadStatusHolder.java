package com.torlebex.qmbook.ticket.view.numberview;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.ArrayDeque;

/**
 * NumberView's pool: digit views taken off the number when it gets shorter, and the CharInfo
 * messages of its delayed digit flips, kept for reuse instead of being made again.
 */
public class ReadStatusHolder {

    private final Context context;
    private final ArrayDeque<CharView> charViews = new ArrayDeque<>();
    private final ArrayDeque<NumberView.CharInfo> charInfos = new ArrayDeque<>();

    public ReadStatusHolder(@NonNull Context context) {
        this.context = context;
    }

    @NonNull
    public CharView obtainCharView() {
        CharView view = charViews.poll();
        return view != null ? view : new CharView(context);
    }

    public void recycleCharView(CharView view) {
        if (view != null && view.getParent() == null) {
            charViews.push(view);
        }
    }

    @NonNull
    public NumberView.CharInfo obtainCharInfo(@NonNull CharView view, char ch) {
        NumberView.CharInfo info = charInfos.poll();
        if (info == null) {
            return new NumberView.CharInfo(view, ch);
        }
        info.setCharView(view);
        info.setCharacter(ch);
        return info;
    }

    public void recycleCharInfo(NumberView.CharInfo info) {
        if (info != null) {
            charInfos.push(info);
        }
    }
}

package com.torlebex.qmbook.recommend.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.recommend.model.entity.BookShelfSignResponse;

import unnamed.StatisticsAgent;

/**
 * The sign-in entry at the top right of the bookshelf. It shows once a sign response says so; a
 * tap goes to the listener, which opens the response's page.
 */
public class ShelfTopSignView extends FrameLayout {

    private final TextView signText;
    private SignClickListener listener;

    public ShelfTopSignView(@NonNull Context context) {
        this(context, null);
    }

    public ShelfTopSignView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        signText = new TextView(context);
        signText.setGravity(Gravity.CENTER);
        signText.setText(R.string.bookshelf_sign_in);
        addView(signText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick();
                }
            }
        });
    }

    public void setListener(SignClickListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the entry for a response that asks for it.
     */
    public void bindData(@NonNull BookShelfSignResponse response) {
        setVisibility(View.VISIBLE);
        signText.setText(R.string.bookshelf_sign_in);
    }

    /**
     * 上报签到入口点击
     */
    public void reportSign(BookShelfSignResponse response) {
        StatisticsAgent.trackEvent("shelf_sign_click");
    }

    public interface SignClickListener {
        void onClick();
    }
}

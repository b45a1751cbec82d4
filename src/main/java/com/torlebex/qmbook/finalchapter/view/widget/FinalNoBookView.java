/*
 * Every constructor inflates a message TextView and a KMMainButton. setButton then fills in the
 * message, the button label and the click handler.
 */
package com.torlebex.qmbook.finalchapter.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.torlebex.qmbook.R;
import com.torlebex.qmres.button.KMMainButton;

/**
 * View shown on the final chapter page when there is no book
 */
public class FinalNoBookView extends LinearLayout {

    public TextView textView;
    public KMMainButton button;

    public FinalNoBookView(Context context) {
        super(context);
        initView(context);
    }

    public FinalNoBookView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FinalNoBookView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
    public final void initView(Context context) {
        // With a null context nothing is inflated and both fields stay null, and setButton checks
        // for that.
        if (context == null) {
            return;
        }
        LayoutInflater.from(context).inflate(R.layout.final_no_book_layout, this);
        textView = findViewById(R.id.final_no_book_text);
        button = findViewById(R.id.final_no_book_button);
    }

    public void setButton(String buttonString, String insteadTextString, OnClickListener onClickListener) {
        if (textView == null || button == null) {
            return;
        }
        // Each call replaces the message, the label and the listener; calls made while the views
        // are missing do nothing.
        textView.setText(insteadTextString);
        button.setText(buttonString);
        button.setOnClickListener(onClickListener);
    }
}

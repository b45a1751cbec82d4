/*
 * Shows a full-screen dialog with a transparent background that offers two choices, taking a photo
 * or picking from the album, and reports the choice through optional callbacks. The Builder copies
 * its two listeners onto a new dialog. onCreate inflates the choice layout and wires its three
 * rows to onClick, which runs the matching listener and then cancels the dialog. show does nothing
 * once the owning activity is finishing or destroyed.
 */
package com.dalsavel.reader.webview.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.dalsavel.reader.R;
import com.dalsavel.reader.base.ui.BaseAppActivity;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 弹窗选择拍照or从相册选择
 */
@NBSInstrumented
public class ChoicePhotoDialog extends Dialog implements View.OnClickListener {

    public BaseAppActivity activity;
    public ChoiceListener takePhotoListener;
    public ChoiceListener albumListener;

    public ChoicePhotoDialog(@NonNull BaseAppActivity context) {
        // Full-screen, no-title theme; onCreate then stretches the window and clears its
        // background, so only the inflated layout is visible.
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.activity = context;
    }

    public final void bindViews(View view) {
        ((LinearLayout) view.findViewById(R.id.ll_change_photo_take_a_picture)).setOnClickListener(this);
        ((LinearLayout) view.findViewById(R.id.ll_change_photo_from_photo_album)).setOnClickListener(this);
        ((LinearLayout) view.findViewById(R.id.ll_change_photo_cancel)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The enter and exit tracking calls bracket the whole switch, so every branch must fall
        // through to the exit call rather than return early.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.ll_change_photo_take_a_picture:
                // Listeners are optional: a null one skips the callback, but the dialog still
                // closes.
                if (takePhotoListener != null) {
                    takePhotoListener.onClick();
                }
                cancel();
                break;
            case R.id.ll_change_photo_from_photo_album:
                if (albumListener != null) {
                    albumListener.onClick();
                }
                cancel();
                break;
            // The cancel row, and any other id, only closes the dialog.
            default:
                cancel();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent, so the root's own size params are dropped; the window size set
        // below is what makes it fill the screen.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.setting_change_photo_choice_item,null);
        setContentView(view);
        view.setVisibility(View.VISIBLE);
        bindViews(view);
        setCanceledOnTouchOutside(true);

        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void show() {
        // Showing a dialog on a finishing or destroyed activity can fail with a bad window token,
        // so the call is dropped instead; isDestroyed needs API 17.
        if (activity != null &&  !activity.isFinishing() && !activity.isDestroyed()) {
            super.show();
        }
    }


    public interface ChoiceListener {
        void onClick();
    }

    public static class Builder {
        public BaseAppActivity activity;
        public ChoiceListener takePhotoListener;
        public ChoiceListener albumListener;

        public Builder(BaseAppActivity activity) {
            this.activity = activity;
        }

        public Builder setTakePhotoListener(ChoiceListener listener) {
            this.takePhotoListener = listener;
            return this;
        }

        public Builder setAlbumListener(ChoiceListener listener) {
            this.albumListener = listener;
            return this;
        }

        /**
         * Each call returns a new dialog; listeners left unset stay null, which onClick tolerates.
         */
        public ChoicePhotoDialog build() {
            ChoicePhotoDialog dialog = new ChoicePhotoDialog(this.activity);
            dialog.takePhotoListener = this.takePhotoListener;
            dialog.albumListener = this.albumListener;
            return dialog;
        }
    }

}

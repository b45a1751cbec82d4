/*
 * Concrete top ad view that supplies the layout and the media bounds, and wires a close button.
 * The button records the close for the slot's position and id in the ad config, then calls the
 * close listener. Only the (context, maxWidth, maxHeight) constructor sets bounds. The others
 * leave both at 0, so computeAdSize returns {0, 0}.
 */
package com.torlebex.qmad.ui.voice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torlebex.qmad.R;
import com.torlebex.qmutil.devices.KMScreenUtil;

import unnamed.AdManager;
import com.torlebex.qmad.qmsdk.slot.QMAdBaseSlot;

/**
 * 听书广告布局
 */
public class ReaderVoiceTopView extends ReaderVoiceBaseView {
    public int maxWidth, maxHeight;


    public ReaderVoiceTopView(@NonNull Context context) {
        super(context);
    }

    /**
     * 68dp is subtracted from the height bound before computeAdSize uses it. getContext() is
     * usable because super has already run.
     */
    public ReaderVoiceTopView(@NonNull Context context, int maxWidth, int maxHeight) {
        super(context);
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight - KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_68);
    }

    public ReaderVoiceTopView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ReaderVoiceTopView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs inside the superclass constructor after the base lookups, so rootView is ready. With no
     * ad bound, a close tap only notifies the listener.
     */
    @Override
    public void initViews(Context context) {
        super.initViews(context);
        ImageView closeView = rootView.findViewById(R.id.iv_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adResponse != null) {
                    QMAdBaseSlot adBaseSlotEntity = adResponse.getQmAdBaseSlot();
                    if (adBaseSlotEntity != null) {
                        AdManager.getInstance().getConfig().recordAdClose(adBaseSlotEntity.getPosition(), adBaseSlotEntity.getSlotId());
                    }
                }
                if (closeListener != null)
                    closeListener.onClose();
            }
        });
    }

    @Override
    public int getLayoutRes() {
        return R.layout.ad_reader_voice_top_layout;
    }

    @Override
    public int getMaxWidth() {
        return maxWidth;
    }

    @Override
    public int getMaxHeight() {
        return maxHeight;
    }
}

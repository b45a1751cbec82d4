/*
 * Bottom-bar variant of the voice ad view: it hides its ad container, reports the banner as never
 * visible, and limits its width to the screen width less dp_68.
 */
package com.torlebex.qmad.ui.voice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torlebex.qmad.R;
import com.torlebex.qmad.utils.AdUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

public class ReaderVoiceBottomView extends ReaderVoiceBaseView {

    public ReaderVoiceBottomView(@NonNull Context context) {
        super(context);
    }

    public ReaderVoiceBottomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ReaderVoiceBottomView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.ad_reader_voice_bottom_layout;
    }

    @Override
    public void setupView(Context context) {
        // The parent setup runs first so rootView exists before the container lookup; the
        // container is then set to GONE.
        super.setupView(context);
        FrameLayout frameLayout = rootView.findViewById(R.id.fl_ad_container);
        AdUtil.setVisibility(frameLayout, View.GONE);
    }

    @Override
    public boolean isBannerVisible() {
        return false;
    }

    @Override
    public int getMaxWidth() {
        // For example, on a 1080 px wide screen where dp_68 resolves to 204 px, the maximum width
        // is 876 px.
        return KMScreenUtil.getRealScreenWidth(context) - KMScreenUtil.getDimensPx(context, R.dimen.dp_68);
    }
}

/*
 * Configures a SwipeRefreshLayout on construction with one spinner colour and a spinner travel
 * from 10dp to 50dp below the top. Exceptions from the offset setup are swallowed so construction
 * still completes.
 */
package com.torlebex.qmres.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torlebex.qmres.R;
import com.torlebex.qmutil.devices.KMScreenUtil;

public class BaseSwipeRefreshLayout extends SwipeRefreshLayout {
    public BaseSwipeRefreshLayout(@NonNull Context context) {
        super(context);
        init();
    }

    public BaseSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){
        setColorSchemeResources(new int[]{R.color.standard_fill_fcc800});
        try {
            setProgressViewOffset(false, KMScreenUtil.dpToPx(getContext(), 10f), KMScreenUtil.dpToPx(getContext(), 50f));
        } catch (Exception ignored) {
        }
    }

    @Override
    public boolean canChildScrollUp() {
        try {
            return super.canChildScrollUp();
        } catch (Throwable ignore) {
            return false;
        }
    }

}

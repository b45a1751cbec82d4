/*
 * An error panel that inflates its layout into itself and sends taps on the retry button, and on
 * the panel as a whole, to one listener. The listener drops taps that ClickUtil reports as too
 * quick, then forwards the rest to the RetryClickListener set last, and does nothing while none is
 * set.
 */
package com.torlebex.qmreader.reader.widget.read;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torlebex.qmreader.R;
import com.torlebex.qmreader.reader.ui.ReaderCoverDetailPView;

import unnamed.ClickUtil;

/**
 * 封面详情加载失败时显示：一行提示和一个重试按钮，点重试（整块区域也可点）交给 setOnRetryClick 设下的监听。
 */
public class CoverLoadFailView extends FrameLayout {
    public TextView errorMessageView;
    public TextView retryView;
    public ReaderCoverDetailPView.RetryClickListener retryClickListener;

    public CoverLoadFailView(@NonNull Context context) {
        super(context);
        initView();
    }

    public CoverLoadFailView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CoverLoadFailView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Called by every constructor; inflating with attachToRoot true adds the layout as a child of
     * this panel, so the two text views can be found right after it.
     */
    public final void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.reader_cover_load_fail_layout, this, true);
        errorMessageView = findViewById(R.id.error_message);
        retryView = findViewById(R.id.retry);
        OnClickListener retryListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap that comes too soon after the last is dropped, so a quick double tap asks
                // for only one retry.
                if (ClickUtil.isFastClick()) {
                    return;
                }
                if (retryClickListener != null) {
                    retryClickListener.onRetryClick();
                }
            }
        };
        retryView.setOnClickListener(retryListener);
        // The same listener on the panel makes a tap anywhere outside the button retry too.
        setOnClickListener(retryListener);
    }

    public void setOnRetryClick(ReaderCoverDetailPView.RetryClickListener retryClickListener) {
        this.retryClickListener = retryClickListener;
    }
}

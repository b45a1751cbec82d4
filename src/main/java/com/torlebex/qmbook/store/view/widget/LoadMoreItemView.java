/*
 * Footer for the book store list that shows one of four load-more states: a pull-up prompt,
 * loading with a spinner, a network error, or an end-of-list image. The constructors inflate the
 * layout and cache its views, which updateState then toggles.
 */
package com.torlebex.qmbook.store.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torlebex.qmbook.R;

public class LoadMoreItemView extends FrameLayout {
    public LinearLayout loadMoreLayout;
    public ImageView noMoreImage;
    public TextView loadMoreText;
    public ProgressBar progressBar;

    public LoadMoreItemView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public LoadMoreItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public LoadMoreItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public final void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.book_store_load_more_layout, this);
        loadMoreLayout = findViewById(R.id.linear_load_more);
        loadMoreText = findViewById(R.id.tv_book_store_load_more);
        progressBar = findViewById(R.id.progress_book_store_load_more);
        noMoreImage = findViewById(R.id.img_book_store_no_more);
    }

    public void updateState(final int state) {
        // States 0 to 2 each set the image, the spinner, the text row and the label, so switching
        // among them leaves nothing over from the previous state.
        switch (state) {
            case 0:
                //上拉加载更多
                noMoreImage.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                loadMoreLayout.setVisibility(View.VISIBLE);
                loadMoreText.setText("上拉加载更多");
                break;
            // State 1 is loading, the only state that shows the progress bar.
            case 1:
                noMoreImage.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                loadMoreLayout.setVisibility(View.VISIBLE);
                loadMoreText.setText("正在加载...");
                break;
            // State 2 reports a network error, with the spinner hidden.
            case 2:
                noMoreImage.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                loadMoreLayout.setVisibility(View.VISIBLE);
                loadMoreText.setText("网络异常");
                break;
            // Any other value, including a negative one, is treated as no more data: the image is
            // shown and the text row is hidden, while the progress bar's own visibility and the
            // label are left as they were.
            default:
                noMoreImage.setVisibility(View.VISIBLE);
                loadMoreLayout.setVisibility(View.GONE);
                break;

        }
    }
}

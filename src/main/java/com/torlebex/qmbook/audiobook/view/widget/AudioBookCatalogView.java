/*
 * Catalog header for an audiobook detail page that reuses the book-detail catalog base, swapping
 * in its own layout and adding a sort button, a divider line and an update-time line. init binds
 * the extra views and prepares two 16dp sort icons, setExtra wires the sort button to
 * ChangeSortListener, and toggleSort flips ascending and redraws the button. A click only reports
 * to the listener; the listener's owner must call toggleSort for ascending and the button to
 * change.
 */
package com.torlebex.qmbook.audiobook.view.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.detail.model.response.BookDetailResponse;
import com.torlebex.qmbook.detail.view.widget.BookDetailCatalogView;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

public class AudioBookCatalogView extends BookDetailCatalogView {
    //正序
    public boolean ascending = true;

    public ChangeSortListener changeSortListener;

    public Drawable ascIcon;
    public Drawable descIcon;
    public TextView sortView;
    public View lineView;

    public AudioBookCatalogView(@NonNull Context context) {
        super(context);
    }

    public AudioBookCatalogView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioBookCatalogView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.audio_book_catalog_layout;
    }

    @Override
    public void init(Context context) {
        super.init(context);
        lineView = findViewById(R.id.line);
        sortView = findViewById(R.id.sort_tv);
        // Both icons get explicit square bounds of this width because setCompoundDrawables draws a
        // drawable at its own bounds, and a drawable with unset bounds would draw nothing.
        int width = KMScreenUtil.getDimensPx(context, R.dimen.dp_16);
        ascIcon = ContextCompat.getDrawable(context, R.drawable.reader_icon_catalog_just_white);
        if (ascIcon != null) {
            ascIcon.setBounds(0, 0, width, width);
        }
        descIcon = ContextCompat.getDrawable(context, R.drawable.reader_icon_catalog_inversion_white);
        if (descIcon != null) {
            descIcon.setBounds(0, 0, width, width);
        }
    }

    public void setSortVisible(boolean visible) {
        if (sortView != null) {
            sortView.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void toggleSort() {
        if (sortView == null) {
            return;
        }
        // The button shows the order opposite to the new state: after flipping to ascending it
        // reads 倒序 with descIcon, after flipping to descending it reads 正序 with ascIcon. With no
        // sortView the method returns before flipping, so ascending stays as it was.
        ascending = !ascending;
        if (ascending) {
            sortView.setText("倒序");
            sortView.setCompoundDrawables(descIcon, null, null, null);
        } else {
            sortView.setText("正序");
            sortView.setCompoundDrawables(ascIcon, null, null, null);
        }
    }

    public void setChangeSortListener(ChangeSortListener changeSortListener) {
        this.changeSortListener = changeSortListener;
    }

    @Override
    public void setExtra(@NonNull BookDetailResponse.DataBean.BookBean data) {
        // The book data is not read; this only installs the click handler, and nothing is wired
        // when sortView is absent.
        if (sortView == null) {
            return;
        }
        // The handler only calls onSortClick and does nothing while no listener is set; a listener
        // set later through setChangeSortListener is still used, since the field is read at click
        // time.
        sortView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (changeSortListener != null) {
                    changeSortListener.onSortClick();
                }
            }
        });
    }

    @Override
    public void setUpdateTime(String desc) {
        if (updateTimeTv == null || lineView == null) {
            return;
        }
        // The divider follows the update time: both are shown for a non-empty desc and both
        // removed with GONE for null or empty text.
        if (TextUtil.isNotEmpty(desc)) {
            updateTimeTv.setVisibility(VISIBLE);
            updateTimeTv.setText(desc);
            lineView.setVisibility(VISIBLE);
        } else {
            updateTimeTv.setVisibility(GONE);
            lineView.setVisibility(GONE);
        }
    }

    public interface ChangeSortListener {
        void onSortClick();
    }

}

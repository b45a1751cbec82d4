package com.torlebex.qmbook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.torlebex.qmbook.R;
import com.torlebex.qmutil.TextUtil;

import unnamed.UriRouter;

/**
 * The must-read ranking's header: the top image with the page's title, and below it the
 * ranking's rule description, which opens the rules page when tapped.
 */
public class MustReadHeadView extends FrameLayout {
    public View topImg;
    public View publishLayout;
    public TextView titleView;
    public TextView ruleDescView;

    public MustReadHeadView(Context context) {
        this(context, null);
    }

    public MustReadHeadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.must_read_head_view, this);
        topImg = findViewById(R.id.must_read_top_img);
        publishLayout = findViewById(R.id.must_read_publish_layout);
        titleView = findViewById(R.id.must_read_head_title);
        ruleDescView = findViewById(R.id.must_read_rule_desc);
    }

    public View getTopImg() {
        return topImg;
    }

    /**
     * Places the title block: its height is where the title bar collapses, then the top offset,
     * start margin and width, all measured from the top image.
     */
    public void setPublishLayoutSize(int height, int topOffset, int marginStart, int width) {
        ViewGroup.LayoutParams params = publishLayout.getLayoutParams();
        if (params instanceof MarginLayoutParams) {
            MarginLayoutParams margins = (MarginLayoutParams) params;
            margins.height = height;
            margins.width = width;
            margins.topMargin = topOffset;
            margins.setMarginStart(marginStart);
            publishLayout.setLayoutParams(margins);
        }
    }

    public void setHeadData(String title, final String rulesUrl, String ruleDesc) {
        if (TextUtil.isNotEmpty(title)) {
            titleView.setText(title);
        }
        if (TextUtil.isNotEmpty(ruleDesc)) {
            ruleDescView.setText(ruleDesc);
            ruleDescView.setVisibility(VISIBLE);
        } else {
            ruleDescView.setVisibility(GONE);
        }
        ruleDescView.setOnClickListener(TextUtil.isEmpty(rulesUrl) ? null : new OnClickListener() {
            @Override
            public void onClick(View v) {
                UriRouter.getInstance().handUri(v.getContext(), rulesUrl);
            }
        });
    }
}

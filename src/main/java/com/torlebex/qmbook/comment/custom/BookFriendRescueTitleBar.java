/*
 * Title bar variant that supplies its own layout. Once the base class has built its views, it
 * looks up a root layout, a centre name text and a circle entry. The circle entry gets press alpha
 * feedback and is handed to callers through getCircleView, while the inherited right button is
 * made non-clickable.
 */
package com.torlebex.qmbook.comment.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.detail.view.widget.LinearLayoutForPress;
import com.torlebex.qmres.titlebar.KMSubPrimaryTitleBar;

public class BookFriendRescueTitleBar extends KMSubPrimaryTitleBar {

    public View rootLayout;

    public TextView centerNameView;

    public LinearLayoutForPress circleLayout;

    public BookFriendRescueTitleBar(Context context) {
        super(context);
    }

    public BookFriendRescueTitleBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BookFriendRescueTitleBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Returns null until initView has assigned the circle layout.
     */
    public View getCircleView() {
        return circleLayout;
    }

    @Override
    public int getResourcedId() {
        return R.layout.km_ui_title_bar_bookfriend_rescue_layout;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        rootLayout = view.findViewById(R.id.tb_root_layout);
        centerNameView = view.findViewById(R.id.tb_center_name);
        circleLayout = view.findViewById(R.id.ll_circle_layout);
        circleLayout.setPressAlpha(0.7F);

        // Done after super.initView so this setting overrides any the base setup applied.
        mRightButton.setClickable(false);

    }
}

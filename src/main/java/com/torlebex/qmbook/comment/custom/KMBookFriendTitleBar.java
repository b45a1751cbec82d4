/*
 * Title bar with a single context constructor that sets the inherited right type to 1 once base
 * initialisation has run and supplies its own layout. After the base builds its views, it looks up
 * a centre name layout and icon; the getters return those views, or null before initView.
 */
package com.torlebex.qmbook.comment.custom;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.torlebex.qmbook.R;
import com.torlebex.qmres.titlebar.KMSubPrimaryTitleBar;

public class KMBookFriendTitleBar extends KMSubPrimaryTitleBar {

    public View centerNameLayout;

    public ImageView centerNameIcon;

    public KMBookFriendTitleBar(Context context) {
        super(context);
    }

    @Override
    public void onInit(Context context) {
        super.onInit(context);
        mRightType = 1;
    }

    public ImageView getCenterNameIcon() {
        return centerNameIcon;
    }

    public View getCenterNameLayout() {
        return centerNameLayout;
    }


    @Override
    public int getResourcedId() {
        return R.layout.km_ui_title_bar_bookfriend_layout;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        centerNameLayout = view.findViewById(R.id.ll_center_name);
        centerNameIcon = view.findViewById(R.id.tb_center_icon);

    }
}

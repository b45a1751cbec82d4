/*
 * Shows a tab title as an image instead of text, reusing QmPagerTab's callbacks and layout. The
 * superclass constructor calls initView, which builds the layout through the overridden
 * initTitleView and then fixes sizeRatio at 0.21. The image scales from 1 when idle to 1.21 when
 * fully entered. Each selection change and each bind reloads the icon chosen by the entity's
 * white-colour flag.
 */
package com.torlebex.qmbook.tab;

import android.content.Context;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.store.model.entity.TabEntity;
import com.torlebex.qmutil.devices.KMScreenUtil;

public class QmImagePagerTab extends QmPagerTab {
    /**
     * Has no initializer, so the view assigned while the superclass constructor runs is not reset
     * afterwards.
     */
    public ImageView titleImage;

    public QmImagePagerTab(Context context) {
        super(context);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        super.onEnter(index, totalCount, enterPercent, leftToRight);
        // Grows from normal size: enterPercent 0.5 gives 1 + 0.21 * 0.5 = 1.105.
        titleImage.setScaleX(1 + sizeRatio * enterPercent);
        titleImage.setScaleY(1 + sizeRatio * enterPercent);
        titleImage.setAlpha(1.f);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        titleImage.setImageResource(tabEntity.isWhiteColor ? tabEntity.getWhiteIcon() : tabEntity.getNormalIcon());
        titleImage.setAlpha(1.f);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        titleImage.setImageResource(tabEntity.isWhiteColor ? tabEntity.getWhiteIcon() : tabEntity.getNormalIcon());
        titleImage.setAlpha(1.f);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        super.onLeave(index, totalCount, leavePercent, leftToRight);
        // Mirrors onEnter: leavePercent 0 keeps 1.21, and 1 returns the image to 1.0.
        titleImage.setScaleX(1 + sizeRatio - sizeRatio * leavePercent);
        titleImage.setScaleY(1 + sizeRatio - sizeRatio * leavePercent);
        titleImage.setAlpha(1.f);
    }

    /**
     * 添加标题
     */
    @Override
    public void initTitleView(Context context, ConstraintLayout parent) {
        // Replaces the text title without calling super, so titleView stays null and the
        // superclass's text steps are skipped by their null checks; the image is fixed at dp_43 by
        // dp_23 and centred in the parent.
        int margin = KMScreenUtil.getDimensPx(context, R.dimen.dp_5);
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(KMScreenUtil.getDimensPx(context, R.dimen.dp_43), KMScreenUtil.getDimensPx(context, R.dimen.dp_23));
        params.setMarginStart(margin);
        params.setMarginEnd(margin);
        params.topMargin = KMScreenUtil.getDimensPx(context, R.dimen.dp_1);
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        titleImage = new ImageView(context);
        titleImage.setId(R.id.img_title);
        titleImage.setBackgroundResource(R.color.transparent);
        titleImage.setClickable(false);
        titleImage.setScaleType(ImageView.ScaleType.FIT_XY);
        titleImage.setImageResource(R.drawable.book_img_story_tab_unselected);
        parent.addView(titleImage, params);
    }

    @Override
    public void bindEntity(TabEntity entity) {
        super.bindEntity(entity);
        // super.bindEntity skips its text branch because titleView is null, so sizeRatio keeps the
        // fixed 0.21.
        titleImage.setImageResource(tabEntity.isWhiteColor ? tabEntity.getWhiteIcon() : tabEntity.getNormalIcon());
    }

    @Override
    public void initView(Context context) {
        super.initView(context);
        // Assigned after super.initView so the layout is built first; image tabs measure no text
        // size.
        sizeRatio = 0.21f;
    }
}

/*
 * Wraps a lazily built bottom-of-chapter coin banner and routes its events to a ReadStatusHolder.
 * bind hides the banner when there is no task config; otherwise it stores the task and chapter ids
 * and has the view style itself one of two ways, chosen by the isAB3 flag. The view calls back
 * into the wrapper: its first selection after attaching reports the receive task with type 1,
 * every selection reports a close with type 1, detaching reports the chapter as read, and a tap
 * reports receiving the task. refreshView switches the banner to its already-received look, and
 * the tap handlers read the title alpha to detect that state.
 */
package com.torlebex.qmuser.coin.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.torlebex.qmsdk.base.ui.BaseProjectActivity;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.coin.model.BonusWithdrawResponse;
import com.torlebex.qmuser.coin.model.ReadStatusHolder;
import com.torlebex.qmutil.TextUtil;

import unnamed.ChapterCoinViews;
import unnamed.ClickUtil;
import unnamed.EventObservable;

public class ChapterBottomCoinWrapper implements ChapterCoinViews.CoinItem {

    public BottomReceiveCoinView bottomView;
    public String receiveTaskId;
    public ReadStatusHolder manager;
    public String chapterId;
    public BaseProjectActivity activity;
    /**
     * Measured once, when the view is created and before any bind, and not updated by later binds.
     * It stays 0 until getView or getBottomView has run.
     */
    public int height;

    public ChapterBottomCoinWrapper(BaseProjectActivity activity, ReadStatusHolder manager) {
        this.manager = manager;
        this.activity = activity;
    }

    public final BottomReceiveCoinView getBottomView(){
        if(bottomView == null){
            bottomView = new BottomReceiveCoinView(activity,this);
            // UNSPECIFIED in both directions measures the inflated layout at its natural size,
            // since no parent constrains it yet.
            bottomView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height = bottomView.getMeasuredHeight();
        }
        return bottomView;
    }

    public String getReceiveTaskId() {
        return receiveTaskId;
    }

    public final void reportClose(){
        if(manager!=null) {
            manager.reportClose(1);
        }
    }

    public void onReceiveClick() {
        // Nothing is reported until bind has stored a non-empty task id.
        if (manager != null && TextUtil.isNotEmpty(receiveTaskId)) {
            manager.reportReceive(receiveTaskId);
        }
    }

    public void bind(BonusWithdrawResponse.TaskConfig taskConfig, String task_id, boolean isAB3, String chapter_id) {
        // A null config hides the banner and leaves any previously stored ids untouched.
        if(taskConfig == null){
            getBottomView().setVisibility(View.GONE);
            return;
        }
        this.receiveTaskId = task_id;
        this.chapterId = chapter_id;
        getBottomView().bindTask(taskConfig,isAB3);
    }

    @Override
    public View getView() {
        return getBottomView();
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getType() {
        return 2;
    }

    public static void reportCloseFor(ChapterBottomCoinWrapper wrapper) {
        wrapper.reportClose();
    }

    public static void reportReadFor(ChapterBottomCoinWrapper wrapper) {
        wrapper.reportRead();
    }

    public final void reportRead() {
        if(manager!=null && TextUtil.isNotEmpty(chapterId)) {
            manager.reportRead(chapterId);
        }
    }

    public void reportReceive() {
        // Both ids must be non-empty. The show type is fixed at 1 here, the same value reportClose
        // uses.
        if (manager != null && TextUtil.isNotEmpty(receiveTaskId) && TextUtil.isNotEmpty(chapterId)) {
            manager.reportReceiveTask(1, receiveTaskId, chapterId);
        }
    }

    public static class BottomReceiveCoinView extends BaseChapterCoinView {

        public TextView receiveText;
        public ImageView coinIcon;
        public TextView titleText;
        public ChapterBottomCoinWrapper viewWrapper;
        public boolean isAb3;

        public BottomReceiveCoinView(@NonNull Context context, ChapterBottomCoinWrapper wrapper) {
            super(context);
            viewWrapper = wrapper;
            init(context);
        }

        public final void init(Context context) {
            LayoutInflater.from(context).inflate(R.layout.chapter_bottom_coin_layout, this, true);

            coinIcon = findViewById(R.id.iv_gold_icon);
            titleText = findViewById(R.id.tv_read_tips);
            receiveText = findViewById(R.id.tv_receive_coin);
        }

        @Override
        public void refreshView() {
            // Already-received look. In AB3 mode the title drops to alpha 0.7, the coin icon is
            // hidden and the whole banner fades to 0.4; otherwise the title drops to 0.4. The
            // click handlers in bindTask compare against exactly these alphas, so changing one
            // value means changing its matching check.
            if (isAb3) {
                titleText.setAlpha(0.7f);
                coinIcon.setVisibility(GONE);
                this.setAlpha(0.4f);
            } else {
                titleText.setAlpha(0.4f);
                coinIcon.setVisibility(VISIBLE);
            }
            receiveText.setVisibility(GONE);
            titleText.setText("继续阅读领金币");
            // Recenters because the text and icon changes alter the measured width.
            positionInParent();
        }

        @Override
        public void applyColors(int tipsTextColorResId, int closeIconResId, boolean isNightMode) {
            // In AB3 mode the gradient background and white title set by bindTask must stay, so
            // theme changes are ignored.
            if(isAb3){
                return;
            }
            titleText.setTextColor(ContextCompat.getColor(getContext(), tipsTextColorResId));
            if (isNightMode) {
                this.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_round_bg_19ffffff_8dp));
            } else {
                this.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_round_bg_66ffffff_8dp));
            }
        }

        @Override
        public void onFirstSelected() {
            viewWrapper.reportReceive();
        }

        @Override
        public void onSelect() {
            reportCloseFor(viewWrapper);
        }

        public void bindTask(@NonNull BonusWithdrawResponse.TaskConfig taskConfig,boolean isAB3) {
            this.setVisibility(VISIBLE);
            this.isAb3 = isAB3;
            // AB3 style uses padding of twice paddingSmall, a gradient background and a white,
            // fully opaque title. View alpha is reset to 1 because refreshView may have faded it
            // to 0.4.
            if(isAB3){
                this.setPadding(paddingDouble,0,paddingDouble,0);
                this.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_round_bg_grad_fca000_ff8d00));
                titleText.setText("领" + taskConfig.getCoin() + "阅读金币");
                titleText.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                titleText.setAlpha(1f);
                this.setAlpha(1f);
                receiveText.setVisibility(GONE);
                coinIcon.setVisibility(VISIBLE);
                this.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ClickUtil.isFastClick()) {
                            return;
                        }
                        // Only refreshView in AB3 mode sets the title alpha to 0.7, so that value
                        // marks the reward as already taken. bindTask resets it to 1.
                        if(titleText.getAlpha()==0.7f){
                            SetToast.setToastStrShort(getContext(), "阅读奖励已领取，继续阅读可再领金币");
                            return;
                        }
                        if (viewWrapper != null) {
                            viewWrapper.onReceiveClick();
                        }
                    }
                });
            }else {
                this.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_round_bg_66ffffff_8dp));
                this.setPadding(paddingSmall,0,paddingSmall,0);
                titleText.setText("有" + taskConfig.getCoin() + "阅读金币可直接领取");
                titleText.setAlpha(1f);
                receiveText.setVisibility(VISIBLE);
                coinIcon.setVisibility(VISIBLE);
                // themeType is synced with the current global theme before applying it, so a later
                // update call reapplies only when the theme actually changes.
                themeType = EventObservable.getInstance().getThemeType();
                applyTheme();
                this.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ClickUtil.isFastClick()) {
                            return;
                        }
                        // Alpha 0.4 is the already-received marker that refreshView sets outside
                        // AB3 mode.
                        if (titleText.getAlpha()==0.4f){
                            SetToast.setToastStrShort(getContext(), "阅读奖励已领取，继续阅读可再领金币");
                            return;
                        }
                        viewWrapper.onReceiveClick();
                    }
                });
            }
        }

        @Override
        public void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            // Leaving the window counts as having read the bound chapter, provided a chapter id
            // was bound.
            if (viewWrapper != null) {
                reportReadFor(viewWrapper);
            }
        }
    }
}

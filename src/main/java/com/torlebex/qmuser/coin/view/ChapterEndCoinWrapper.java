/*
 * Wraps a chapter-end coin banner and routes its events to a ReadStatusHolder, tagging reports
 * with the show type passed to bind. bind builds the view on first use. It then hides the banner,
 * shows reading progress toward the reward (show type 0), or offers the reward for a tap (any
 * other show type). After that it applies the current global theme and wires the close button. The
 * view's first selection after attaching reports the receive task, every selection reports a
 * close, and detaching reports the chapter as read.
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
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.coin.model.BonusWithdrawResponse;
import com.torlebex.qmuser.coin.model.ReadStatusHolder;
import com.torlebex.qmutil.TextUtil;

import unnamed.ChapterCoinViews;
import unnamed.ClickUtil;
import unnamed.EventObservable;

public class ChapterEndCoinWrapper implements ChapterCoinViews.CoinItem {

    /**
     * Null until createView runs, and getView returns it as is, so callers get null before the
     * first bind.
     */
    public ChapterEndCoinView view;
    public int showType;
    public String receiveTaskId;
    public final ReadStatusHolder manager;
    public String chapterId;
    public final BaseProjectActivity activity;
    public int height;

    public ChapterEndCoinWrapper (BaseProjectActivity activity, ReadStatusHolder manager) {
        this.manager = manager;
        this.activity = activity;
    }

    public final void createView(){
        if(view==null){
            view = new ChapterEndCoinView(activity, this);
            // Top padding is set before measuring so the cached height includes it.
            view.setPadding(0,view.paddingLarge,0,0);
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            // Cached once at creation, before any content is bound.
            height = view.getMeasuredHeight();
        }
    }

    public int getShowType() {
        return showType;
    }

    public String getReceiveTaskId() {
        return receiveTaskId;
    }

    public final void reportClose(){
        if (manager != null) {
            manager.reportClose(showType);
        }
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public View getView() {
        return view;
    }

    public void bind(int showType, BonusWithdrawResponse.TaskConfig taskConfig, final String task_id, int duration, String chapter_id) {
        createView();
        // A null config hides the view and keeps the earlier ids and show type.
        if(taskConfig == null){
            view.setVisibility(View.GONE);
            return;
        }
        this.receiveTaskId = task_id;
        this.showType = showType;
        this.chapterId = chapter_id;
        view.setVisibility(View.VISIBLE);
        if (showType == 0) {// 看奖励进度，不能领取奖励
            view.container.setOnClickListener(null);
            // The remainder is divided by 60 and rounded up for display. A task duration of 600
            // with 450 already done leaves 150, shown as 3 minutes. Zero or less hides the banner,
            // but the theme and close listener below are still applied.
            int remain = taskConfig.getTask_duration() - duration;
            if (remain <= 0) {
                view.setVisibility(View.GONE);
            } else {
                view.tipsText.setText("再读" + (int) Math.ceil(remain / 60f) + "分钟，可领" + taskConfig.getCoin() + "金币");
                view.coinIcon.setVisibility(View.GONE);
                view.receiveText.setVisibility(View.GONE);
            }
        } else {// 领取奖励
            view.tipsText.setText("有" + taskConfig.getCoin() + "阅读金币可直接领取");
            view.coinIcon.setVisibility(View.VISIBLE);
            view.receiveText.setVisibility(View.VISIBLE);
            // The container listener is set only here. A rebind with showType 0 clears it.
            view.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickUtil.isFastClick()) {
                        return;
                    }
                    if (manager != null) {
                        // Reports the task_id captured at bind time rather than reading the
                        // receiveTaskId field.
                        manager.reportReceive(task_id);
                    }
                }
            });
        }
        // The theme is synced on every bind, so a rebound view matches the current theme even if
        // it missed notifications while detached.
        view.themeType = EventObservable.getInstance().getThemeType();
        view.applyTheme();

        view.closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastClick()) {
                    return;
                }
                if (manager != null) {
                    // Closing reports the show type captured at bind time, and hides the banner
                    // only when a holder exists.
                    manager.reportCloseType(showType);
                    view.setVisibility(View.GONE);
                }
            }
        });
    }

    public static void reportReadFor(ChapterEndCoinWrapper wrapper) {
        wrapper.reportRead();
    }

    public static void reportCloseFor(ChapterEndCoinWrapper wrapper) {
        wrapper.reportClose();
    }

    public final void reportRead() {
        if(manager!=null && TextUtil.isNotEmpty(chapterId)) {
            manager.reportRead(chapterId);
        }
    }

    public void reportReceive() {
        if (manager != null && TextUtil.isNotEmpty(receiveTaskId) && TextUtil.isNotEmpty(chapterId)) {
            // Both ids must be non-empty. The show type is the one stored by the last non-null
            // bind, or 0 before any.
            manager.reportReceiveTask(showType, receiveTaskId, chapterId);
        }
    }

    public static class ChapterEndCoinView extends BaseChapterCoinView {
        public View container;
        public TextView receiveText;
        public ImageView coinIcon;
        public View closeView;
        public ImageView closeIcon;

        public TextView tipsText;
        public ChapterEndCoinWrapper viewWrapper;

        public ChapterEndCoinView(@NonNull Context context, ChapterEndCoinWrapper wrapper) {
            super(context);
            viewWrapper = wrapper;
            init(context);
        }

        public final void init(Context context) {
            LayoutInflater.from(context).inflate(R.layout.chapter_end_coin_layout, this, true);
            container = findViewById(R.id.cl_container);
            closeView = findViewById(R.id.view_close);
            closeIcon = findViewById(R.id.iv_close);
            tipsText = findViewById(R.id.tv_read_tips);
            receiveText = findViewById(R.id.tv_receive_coin);
            coinIcon = findViewById(R.id.iv_gold_icon);
        }

        @Override
        public void refreshView() {
            // The chapter-end banner is hidden outright on refresh, then still recentered.
            this.setVisibility(GONE);
            positionInParent();
        }

        @Override
        public void applyColors(int tipsTextColorResId, int closeIconResId, boolean isNightMode) {
            tipsText.setTextColor(ContextCompat.getColor(getContext(), tipsTextColorResId));
            // Unlike the bottom banner, the close icon follows the theme, and the background goes
            // on the inner container rather than on the view itself.
            closeIcon.setImageResource(closeIconResId);
            if (isNightMode) {
                container.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_round_bg_19ffffff_8dp));
            } else {
                container.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_round_bg_66ffffff_8dp));
            }
        }

        @Override
        public void onFirstSelected() {
            // Runs once per attach, called from setSelected in the base class.
            viewWrapper.reportReceive();
        }

        @Override
        public void onSelect() {
            reportCloseFor(viewWrapper);
        }

        @Override
        public void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            if (viewWrapper != null) {
                reportReadFor(viewWrapper);
            }
        }
    }
}

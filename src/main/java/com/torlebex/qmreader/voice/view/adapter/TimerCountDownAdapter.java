package com.torlebex.qmreader.voice.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.torlebex.qmreader.R;
import com.torlebex.qmsdk.base.ui.BaseProjectActivity;

import java.util.List;

import unnamed.ClickEventReporter;
import unnamed.FastClickChecker;
import unnamed.TimerActionListener;
import unnamed.TimerDialog;
import unnamed.TimerSettingsDialog;
import unnamed.VoiceSpeedDialogArgs;

/**
 * Lists sleep-timer options and keeps exactly one selected, using the selected flag inside each
 * option object. A click selects the clicked row. For type 6 it closes the timer settings dialog
 * and opens a custom TimerDialog; for any other type it passes the option's time and type to the
 * listener and reports an event. The dialogs are reached through the context's dialog helper, so
 * they appear only when the context is a BaseProjectActivity.
 */
public class TimerCountDownAdapter extends RecyclerView.Adapter<TimerCountDownAdapter.TimerViewHolder> {

    public static final int VIEW_TYPE_ITEM = 1;
    public static final int VIEW_TYPE_FOOTER = 2;

    public int normalTextColor;
    public int selectedTextColor;

    /**
     * Holds the caller's list; selection changes write into its option objects.
     */
    public List<VoiceSpeedDialogArgs> timerOptions;
    /**
     * The dialog methods act only when this is a BaseProjectActivity.
     */
    public Context context;
    public TimerActionListener actionListener;

    public TimerCountDownAdapter(@NonNull Context context) {
        this.context = context;
        this.normalTextColor = context.getResources().getColor(R.color.color_222222);
        this.selectedTextColor = this.context.getResources().getColor(R.color.reader_brand_text);
    }

    @Override
    public int getItemCount() {
        return this.timerOptions == null ? 0 : this.timerOptions.size();
    }

    public void setTimerOptions(List<VoiceSpeedDialogArgs> values, @NonNull TimerActionListener actionListener) {
        // Replaced on every call, even when the values are then ignored.
        this.actionListener = actionListener;
        // The old list is cleared in place unless it is the same list passed in. If values is
        // null or empty, the field keeps that emptied list, so nothing is shown.
        if (this.timerOptions != null && this.timerOptions != values && this.timerOptions.size() > 0) {
            this.timerOptions.clear();
        }
        if (values != null && values.size() > 0) {
            this.timerOptions = values;
        }
        // Refreshes even when no new values were given.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public TimerViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.voice_timer_settings_item, viewGroup, false);
        return new TimerViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final TimerViewHolder holder, final int position) {
        final VoiceSpeedDialogArgs option = this.timerOptions.get(position);

        int color = this.normalTextColor;
        // Colour and check icon come only from the option's own flag, which selectOption keeps
        // exclusive.
        if (option.isSelected()) {
            color = this.selectedTextColor;
            TimerViewHolder.getCheckIcon(holder).setVisibility(View.VISIBLE);
        } else {
            TimerViewHolder.getCheckIcon(holder).setVisibility(View.GONE);
        }
        TimerViewHolder.getTitleView(holder).setText(option.getTitle());
        TimerViewHolder.getTitleView(holder).setTextColor(color);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (FastClickChecker.isFastClick()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // Reads the position at click time, since the bound position can be stale. If the
                // row is no longer in the adapter this is -1, which matches no index, so
                // selectOption clears every selection.
                int commitPosition = holder.getAdapterPosition();
                // Selection moves before the listener is checked, so the highlight changes even
                // with no listener.
                selectOption(commitPosition);
                if (TimerCountDownAdapter.this.actionListener != null) {
                    if(option.getType() == 6){
                        // 自定义
                        dismissTimerDialog();
                        showTimerDialog(TimerCountDownAdapter.this.actionListener);
                        ClickEventReporter.reportClick("listen_time_custom_click");
                    }else {
                        // Non-custom options send their time and type straight to the listener.
                        TimerCountDownAdapter.this.actionListener.onTimerSet(option.getTime(), option.getType());
                        reportTimerClick(option.getType());
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /*关闭定时弹窗*/
    public final void dismissTimerDialog() {
        if (context instanceof BaseProjectActivity) {
            // The cast assumes the helper returns a TimerSettingsDialog for that class; null means
            // none is registered, and nothing happens.
            TimerSettingsDialog dialog = (TimerSettingsDialog) ((BaseProjectActivity) context).getDialogHelper().getDialog(TimerSettingsDialog.class);
            if (dialog != null) {
                dialog.dismissDialog();
            }
        }
    }

    public final void reportTimerClick(int type) {
        // Types 1 to 5 each report their own event; any other type reports nothing here. Type 6 is
        // reported in the click handler.
        switch (type) {
            case 1:
                ClickEventReporter.reportClick("listen_time_chapter_click");
                break;
            case 2:
                ClickEventReporter.reportClick("listen_time_15min_click");
                break;
            case 3:
                ClickEventReporter.reportClick("listen_time_30min_click");
                break;
            case 4:
                ClickEventReporter.reportClick("listen_time_60min_click");
                break;
            case 5:
                ClickEventReporter.reportClick("listen_time_90min_click");
                break;
        }
    }

    /**
     * 选择定时选项
     */
    public void selectOption(int position) {
        // Assumes timerOptions is non-null. Clicks can only come from bound rows, which exist only
        // once the list is set.
        for (int i=0;i<this.timerOptions.size();i++) {
            VoiceSpeedDialogArgs option = this.timerOptions.get(i);
            if(i == position){
                option.setSelected(true);
            }else {
                option.setSelected(false);
            }
        }
        notifyDataSetChanged();
    }

    public final void showTimerDialog(TimerActionListener timerListener) {
        // Without a listener the custom dialog is not opened at all.
        if (timerListener == null) {
            return;
        }
        if (context instanceof BaseProjectActivity) {
            ((BaseProjectActivity) context).getDialogHelper().addDialog(TimerDialog.class);
            // The dialog is registered, then fetched, and gets its listener before
            // addAndShowDialog, so it has the listener when it is shown.
            TimerDialog timerDialog = (TimerDialog) ((BaseProjectActivity) context).getDialogHelper().getDialog(TimerDialog.class);
            if (timerDialog != null) {
                timerDialog.setActionListener(timerListener);
                ((BaseProjectActivity) context).getDialogHelper().addAndShowDialog(TimerDialog.class);
            }
        }
    }

    public static class TimerViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public ImageView checkIcon;

        public TimerViewHolder(@NonNull View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(R.id.voice_view);
            this.checkIcon = itemView.findViewById(R.id.image_view);
        }

        public static TextView getTitleView(TimerViewHolder holder) {
            return holder.titleView;
        }

        public static ImageView getCheckIcon(TimerViewHolder holder) {
            return holder.checkIcon;
        }
    }

    public interface TimerSelectListener {

        void onTimerOptionSelected(int time, int timerType);

        void onVolumeChanged(float value);
    }
}

/*
 * Bottom action dialog that shows either a delete or a report action, plus cancel. setData must
 * run before showDialog. It records the type and whether the tip line may appear, and showDialog
 * reads both after the base has shown the dialog. createDialogView inflates the layout, keeps the
 * action and tip views, and sends every clickable child to onClick. onClick calls the listener for
 * delete or report and dismisses on anything else.
 */
package com.torlebex.qmuser.view.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.torlebex.qmres.dialog.AbstractCustomDialog;
import com.torlebex.qmuser.R;

@NBSInstrumented
public class PromptDialog extends AbstractCustomDialog implements View.OnClickListener {
    /**
     * 删除
     */
    public final String TYPE_DELETE = "1";
    /**
     * 举报
     */
    public final String TYPE_REPORT = "2";
    /**
     * 删除话题
     */
    public final String TYPE_DELETE_TOPIC = "3";
    /**
     * Assigned in createDialogView. showDialog uses delete and report without null checks, but
     * checks the tip views first.
     */
    public TextView delete, report, tvTips;
    public View tvTipsLine;
    private boolean showTips;
    private String type;
    private IDialogClickListener listener;

    public PromptDialog(@NonNull Activity context) {
        super(context);
    }

    @Override
    public void initView() {
        super.initView();
    }

    @Override
    public View createDialogView(Activity context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        mDialogView = inflater.inflate(R.layout.qmuser_delete_report_layout, null);
        tvTips = mDialogView.findViewById(R.id.tv_tips);
        tvTipsLine = mDialogView.findViewById(R.id.tv_tips_line);
        delete = mDialogView.findViewById(R.id.tv_delete);
        report = mDialogView.findViewById(R.id.tv_report);
        delete.setOnClickListener(this);
        report.setOnClickListener(this);
        mDialogView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        mDialogView.findViewById(R.id.view_outside).setOnClickListener(this);
        return mDialogView;
    }

    @Override
    public void showDialog() {
        super.showDialog();
        // Delete appears for "1" and "3". Any other value, including "2" or a type never set
        // (null), shows report instead. For example, type "3" gives delete visible and report
        // gone.
        if (TYPE_DELETE.equals(type) || TYPE_DELETE_TOPIC.equals(type)) {
            delete.setVisibility(View.VISIBLE);
            report.setVisibility(View.GONE);
        } else {
            delete.setVisibility(View.GONE);
            report.setVisibility(View.VISIBLE);
        }
        // When showTips is false, both the tip text and its separator are hidden.
        if (showTips) {
            if (tvTips != null) {
                tvTips.setVisibility(View.VISIBLE);
            }
            if (tvTipsLine != null) {
                tvTipsLine.setVisibility(View.VISIBLE);
            }
        } else {
            if (tvTips != null) {
                tvTips.setVisibility(View.GONE);
            }
            if (tvTipsLine != null) {
                tvTipsLine.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Delete and report only notify the listener and leave the dialog open. Cancel and the
        // outside area fall to default and dismiss.
        switch (v.getId()) {
            case R.id.tv_delete:
                if (listener != null) {
                    listener.onDelete();
                }
                break;
            case R.id.tv_report:
                if (listener != null) {
                    listener.onReport();
                }
                break;
            default:
                dismissDialog();
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * 设置 type
     *
     * @param showTop 是否显示提示栏（仅删除类型生效）
     */
    public void setData(@NonNull String type, boolean showTop) {
        this.type = type;
        // Tips need both the flag and type "1". setData("3", true) gives false, so topic deletion
        // never shows the tip.
        this.showTips = showTop && TYPE_DELETE.equals(type);
    }

    public void setListener(IDialogClickListener listener) {
        this.listener = listener;
    }

    public interface IDialogClickListener {
        void onDelete();

        void onReport();
    }
}

/*
 * Shows a sheet of comment actions; the edit record, delete and report rows are shown or hidden
 * from the type string and two flags. Every row, the cancel button and the outside area dismiss
 * the dialog first and then call the listener if one is set. updateItems runs when the view is
 * built and on each setData, so the data may be set before or after the view exists.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.torlebex.qmbook.R;
import com.torlebex.qmres.dialog.AbstractCustomDialog;

/**
 * 评论的更多操作弹窗：编辑记录、删除、举报、取消。
 * <p>
 * setData 的类型决定显示哪些操作："1" 自己的评论（删除，有编辑时间时另有编辑记录），"2" 他人的评论
 * （举报），"3" 自己发布的书单/话题（删除），"5" 自己的作者说（删除）。打赏消息没有编辑记录。
 */
public class CommentActionDialog extends AbstractCustomDialog<String> {

    /**
     * Any of the four setters below replaces it; while it is null, taps only dismiss the dialog.
     */
    public ActionListener actionListener;
    /**
     * Both flags only affect the edit record row: it shows for type "1" when hasEditRecord is true
     * and rewardMsg is false.
     */
    public boolean rewardMsg;
    public boolean hasEditRecord;
    public View editRecordView;
    public View deleteView;
    public View reportView;

    public CommentActionDialog(Activity activity) {
        super(activity);
    }

    @Override
    public View setAnimatedView(View rootView) {
        return rootView.findViewById(R.id.qmres_dialog_limit_layout);
    }

    @Override
    public View createDialogView(Activity activity) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_comment_action, null);
        editRecordView = view.findViewById(R.id.tv_edit_record);
        deleteView = view.findViewById(R.id.tv_delete);
        reportView = view.findViewById(R.id.tv_report);
        editRecordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then calls back; the delete, report and cancel handlers keep
                // the same order.
                dismissDialog();
                if (actionListener != null) {
                    actionListener.onEditRecord();
                }
            }
        });
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (actionListener != null) {
                    actionListener.onDelete();
                }
            }
        });
        reportView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (actionListener != null) {
                    actionListener.onReport();
                }
            }
        });
        // Cancel and a tap outside the sheet share one listener, so both reach onCancel, which
        // does nothing unless overridden.
        View.OnClickListener cancel = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (actionListener != null) {
                    actionListener.onCancel();
                }
            }
        };
        view.findViewById(R.id.tv_cancel).setOnClickListener(cancel);
        view.findViewById(R.id.view_outside).setOnClickListener(cancel);
        updateItems();
        return view;
    }

    @Override
    public void setData(String type) {
        // The one-argument form clears both flags, so a type "1" comment set this way never shows
        // the edit record row.
        setData(type, false, false);
    }

    public void setData(String type, boolean rewardMsg, boolean hasEditRecord) {
        super.setData(type);
        this.rewardMsg = rewardMsg;
        this.hasEditRecord = hasEditRecord;
        updateItems();
    }

    /**
     * Like setOperateType, it always clears hasEditRecord.
     */
    public void setCommentType(String type, boolean rewardMsg) {
        setData(type, rewardMsg, false);
    }

    public void setOperateType(String type, boolean rewardMsg) {
        setData(type, rewardMsg, false);
    }

    public void updateItems() {
        // deleteView is null until createDialogView runs; setData before then only stores the
        // values, and createDialogView applies them when the view is built.
        if (deleteView == null) {
            return;
        }
        String type = getData();
        // Type "3" or "5" shows only delete, and "2" shows only report. Type "1" with
        // hasEditRecord true and rewardMsg false shows delete and edit record. Any other type
        // hides all three rows, leaving only cancel.
        boolean own = "1".equals(type) || "3".equals(type) || "5".equals(type);
        deleteView.setVisibility(own ? View.VISIBLE : View.GONE);
        reportView.setVisibility("2".equals(type) ? View.VISIBLE : View.GONE);
        editRecordView.setVisibility("1".equals(type) && hasEditRecord && !rewardMsg ? View.VISIBLE : View.GONE);
    }

    public void setActionListener(ActionListener listener) {
        this.actionListener = listener;
    }

    public void setListener(ActionListener listener) {
        this.actionListener = listener;
    }

    public void setMoreActionListener(ActionListener listener) {
        this.actionListener = listener;
    }

    public void setOnActionListener(ActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * 弹窗操作回调
     */
    public interface ActionListener {
        void onDelete();

        void onReport();

        default void onEditRecord() {
        }

        default void onCancel() {
        }
    }

    /**
     * 书友圈列表使用的名字，与 ActionListener 相同
     */
    public interface CommentActionListener extends ActionListener {
    }

    /**
     * 书评列表使用的名字，与 ActionListener 相同
     */
    public interface MoreActionListener extends ActionListener {
    }

    /**
     * 书籍详情评论区使用：编辑记录回调名为 onEdit
     */
    public interface OnMoreActionListener extends ActionListener {
        void onEdit();

        /**
         * The edit record row calls onEditRecord, and this default forwards it to onEdit.
         */
        @Override
        default void onEditRecord() {
            onEdit();
        }
    }
}

/*
 * A confirmation dialog for deleting a comment. It fills the base dialog's hooks with two bottom
 * buttons, an empty title and a fixed question, and centers the content text once the view is
 * bound.
 */
package unnamed;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.torlebex.qmres.dialog.AbstractNormalDialog;

public class DeleteCommentDialog extends AbstractNormalDialog {

    @Override
    public String[] getBottomBtnNames() {
        return new String[]{"取消","确定"};
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        TextView mTVContent = this.mTVContent;
        // Guards against a null content view from the base class.
        if(mTVContent != null){
            mTVContent.setGravity(Gravity.CENTER);
        }
    }

    public DeleteCommentDialog(Activity context) {
        super(context);
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public String getContent() {
        return "确定要删除这条评论吗?";
    }

    /**
     * Passes both strings to the base class setters, for callers that need text other than the
     * defaults from getTitle and getContent.
     */
    public void setDataInfo(String title, String content){
        setTitle(title);
        setContent(content);
    }
}

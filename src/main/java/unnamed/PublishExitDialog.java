/*
 * Gives AbstractNormalDialog the title, message and two button labels of the exit confirmation,
 * each looked up through mContext's resources on every call rather than cached.
 */
package unnamed;

import android.app.Activity;

import com.torlebex.qmbook.R;
import com.torlebex.qmres.dialog.AbstractNormalDialog;

/**
 * 退出书友圈发布页前的确认弹窗：左键继续编辑，右键放弃并退出（由页面设置点击监听）
 */
public class PublishExitDialog extends AbstractNormalDialog {

    public PublishExitDialog(Activity activity) {
        super(activity);
    }

    @Override
    public String getTitle() {
        return mContext.getResources().getString(R.string.bookfriend_publish_exit_title);
    }

    @Override
    public String getContent() {
        return mContext.getResources().getString(R.string.bookfriend_publish_exit_content);
    }

    @Override
    public String[] getBottomBtnNames() {
        // Stay comes before leave, so the first label goes on the left button, which keeps
        // editing.
        return new String[]{mContext.getResources().getString(R.string.bookfriend_publish_exit_stay),
                mContext.getResources().getString(R.string.bookfriend_publish_exit_leave)};
    }
}

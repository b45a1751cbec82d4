/*
 * Fills the normal dialog template with a fixed title, text and two bottom buttons, and wires the
 * buttons in initData. Both buttons end in close, so the dismissal and the close callback happen
 * the same way whichever is pressed; the right button starts the login screen first.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.torlebex.qmres.dialog.AbstractNormalDialog;

/**
 * 游客购买免广告前的提醒：游客身份的权益只保存在本设备，建议先登录。“去登录”打开登录页，两个按钮
 * 都会关闭弹窗并通知 OnCloseListener。
 */
public class TouristVipDialog extends AbstractNormalDialog {
    public OnCloseListener onCloseListener;

    public interface OnCloseListener {
        void onClose();
    }

    public TouristVipDialog(Activity activity) {
        super(activity);
    }

    public void setOnCloseListener(OnCloseListener onCloseListener) {
        this.onCloseListener = onCloseListener;
    }

    @Override
    public String getTitle() {
        return "温馨提示";
    }

    @Override
    public String getContent() {
        return "当前为游客身份，开通的权益仅在本设备有效，登录后可在多个设备上使用。";
    }

    @Override
    public String[] getBottomBtnNames() {
        return new String[]{"我知道了", "去登录"};
    }

    @Override
    public void initData() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onLeftClick(View view) {
                close();
            }

            @Override
            public void onRightClick(View view) {
                LoginNavigator.startLogin(mContext);
                close();
            }
        });
    }

    /**
     * Dismisses before notifying, so the listener runs with the dialog already gone; with no
     * listener set, only the dismissal happens.
     */
    private void close() {
        dismissDialog();
        if (onCloseListener != null) {
            onCloseListener.onClose();
        }
    }
}

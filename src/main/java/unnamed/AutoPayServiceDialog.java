/*
 * Auto-renewal service notice dialog with one acknowledge button. Its body is the text of whatever
 * setData receives.
 */
package unnamed;

import android.app.Activity;

import com.torlebex.qmres.dialog.AbstractNormalDialog;

/**
 * 自动续费服务说明：内容是 setData 给出的续费协议文字
 */
public class AutoPayServiceDialog extends AbstractNormalDialog {

    public AutoPayServiceDialog(Activity activity) {
        super(activity);
    }

    @Override
    public String getTitle() {
        return "自动续费服务说明";
    }

    @Override
    public String getContent() {
        // Null data gives an empty body. Any other object is shown through its String.valueOf
        // form.
        return mData == null ? "" : String.valueOf(mData);
    }

    @Override
    public String[] getBottomBtnNames() {
        return new String[]{"我知道了"};
    }

    @Override
    public void setData(Object data) {
        // The base class stores the data first, so getContent reads the new value before the shown
        // content is refreshed.
        super.setData(data);
        setContent(getContent());
    }
}

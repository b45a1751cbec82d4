/*
 * Dialog that asks the user to log in before giving feedback. The left button closes it. The right
 * button starts a login check and, once the check reports a logged-in user, opens the feedback
 * page with the values stored through setLoginParams.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dalsavel.reader.utils.CommonMethod;
import com.torlebex.qmres.dialog.AbstractNormalDialog;
import com.torlebex.qmutil.devices.KMScreenUtil;
import com.xk.qreader.R;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

/**
 *  功能：登录弹窗提醒继续操作
 */
public class LoginRemindDialog extends AbstractNormalDialog {

    public LoginRemindDialog(Activity activity) {
        super(activity);
    }

    /**
     * These four values go unchanged to the feedback page; they stay null unless setLoginParams
     * runs before the right button is clicked.
     */
    public String userId;
    public String userInfo;
    public String loginFlag;
    public String fromPage;

    @Override
    public String[] getBottomBtnNames() {
        return new String[]{"取消","立即登录"};
    }


    @Override
    public String getContent() {
        return mContext.getResources().getString(R.string.feedback_login_remind);
    }

    @Override
    public String getTitle() {
        return "";
    }


    @Override
    public void initData() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onLeftClick(View v) {
                dismissDialog();
                CommonMethod.trackEvent("feedback_loggedout_cancel_click");
            }

            @Override
            public void onRightClick(View v) {
                // Only a true result passes the filter, so a false or failed check opens nothing.
                LoginHelper.checkLogin(mContext, false)
                        .filter(new Predicate<Boolean>() {
                            @Override
                            public boolean test(Boolean aBoolean) throws Exception {
                                return aBoolean;
                            }
                        }).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        PageRouter.startFeedbackActivity(mContext,userId,userInfo,loginFlag,fromPage);
                    }
                }, new Consumer<Throwable>() {
                    // Errors are caught and dropped here; without this consumer RxJava would send
                    // them to its global error handler.
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
                // The dialog is dismissed right after subscribing, without waiting for the login
                // check to emit.
                dismissDialog();
                CommonMethod.trackEvent("feedback_loggedout_login_click");
            }
        });
        TextView mTVContent = this.mTVContent;
        // Sets the content's top padding to 8dp and its bottom padding to 0, keeping the existing
        // left and right padding.
        mTVContent.setPadding(mTVContent.getPaddingLeft(), KMScreenUtil.dpToPx(mContext,8), mTVContent.getPaddingRight(), KMScreenUtil.dpToPx(mContext,0));

    }
    public void setLoginParams(String userId,String userInfo,String loginFlag,String fromPage){
        this.userId = userId;
        this.userInfo = userInfo;
        this.loginFlag = loginFlag;
        this.fromPage = fromPage;
    }

}

package unnamed;

import android.app.Activity;

/**
 * Binding an Alipay account: hands the auth info from the web page to the Alipay auth SDK and
 * gives back the account's open id. That SDK is not in this build, so the task starts and then
 * fails plainly, as the SDK does when no Alipay app can take the request.
 */
public class AlipayAuthTask extends TaskBuilder {
    public static final int CODE_NOT_AVAILABLE = -1;

    public String authInfo;

    public AlipayAuthTask(Activity activity) {
        super(activity);
    }

    public AlipayAuthTask setAuthInfo(String authInfo) {
        this.authInfo = authInfo;
        return this;
    }

    @Override
    public void execute() {
        if (callback == null) {
            return;
        }
        callback.onStart();
        callback.onError(new ErrorInfo(CODE_NOT_AVAILABLE, "支付宝授权不可用"));
    }
}

// Stand-in for the Alipay SDK (com.alipay.sdk), which this build does not have: the SDK's sign-in
// screen. There is no payment service, so the screen closes at once, unsigned.
package com.alipay.sdk.auth;

import android.app.Activity;
import android.os.Bundle;

public class AuthActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}

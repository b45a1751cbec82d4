// Stand-in for the QQ connect SDK (com.tencent.connect), which this build does not have: the SDK's
// sign-in helper screen. There is no QQ sign-in, so the screen closes at once, cancelled.
package com.tencent.connect.common;

import android.app.Activity;
import android.os.Bundle;

public class AssistActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}

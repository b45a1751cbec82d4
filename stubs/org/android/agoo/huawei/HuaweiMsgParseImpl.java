// Stand-in for the Agoo Huawei channel (org.android.agoo.huawei) of the Umeng push SDK, which
// this build does not have. It reads the message a notification intent carries in its data.
package org.android.agoo.huawei;

import android.content.Intent;

import com.taobao.agoo.BaseNotifyClickActivity;

public class HuaweiMsgParseImpl implements BaseNotifyClickActivity.INotifyListener {

    @Override
    public String parseMsgFromIntent(Intent intent) {
        return intent == null ? null : intent.getDataString();
    }

    @Override
    public String getMsgSource() {
        return "huawei";
    }
}

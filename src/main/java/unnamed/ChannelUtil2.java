package unnamed;

import android.content.Context;

/**
 * The sub-channel the APK was packed for: the "sub_channel" key packed beside the channel
 * (ApkInfoUtil); null when the APK has none.
 */
public class ChannelUtil2 {

    public static String getSubChannel(Context context) {
        return context == null ? null : ApkInfoUtil.getMetaData(context, "sub_channel");
    }
}

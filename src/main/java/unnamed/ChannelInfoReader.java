package unnamed;

import android.content.Context;

/**
 * The install's channel as the app reports it: the channel the package carries, "unknown" when
 * none.
 */
public class ChannelInfoReader {

    public static String readChannelInfo(Context context) {
        return ChannelUtil.getChannel();
    }
}

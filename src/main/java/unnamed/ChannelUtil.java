package unnamed;

/**
 * The install channel under the name the request headers use; it is read by
 * {@link ApkInfoUtil}, "unknown" when the package names none.
 */
public class ChannelUtil {

    public static String getChannel() {
        return ApkInfoUtil.getChannelOrDefault(AppContextHolder.getContext(), "unknown");
    }
}

package unnamed;

/**
 * The channel in Xiaomi's preinstall file (ChannelResolver).
 */
public class XiaomiPreinstallReader extends PreinstallFileReader {

    public static final String FILE_PATH = "/system/etc/xiaomi_preinstall_channel";

    @Override
    public String getFilePath() {
        return FILE_PATH;
    }
}

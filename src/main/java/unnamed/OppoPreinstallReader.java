package unnamed;

/**
 * The channel in Oppo's preinstall file (ChannelResolver).
 */
public class OppoPreinstallReader extends PreinstallFileReader {

    public static final String FILE_PATH = "/system/etc/oppo_preinstall_channel";

    @Override
    public String getFilePath() {
        return FILE_PATH;
    }
}

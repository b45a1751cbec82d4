package unnamed;

/**
 * The channel in Vivo's preinstall file (ChannelResolver).
 */
public class VivoPreinstallReader extends PreinstallFileReader {

    public static final String FILE_PATH = "/system/etc/vivo_preinstall_channel";

    @Override
    public String getFilePath() {
        return FILE_PATH;
    }
}

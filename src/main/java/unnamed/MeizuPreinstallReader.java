package unnamed;

/**
 * The channel in Meizu's preinstall file (ChannelResolver).
 */
public class MeizuPreinstallReader extends PreinstallFileReader {

    public static final String FILE_PATH = "/system/etc/meizu_preinstall_channel";

    @Override
    public String getFilePath() {
        return FILE_PATH;
    }
}

package unnamed;

/**
 * The channel in Huawei's preinstall file (ChannelResolver).
 */
public class HuaweiPreinstallReader extends PreinstallFileReader {

    public static final String FILE_PATH = "/system/etc/huawei_preinstall_channel";

    @Override
    public String getFilePath() {
        return FILE_PATH;
    }
}

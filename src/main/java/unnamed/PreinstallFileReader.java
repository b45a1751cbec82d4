package unnamed;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * Reads the channel a phone maker's preinstall file names: the first non-blank line of the file,
 * or "" when the phone has no such file or it can't be read.
 */
public abstract class PreinstallFileReader {

    /**
     * The maker's preinstall file.
     */
    public abstract String getFilePath();

    public String read() {
        File file = new File(getFilePath());
        if (!file.isFile() || !file.canRead()) {
            return "";
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (!TextUtils.isEmpty(line.trim())) {
                    return line.trim();
                }
            }
        } catch (Exception e) {
            AppLogger.log("info", String.format("AppInfo--> read %1s failed: %2s", file, e));
        }
        return "";
    }
}

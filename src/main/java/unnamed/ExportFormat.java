/*
 * Maps export file types to their extensions and back: fromFileName returns the first format whose
 * extension ends the name and otherwise logs an error and returns JSON. For example, "a.zip" gives
 * ZIP, "a.txt" gives JSON, and ZIP's temp name is ".temp.zip".
 */
package unnamed;

public enum ExportFormat {

    JSON(".json"),
    ZIP(".zip");

    public final String extension;

    ExportFormat(String extension) {
        this.extension = extension;
    }


    public static ExportFormat fromFileName(String fileName) {
        for (ExportFormat format : values()) {
            if (fileName.endsWith(format.extension)) {
                return format;
            }
        }
        LogUtil.e("Unable to find correct extension for " + fileName);
        return JSON;
    }


    public String getTempFileName() {
        return ".temp" + extension;
    }

    @Override
    public String toString() {
        return extension;
    }
}

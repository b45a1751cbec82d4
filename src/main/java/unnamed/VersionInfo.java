package unnamed;

/**
 * An install or upgrade of the app: type "1" a fresh install, "0" an upgrade, with the old and the
 * new version code.
 */
public class VersionInfo {
    private String type;
    private String oldVersion;
    private String newVersion;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOldVersion() {
        return oldVersion;
    }

    public void setOldVersion(String oldVersion) {
        this.oldVersion = oldVersion;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }
}

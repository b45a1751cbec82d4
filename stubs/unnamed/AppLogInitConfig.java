// Stand-in for the app-log (applog) analytics SDK's init settings (the class under the later name
// the mini-game code imports): the app id, the channel, where the log reports to, and whether it
// starts by itself.
package unnamed;

public class AppLogInitConfig {
    private final String aid;
    private final String channel;
    private UriConfigs uriConfig = UriConfigs.create(0);
    private boolean autoStart;
    private boolean autoTrackEnabled;

    public AppLogInitConfig(String aid, String channel) {
        this.aid = aid;
        this.channel = channel;
    }

    public String getAid() {
        return aid;
    }

    public String getChannel() {
        return channel;
    }

    /** Reports to the endpoints of the given region type. */
    public void setUriConfigType(int type) {
        this.uriConfig = UriConfigs.create(type);
    }

    public void setUriConfig(UriConfigs uriConfig) {
        this.uriConfig = uriConfig;
    }

    public UriConfigs getUriConfig() {
        return uriConfig;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public boolean isAutoStart() {
        return autoStart;
    }

    public void setAutoTrackEnabled(boolean autoTrackEnabled) {
        this.autoTrackEnabled = autoTrackEnabled;
    }
}

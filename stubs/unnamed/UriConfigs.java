// Stand-in for the app-log (applog) analytics SDK's report endpoints of a region (the class under
// the later name the mini-game code imports). The stand-in reports nowhere and keeps only the
// region type.
package unnamed;

public final class UriConfigs {
    private final int type;

    private UriConfigs(int type) {
        this.type = type;
    }

    public static UriConfigs create(int type) {
        return new UriConfigs(type);
    }

    public int getType() {
        return type;
    }
}

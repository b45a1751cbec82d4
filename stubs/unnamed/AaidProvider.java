// Stand-in for the advertising-id (AAID) provider SDK, which no registry serves. No advertising-id
// service is reachable in this build, so the id reads as "".
package unnamed;

import android.content.Context;

public class AaidProvider {

    private static final AaidProvider INSTANCE = new AaidProvider();

    public static AaidProvider getInstance() {
        return INSTANCE;
    }

    public String getId(Context context) {
        return "";
    }
}

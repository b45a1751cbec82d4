/*
 * Stands in for the app's backend (the hosts of the domain keys): the endpoints of the app
 * module's own parts (the network diagnosis, the safe mode's SDK configuration and crash reports).
 * Not part of the app.
 */
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The network diagnosis (NetDiagnosisEngine) asks each backend's base address whether it can be
 * reached; the safe mode (SdkUpdater, SafeModeCrashManager) asks for the install's SDK
 * configuration, which has nothing to change here, and reports crashes at start, which are kept;
 * the download service fetches a file a web page offers.
 */
final class AppPartHandler {

    private final List<Map<String, String>> crashReports = new ArrayList<>();

    void register(Routes routes) {
        routes.add("/", request -> Reply.data(Json.obj().put("status", "ok").build()));
        routes.add("/api/v1/init/sdk", request -> Reply.data(Json.obj().build()));
        // A file a web page offers for download (DownLoadIntentService fetches it).
        routes.add("/download/qreader-update.apk", request -> Reply.bytes("application/vnd.android.package-archive",
                "PK qreader sample package".getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        routes.add("/error-collect/app", request -> {
            synchronized (crashReports) {
                crashReports.add(request.form);
                return Reply.data(Json.obj().put("count", crashReports.size()).build());
            }
        });
    }
}

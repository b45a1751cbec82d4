/*
 * Stands in for the app's backend (the hosts of the domain keys): the endpoints the app's start
 * calls (domain list, reader start-up settings, the reader's copyright lines, activity record, the
 * statistics uploader's settings and uploads). Not part of the app.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;

/**
 * The start's settings come from data/settings.json, which this server ships: the domain keys and
 * their hosts, and the reader's start-up settings.
 */
final class StartHandler {

    private final JsonObject settings;

    StartHandler() {
        try {
            JsonElement parsed = Json.parse(Library.readText(Library.DATA + "settings.json"));
            settings = parsed != null && parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    void register(Routes routes) {
        // DynamicDomainApi (domain1, domain2, domain_local1, domain_local2): the key-to-host map the
        // app saves (DomainConfig.saveDomains).
        routes.add("/xk-domain-android.json", request -> Reply.data(section("domains")));
        // ReaderInitApi: ReaderInitResponse.DataBean, the reader's start-up settings.
        routes.add("/api/v1/reader/init", request -> Reply.data(section("reader_init")));
        // ReaderAdApi.getReaderCopyRight (ReaderCopyRightResponse.Data): the lines under a
        // chapter's end, fetched from the cdn host by the path of R.string.reader_slogan_url.
        routes.add("/reader/slogan.json", request -> Reply.data(section("reader_copyright")));
        // The statistics uploader (MartialSdk.requestConfig, UrlConfig.getConfigUrl): its settings
        // under "data", read without the envelope's errors.
        routes.add("/config", request -> Reply.data(section("stats_config")));
        // EventUploader (UrlConfig.getLogUrl): the uploaded events come encrypted and are taken as
        // they are; code "200" tells the uploader they arrived, so it keeps no copy to resend.
        routes.add("/log", request -> Reply.json(200, Json.obj().put("code", "200").build()));
        // DefaultServerApi.activeRecord (ActiveRecordResponse): the day's start is recorded, and
        // "1" tells the app not to report again today. The entity is still being written, so the
        // flag goes under both names its getter isActive() may read.
        routes.add("/api/v1/user/active-record", request -> Reply.data(Json.obj()
                .put("is_active", "1").put("isActive", "1")));
    }

    private JsonObject section(String name) {
        JsonElement section = settings.get(name);
        return section != null && section.isJsonObject() ? section.getAsJsonObject().deepCopy() : new JsonObject();
    }
}

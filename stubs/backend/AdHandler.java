/*
 * Stands in for the app's backend (the hosts of the domain keys): the app's own ad server (the cfg,
 * badad and t_cfg keys), which tells the ad module which ad networks to ask for each ad position.
 * Not part of the app.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The ad configs come from data/ad_config.json: for each ad unit id asked for, an entity whose flow
 * asks the stand-in networks (GDT, CSJ, Kuaishou, Baidu) in turn, with the position's display time
 * and daily limits. What the app reports (ad feedback, app list) is kept in memory.
 */
final class AdHandler {

    private final JsonObject config;
    final List<String> reports = new CopyOnWriteArrayList<>();

    AdHandler() {
        try {
            JsonElement parsed = Json.parse(Library.readText(Library.DATA + "ad_config.json"));
            config = parsed != null && parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    void register(Routes routes) {
        // FreeAdApi.getSplashAdConfig / getRewardAdConfig / getOperation / getAdConfig:
        // AdBaseResponse<AdPositionData> for the ad unit ids asked (found in ad_unit_id by the known
        // unit ids, whatever separator joins them).
        routes.add("/v1/index", request -> Reply.data(positions(request.param("ad_unit_id", ""), true)));
        routes.add("/v1/reward/index", request -> Reply.data(positions(request.param("ad_unit_id", ""), false)));
        routes.add("/v1/operation/index", request -> Reply.data(positions(request.param("ad_unit_id", ""), false)));
        routes.add("/v1", request -> Reply.data(positions(request.param("ad_unit_id", ""), false)));
        // FreeAdApi.getAdSettingDes: the texts of the ad setting screen.
        routes.add("/v1/ad-text/index", request -> Reply.data(section("ad_text")));
        // FreeAdApi.getEncryptAdFilterWordsResponse: no filter words (no "cheat" payload).
        routes.add("/v2/filter/index", request -> Reply.data(new JsonObject()));
        // FreeAdApi.getAdOfflineResponse: no offline ads.
        routes.add("/v1/ine-adv/index", request -> Reply.data(new JsonObject()));
        // FreeAdApi.getAlConfigV2 / uploadAppListV2: the app list upload stays off.
        routes.add("/v2/al/config", request -> Reply.data(Json.obj().put("v", "0").put("version", "0")));
        routes.add("/v2/al/report", request -> {
            reports.add("al " + request.param("k", ""));
            return Reply.data(new JsonObject());
        });
        // FreeAdApi.coinAdd: coins for ads are granted only for an ad that was shown; the stand-in
        // networks show none, so none are granted.
        routes.add("/v1/coin/add", request -> Reply.error(20080001, "no ad was shown"));
        // AdEventUtil.reportEventToBigDataServer (data.example): an ad event record, kept as sent.
        routes.add("/api/ad/union/sdk/v1/data", request -> {
            reports.add("event " + request.param("data", ""));
            return Reply.data(new JsonObject());
        });
        // FreeAdApi.reportAdFilter (badad, "/api/v2//dig"): an ad the user reported.
        routes.add("/api/v2/dig", request -> {
            reports.add("dig " + request.body);
            return Reply.data(new JsonObject());
        });
    }

    /**
     * AdPositionData: "adv" (one AdEntity per known unit id), "init" on the splash request.
     */
    private JsonObject positions(String unitIds, boolean withInit) {
        JsonObject known = config.getAsJsonObject("positions");
        JsonArray adv = new JsonArray();
        if (known != null) {
            for (String id : known.keySet()) {
                if (asks(unitIds, id)) {
                    adv.add(entity(id, known.getAsJsonObject(id)));
                }
            }
        }
        JsonObject data = new JsonObject();
        data.add("adv", adv);
        if (withInit) {
            data.add("init", section("init"));
        }
        return data;
    }

    /**
     * True when the asked list holds the unit id. The app joins its unit ids with a separator of
     * its own (one of its hidden strings), so the list is not split; the known ids are looked for in
     * it.
     */
    static boolean asks(String unitIds, String id) {
        return unitIds.contains(id);
    }

    private JsonObject entity(String unitId, JsonObject position) {
        JsonArray group = new JsonArray();
        for (JsonElement network : config.getAsJsonArray("networks")) {
            JsonObject n = network.getAsJsonObject();
            JsonObject ad = new JsonObject();
            ad.addProperty("partner_code", n.get("partner_code").getAsInt());
            ad.addProperty("partner_id", n.get("partner_id").getAsString());
            ad.addProperty("tag_id", String.format(n.get("tag_id").getAsString(), unitId));
            ad.addProperty("ad_unit_id", unitId);
            ad.addProperty("access_mode", "1");
            ad.addProperty("timeout", 3000);
            JsonArray single = new JsonArray();
            single.add(ad);
            group.add(single);
        }
        JsonObject flow = new JsonObject();
        flow.addProperty("flow_group_id", "flow-" + unitId);
        flow.add("list", group);

        JsonObject unitPolicy = new JsonObject();
        unitPolicy.addProperty("display_time", (int) Json.number(position, "display_time", 5000));
        JsonArray limits = new JsonArray();
        JsonArray scenes = position.getAsJsonArray("scenes");
        if (scenes != null) {
            for (JsonElement scene : scenes) {
                JsonObject limit = new JsonObject();
                limit.addProperty("splash_scene", scene.getAsInt());
                limit.addProperty("max_display", 10);
                limit.addProperty("interval_time", 0);
                limits.add(limit);
            }
        }
        unitPolicy.add("display_limit", limits);
        if (position.has("interval_page")) {
            // The reader's insert-page slot: a page asks for an ad every interval_page pages.
            JsonObject defaults = new JsonObject();
            defaults.addProperty("interval_page", position.get("interval_page").getAsInt());
            unitPolicy.add("default_policy", defaults);
        }
        JsonObject policy = new JsonObject();
        policy.add("ad_unit_policy", unitPolicy);

        JsonObject entity = new JsonObject();
        entity.addProperty("ad_unit_id", unitId);
        entity.addProperty("flow_id", "flow-" + unitId);
        entity.addProperty("abtest_group_id", "0");
        entity.add("flow", flow);
        entity.add("policy", policy);
        entity.add("config", new JsonObject());
        return entity;
    }

    private JsonObject section(String name) {
        JsonElement section = config.get(name);
        return section != null && section.isJsonObject() ? section.getAsJsonObject().deepCopy() : new JsonObject();
    }
}

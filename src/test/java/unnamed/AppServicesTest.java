package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lorvelix.MartialAgent;
import com.lorvelix.config.MartialConfig;
import com.lorvelix.device.ExecutorHolder;
import com.lorvelix.report.EventStore;
import com.torlebex.eventtrack.core.TrackEvent;
import com.torlebex.qmmodulecore.appinfo.entity.DelayConfigResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The service classes' rules: config values looked up with their defaults, and the login state
 * kept for the account.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppServicesTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
    }

    /**
     * The delayed config is kept field by field: a field the response names is read back, an
     * empty or unsaved one gives the getter's default, text that is no number gives the number
     * default, and a switch is on for "1" or "true".
     */
    @Test
    public void delayConfigIsReadWithDefaults() {
        AppConfigStore store = AppConfigStore.getInstance();
        DelayConfigResponse.DelayConfigData data = new DelayConfigResponse.DelayConfigData();
        data.default_paragraph_comment_switch = "0";
        data.new_app_ver = "";
        DelayConfigResponse response = new DelayConfigResponse();
        response.setData(data);
        store.saveDelayConfig(app, response);

        assertEquals("0", store.getConfigString(app, "default_paragraph_comment_switch", "1"));
        assertEquals("none", store.getConfigString(app, "new_app_ver", "none"));
        assertEquals("1", store.getCommentSwitch(app));
        store.saveConfigString(app, "search_history_limit", "x");
        assertEquals(0, store.getConfigInt(app, "search_history_limit", 0));
        store.saveConfigString(app, "search_history_limit", "20");
        assertEquals(20, store.getConfigInt(app, "search_history_limit", 0));
        store.saveConfigString(app, "ticket_entrance_switch", "true");
        assertTrue(ConfigManager.getInstance().isTicketEntranceOpen());
        store.saveConfigString(app, "ticket_entrance_switch", "0");
        assertFalse(ConfigManager.getInstance().isTicketEntranceOpen());
    }

    /**
     * The one-tap sign-in follows its switch: only "1" turns it on.
     */
    @Test
    public void oneClickLoginFollowsItsSwitch() {
        ConfigManager config = ConfigManager.getInstance();
        assertFalse(config.isOneKeyLoginSwitchOn(app));
        config.saveConfigString(app, "one_click_login_switch", "true");
        assertFalse(config.isOneKeyLoginSwitchOn(app));
        config.saveConfigString(app, "one_click_login_switch", "1");
        assertTrue(config.isOneKeyLoginSwitchOn(app));
    }

    /**
     * An account with an id is logged in unless it is a tourist's; clearing the account logs
     * out both kinds.
     */
    @Test
    public void loginStateFollowsTheStoredAccount() {
        UserManager user = UserManager.getInstance();
        user.clearUserInfo(app);
        assertFalse(user.isLogin());
        assertFalse(user.isTourist());

        user.setUserId(app, "1001");
        user.setTouristMode("1");
        assertFalse(user.isLogin());
        assertTrue(user.isTourist());

        user.setTouristMode("0");
        assertTrue(user.isLogin());
        assertFalse(user.isTourist());

        user.clearUserInfo(app);
        assertFalse(user.isLogin());
        assertFalse(user.isTourist());
    }

    /**
     * A tracked event reaches the statistics with the channels it names and its page node.
     */
    @Test
    public void trackedEventCarriesItsChannelsAndPageNode() throws Exception {
        MartialAgent.init(app, new MartialConfig.Builder().build());
        TrackEvent.create("reader_chapter_phyback_click").setTrackNode(new TrackNode("reader").put("bookid", "7"))
                .report("wlb,SENSORS").emitV2();
        ExecutorHolder.getInstance().submit(new Runnable() {
            @Override
            public void run() {
            }
        }).get();

        String stored = new EventStore().getAggregates(10).toString();
        assertTrue(stored, stored.contains("\"report\":\"wlb,SENSORS\""));
        assertTrue(stored, stored.contains("\"page\":\"reader\"") && stored.contains("\"bookid\":\"7\""));
    }
}

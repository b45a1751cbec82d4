package com.km.app.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.torlebex.qmservice.app.entity.AppUpdateResponse;
import com.xk.qreader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.PageRouter;

/**
 * The update page as the update popup opens it: it shows the offered version, a forced update
 * can't be closed, and "later" closes an optional one.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateVersionJobTest {

    private UpdateVersionV2Activity openUpdatePage(String updateType) {
        Application app = RuntimeEnvironment.getApplication();
        AppUpdateResponse response = new AppUpdateResponse("");
        response.version = "2.1";
        response.update_log = "fixes";
        response.update_type = updateType;
        response.need_show_dialog = true;
        PageRouter.openUpdatePage(app, response);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        UpdateVersionV2Activity page = Robolectric.buildActivity(UpdateVersionV2Activity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void forcedUpdateShowsVersionWithoutClose() {
        UpdateVersionV2Activity page = openUpdatePage("force");
        assertEquals("V2.1", ((TextView) page.findViewById(R.id.tv_update_version)).getText().toString());
        assertEquals("fixes", ((TextView) page.findViewById(R.id.tv_update_info)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.iv_update_close).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.tv_update_cancel).getVisibility());
    }

    @Test
    public void laterClosesOptionalUpdate() {
        UpdateVersionV2Activity page = openUpdatePage("");
        page.findViewById(R.id.tv_update_cancel).performClick();
        assertTrue(page.isFinishing());
    }
}

package com.km.app.basic;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.torlebex.qmres.button.SwitchButton;
import com.xk.qreader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.DeviceConfigStore;

/**
 * The basic-mode about page, opened as the privacy dialog's link opens it: switching basic mode
 * on stores it for the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutBasicJobTest {

    @Test
    public void switchOnStoresBasicMode() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent();
        intent.setClass(app, AboutBasicActivity.class);
        assertNotNull(intent.resolveActivity(app.getPackageManager()));
        assertFalse(DeviceConfigStore.getInstance().readBasicModel());

        AboutBasicActivity page = Robolectric.buildActivity(AboutBasicActivity.class, intent).setup().get();
        SwitchButton basicSwitch = page.findViewById(R.id.basic_mode_switch);
        basicSwitch.setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(DeviceConfigStore.getInstance().readBasicModel());
    }
}

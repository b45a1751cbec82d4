package com.dalsavel.mobad.core.ssp.splash;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalsavel.mobad.ads.KMSplashAd;
import com.dalsavel.mobad.response.MaterialData;
import com.dalsavel.mobad.response.SplashAdvConfig;
import com.dalsavel.mobad.response.SplashConfigData;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The own ad SDK's splash picks a material from the splash config; with none to show it reports an
 * error, which lets the launch go on without an ad.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SplashLoadAdManagerTest {

    private final List<Integer> errors = new ArrayList<>();

    private final SplashAdListener listener = new SplashAdListener() {
        @Override
        public void onAdLoaded() {
        }

        @Override
        public void onSplashAdLoad(KMSplashAd splashAd) {
        }

        @Override
        public void onError(int code, String message) {
            errors.add(code);
        }

        @Override
        public void onTimeout() {
        }
    };

    private void load(SplashConfigData config) {
        SplashLoadAdManager.getInstance(RuntimeEnvironment.getApplication()).loadSplashAd(config, listener);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SplashConfigData config(int splashType, String screenId, MaterialData... materials) {
        SplashAdvConfig advConfig = new SplashAdvConfig("1", "0", "0");
        advConfig.setAdv_screen_id(screenId);
        List<MaterialData> list = new ArrayList<>();
        Collections.addAll(list, materials);
        return new SplashConfigData(list, advConfig, splashType);
    }

    @Test
    public void configWithoutMaterialReportsNoAd() {
        load(config(0, ""));

        assertEquals(Collections.singletonList(SplashLoadAdManager.SPLASH_MATERIAL_DATA_NULL), errors);
    }

    @Test
    public void unmatchedScreenIdDoesNotShowTheEarlierMaterial() {
        MaterialData imageWithoutFile = new Gson().fromJson(
                "{\"id\":\"a\",\"show_material_type\":\"1\",\"images\":[]}", MaterialData.class);
        load(config(0, "", imageWithoutFile));
        load(config(1, "b", imageWithoutFile));

        assertEquals(SplashLoadAdManager.SPLASH_IMAGE_MATERIAL_EMPTY, (int) errors.get(0));
        assertEquals(SplashLoadAdManager.SPLASH_MATERIAL_DATA_NULL, (int) errors.get(1));
    }
}

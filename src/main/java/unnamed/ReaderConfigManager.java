package unnamed;

import android.content.Context;

import com.torlebex.qmreader.reader.config.VipWallPaperManager;

import org.geometerplus.zlibrary.core.application.ZLKeyBindings;
import org.geometerplus.zlibrary.text.view.style.ZLTextStyleCollection;

/**
 * One way in to the reader's settings and the device's stored identifiers. The reading settings
 * are those the reader engine holds (ReaderEngine: settings, text styles, key bindings,
 * brightness, wallpaper/theme, layout); the identifiers, the web view's user agent and the young
 * mode are those kept by DeviceConfigStore.
 */
public class ReaderConfigManager {
    public static final ReaderConfigManager INSTANCE = new ReaderConfigManager();

    public static ReaderConfigManager getInstance() {
        return INSTANCE;
    }

    public final ReaderEngine engine() {
        return ReaderEngine.getInstance();
    }

    public final DeviceConfigStore device() {
        return DeviceConfigStore.getInstance();
    }

    //////////////////////// reading settings ////////////////////////////////
    public ReaderSettings getSettings() {
        return engine().getSettings();
    }

    public ReaderSettings getDisplayOptions() {
        return engine().getSettings();
    }

    public ZLTextStyleCollection getStyleCollection() {
        return engine().getStyleCollection();
    }

    public ZLTextStyleCollection getStyleManager() {
        return engine().getStyleCollection();
    }

    public ZLKeyBindings getKeyBindings() {
        return engine().getKeyBindings();
    }

    public BrightnessController getBrightnessConfig() {
        return engine().getPageHelper();
    }

    public VipWallPaperManager getThemeConfig() {
        return engine().getReaderConfig();
    }

    public VipWallPaperManager getWallPaperConfig() {
        return engine().getReaderConfig();
    }

    public FontManager getLayoutConfig() {
        return engine().getFontManager();
    }

    /**
     * The reader's layout config (landscape, notch, window insets), as getLayoutConfig.
     */
    public FontManager getConfig() {
        return engine().getFontManager();
    }

    //////////////////////// device ////////////////////////////////
    public String getUserAgent(Context context) {
        return device().getWebViewUa(context);
    }

    public String getDeviceId(Context context) {
        return device().getDeviceId(context);
    }

    public void saveDeviceId(Context context, String deviceId) {
        device().saveDeviceId(context, deviceId);
    }

    public String getDeviceUuid(Context context) {
        return device().getDeviceUuid(context);
    }

    public void saveDeviceUuid(Context context, String deviceUuid) {
        device().saveDeviceUuid(context, deviceUuid);
    }

    public String getOaid(Context context) {
        return device().getDeviceOaid(context);
    }

    public void setYoungModel(Context context, int value) {
        device().setYoungModel(context, value);
    }
}

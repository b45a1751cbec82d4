package unnamed;

import android.graphics.Rect;

import org.geometerplus.zlibrary.core.options.ZLBooleanOption;
import org.geometerplus.zlibrary.core.options.ZLIntegerRangeOption;
import org.geometerplus.zlibrary.core.options.ZLStringOption;
import org.geometerplus.zlibrary.text.view.ZLTextStyle;

/**
 * The reader's layout and paragraph-comment switches, kept as reader options (Config): landscape
 * reading, the notch, the paragraph comment bubbles ("1" on) and the clever ("god") comments, and
 * the default the server gave for the comment bubbles. Night mode is the reader theme 3.
 */
public class FontManager {
    private static final String GROUP = "ReaderSwitch";

    public final ZLBooleanOption LandscapeOption = new ZLBooleanOption(GROUP, "landscape", false);
    public final ZLBooleanOption LandscapeEnabledOption = new ZLBooleanOption(GROUP, "landscapeEnabled", true);
    public final ZLBooleanOption UpDownAutoReadEnabledOption = new ZLBooleanOption(GROUP, "upDownAutoRead", true);
    public final ZLBooleanOption FitNotchOption = new ZLBooleanOption(GROUP, "fitNotch", true);
    public final ZLStringOption ParaCommentSwitchOption = new ZLStringOption(GROUP, "paraComment", "1");
    public final ZLStringOption GodCommentSwitchOption = new ZLStringOption(GROUP, "godComment", "1");
    public final ZLStringOption ParaCommentDefaultOption = new ZLStringOption(GROUP, "paraCommentDefault", "");
    public final ZLBooleanOption ParaSwitchDefaultEnabledOption = new ZLBooleanOption(GROUP, "paraSwitchDefaultEnabled", true);
    /**
     * The base text style's alignment, as ZLTextBaseStyle stores it for the "Base" collection.
     */
    private final ZLIntegerRangeOption BaseAlignmentOption = new ZLIntegerRangeOption("Style", "Base:alignment", 1, 5, ZLTextStyle.ALIGN_JUSTIFY);

    /**
     * The insets of the window the pages are laid out in (status bar, notch).
     */
    private final Rect windowInsets = new Rect();

    public boolean isLandscape() {
        return LandscapeOption.getValue();
    }

    public void setLandscape(boolean landscape) {
        LandscapeOption.setValue(landscape);
    }

    public boolean isLandscapeEnabled() {
        return LandscapeEnabledOption.getValue();
    }

    public boolean supportsLandscapeRead() {
        return isLandscapeEnabled();
    }

    /**
     * The text lines are centred: the stored alignment of the reader's base text style (the option
     * ZLTextBaseStyle keeps for the "Base" style collection).
     */
    public boolean isCenterAligned() {
        return BaseAlignmentOption.getValue() == ZLTextStyle.ALIGN_CENTER;
    }

    public boolean isUpDownAutoReadEnabled() {
        return UpDownAutoReadEnabledOption.getValue();
    }

    public boolean supportsAutoScrollRead() {
        return isUpDownAutoReadEnabled();
    }

    public boolean shouldFitNotch() {
        return FitNotchOption.getValue();
    }

    public void setWindowInsets(Rect insets) {
        if (insets != null) {
            windowInsets.set(insets);
        }
    }

    public Rect getWindowInsets() {
        return new Rect(windowInsets);
    }

    public boolean isNightMode() {
        return ThemeManager.getInstance().isNightMode();
    }

    public String getParaCommentSwitch() {
        return ParaCommentSwitchOption.getValue();
    }

    public void setParaCommentSwitch(String value) {
        ParaCommentSwitchOption.setValue(value);
    }

    public String getGodCommentSwitch() {
        return GodCommentSwitchOption.getValue();
    }

    public void setGodCommentSwitch(String value) {
        GodCommentSwitchOption.setValue(value);
    }

    public boolean isGodMode() {
        return "1".equals(getGodCommentSwitch());
    }

    public String getFlagA() {
        return getParaCommentSwitch();
    }

    public String getFlagB() {
        return getGodCommentSwitch();
    }

    public String getParagraphSwitch() {
        return getParaCommentSwitch();
    }

    public String getParagraphGodSwitch() {
        return getGodCommentSwitch();
    }

    /**
     * The comment bubbles' default the server sent ("1" on); empty until one was saved. Saving it
     * also sets the switch, and the default is asked for only once.
     */
    public String getParaCommentDefault() {
        return ParaCommentDefaultOption.getValue();
    }

    public void setParaCommentDefault(String value) {
        if (value == null || value.isEmpty()) {
            return;
        }
        ParaCommentDefaultOption.setValue(value);
        ParaCommentSwitchOption.setValue(value);
        ParaSwitchDefaultEnabledOption.setValue(false);
    }

    public boolean isParaSwitchDefaultEnabled() {
        return ParaSwitchDefaultEnabledOption.getValue();
    }
}

package unnamed;

import android.graphics.Color;
import android.widget.TextView;

import com.torlebex.qmsdk.tools.SetToast;

public class ColorUtil {

    public static float toLinear(float srgb) {
        if (srgb <= 0.04045f) {
            return srgb / 12.92f;
        } else {
            return (float) Math.pow((srgb + 0.055f) / 1.055f, 2.4f);
        }
    }

    public static float toSrgb(float linear) {
        if (linear <= 0.0031308f) {
            return linear * 12.92f;
        } else {
            return (float) (1.055f * Math.pow(linear, 1.0f / 2.4f) - 0.055f);
        }
    }

    public static int blend(float ratio,  int from,  int to) {
        if (from == to) {
            return from;
        }

        final float fromA = (from >> 24 & 0xFF) / 255.0F;
        final float fromR = toLinear((from >> 16 & 0xFF) / 255.0F);
        final float fromG = toLinear((from >>  8 & 0xFF) / 255.0F);
        final float fromB = toLinear((from       & 0xFF) / 255.0F);

        final float toR = toLinear((to >> 16 & 0xFF) / 255.0F);
        final float toG = toLinear((to >>  8 & 0xFF) / 255.0F);
        final float toB = toLinear((to & 0xFF) / 255.0F);

        final float r = toSrgb(fromR + ratio * (toR - fromR)) * 255.0F;
        final float g = toSrgb(fromG + ratio * (toG - fromG)) * 255.0F;
        final float b = toSrgb(fromB + ratio * (toB - fromB)) * 255.0F;

        final float a = (fromA + ratio * ((to >> 24 & 0xFF) / 255.0F - fromA)) * 255.0F;

        return Math.round(a) << 24 | (Math.round(r) << 16) |
                (Math.round(g) << 8) | Math.round(b);
    }

    /**
     * A short toast with the text.
     */
    public static void showToast(String text) {
        SetToast.setToastStrShort(AppContextHolder.getContext(), text);
    }

    /**
     * A short toast with the string resource.
     */
    public static void showToastRes(int resId) {
        SetToast.setToastIntShort(AppContextHolder.getContext(), resId);
    }

    /**
     * True when the text parses as a colour (#RRGGBB, #AARRGGBB or a colour name).
     */
    public static boolean isValidColor(String color) {
        if (color == null || color.isEmpty()) {
            return false;
        }
        try {
            Color.parseColor(color);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * Stores the user's comment state for the book in the book module's cache.
     */
    public static void saveCommentState(String bookId, String state) {
        PreferenceStore.getBookCache().putString("KEY_COMMENT_STATE_" + bookId, state);
    }

    /**
     * Makes the empty view's button open the network diagnosis (pageName names the page).
     */
    public static void setNetDiagnosisListener(TextView button, String pageName) {
        NetworkErrorTipHelper.setNoConnectionTip(button, pageName);
    }

    /**
     * Same as setNetDiagnosisListener.
     */
    public static void bindNetDiagnosisButton(TextView button, String pageName) {
        setNetDiagnosisListener(button, pageName);
    }

    /**
     * The book store tab whose colours are in use (its type).
     */
    public static volatile String tabType;

    public static void setTabType(String type) {
        tabType = type;
    }

    /*
     * The chapter-end vote button's "tickets soon expire" tag (ChapterEndView). Month tickets lapse
     * when the month ends, so the tag's allowance runs a month: it shows only after the vote
     * button's new tag was tapped, at most OVERDUE_TAG_MAX_SHOWS times a month, a day apart at the
     * least, and not again in a month once tapped. Kept in the book module's cache.
     */
    public static final int OVERDUE_TAG_MAX_SHOWS = 3;
    public static final long OVERDUE_TAG_INTERVAL_MS = 24L * 60 * 60 * 1000;

    private static String currentMonth() {
        return new java.text.SimpleDateFormat("yyyyMM", java.util.Locale.US).format(new java.util.Date());
    }

    /** The new tag has been tapped (onNewTagClicked), so the overdue tag may take its place. */
    public static boolean isOverdueTagEnabled() {
        return PreferenceStore.getBookCache().getLong(AppConstants.GuidedKeys.guidedVotingButtonNewDateKey, 0L) > 0L;
    }

    /** Fewer than OVERDUE_TAG_MAX_SHOWS shows this month. */
    public static boolean isOverdueTagCountAllowed() {
        AdMmkvCache cache = PreferenceStore.getBookCache();
        if (!currentMonth().equals(cache.getString("KEY_TICKET_OVERDUE_TAG_SHOW_MONTH", ""))) {
            return true;
        }
        return cache.getInt(AppConstants.GuidedKeys.guidedVotingButtonExpireCountKey, 0) < OVERDUE_TAG_MAX_SHOWS;
    }

    /** A day or more since the tag last showed. */
    public static boolean isOverdueTagIntervalPassed() {
        long last = PreferenceStore.getBookCache().getLong(AppConstants.GuidedKeys.guidedVotingShowButtonExpireDateKey, 0L);
        return System.currentTimeMillis() - last >= OVERDUE_TAG_INTERVAL_MS;
    }

    /** The tag has not been tapped this month. */
    public static boolean isOverdueTagNotClicked() {
        return !currentMonth().equals(PreferenceStore.getBookCache().getString(AppConstants.GuidedKeys.guidedClickedVoteButtonExpireKey, ""));
    }

    /** Counts one show in this month's allowance. */
    public static void recordOverdueTagShown() {
        AdMmkvCache cache = PreferenceStore.getBookCache();
        String month = currentMonth();
        int count = month.equals(cache.getString("KEY_TICKET_OVERDUE_TAG_SHOW_MONTH", ""))
                ? cache.getInt(AppConstants.GuidedKeys.guidedVotingButtonExpireCountKey, 0) : 0;
        cache.putString("KEY_TICKET_OVERDUE_TAG_SHOW_MONTH", month);
        cache.putInt(AppConstants.GuidedKeys.guidedVotingButtonExpireCountKey, count + 1);
    }

    public static void recordOverdueTagShowTime() {
        PreferenceStore.getBookCache().putLong(AppConstants.GuidedKeys.guidedVotingShowButtonExpireDateKey, System.currentTimeMillis());
    }

    /** The vote button's new tag was tapped: from now on the overdue tag may show. */
    public static void onNewTagClicked() {
        PreferenceStore.getBookCache().putLong(AppConstants.GuidedKeys.guidedVotingButtonNewDateKey, System.currentTimeMillis());
    }

    /** A tap on the tag keeps it away for the rest of the month; false gives it back. */
    public static void setOverdueTagClicked(boolean clicked) {
        PreferenceStore.getBookCache().putString(AppConstants.GuidedKeys.guidedClickedVoteButtonExpireKey, clicked ? currentMonth() : "");
    }

    public static void recordOverdueTagClickTime() {
        PreferenceStore.getBookCache().putLong(AppConstants.GuidedKeys.guidedVotingButtonExpireDateKey, System.currentTimeMillis());
    }
}

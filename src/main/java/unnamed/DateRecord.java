package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * What the book store's config request needs from the store's own records: the last date and
 * year for which the must-read ranking release was shown (kept in the book store's store), the
 * request's parameters, and whether the server may change the reading preference (only while the
 * reader has not chosen one).
 */
public class DateRecord {

    public static final String KEY_RECORDED_DATE = "KEY_MUST_READ_RELEASE_DATE";
    public static final String KEY_RECORDED_YEAR = "KEY_MUST_READ_RELEASE_YEAR";

    public boolean isDateRecorded(String date) {
        return date != null && date.equals(ReaderPreferences.getBookPreferences().getString(KEY_RECORDED_DATE, ""));
    }

    public void recordDate(String date) {
        ReaderPreferences.getBookPreferences().putString(KEY_RECORDED_DATE, date);
    }

    public boolean isYearRecorded(String year) {
        return year != null && year.equals(ReaderPreferences.getBookPreferences().getString(KEY_RECORDED_YEAR, ""));
    }

    public void recordYear(String year) {
        ReaderPreferences.getBookPreferences().putString(KEY_RECORDED_YEAR, year);
    }

    public boolean canChangeReadPreference() {
        return !UserInfoManager.getInstance().isGenderChosen(AppContextHolder.getContext());
    }

    /**
     * The config request's parameters: the reading preference, whether the reader is new, and
     * the book privacy switch.
     */
    public Map<String, String> buildConfigParams() {
        Map<String, String> params = new HashMap<>(4);
        params.put("read_preference", UserInfoManager.getInstance().getEffectivePreference());
        params.put("new_user", UserInfoManager.getInstance().getIsNewUser());
        params.put("book_privacy", ConfigManager.getInstance().getBookPrivacy());
        return params;
    }
}

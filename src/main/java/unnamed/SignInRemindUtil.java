package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * The daily sign-in reminder in the system calendar: an event under the reminder's title that
 * repeats every day at a set time, with an alarm; and the web page's last known reminder state.
 */
public class SignInRemindUtil {
    public static final String KEY_REMIND_RESULT = "KEY_SIGN_IN_CALENDAR_REMIND";

    /**
     * Forgets the last known reminder state.
     */
    public static void resetRemindState(Context context) {
        UserCacheManager.getUserMmkvSettings().remove(KEY_REMIND_RESULT);
    }

    public static void saveRemindResult(String result) {
        UserCacheManager.getUserMmkvSettings().putString(KEY_REMIND_RESULT, result);
    }

    /**
     * The time of day as "HH:mm:ss".
     */
    public static String buildRemindTime(int hour, int minute, int second) {
        return String.format(java.util.Locale.US, "%02d:%02d:%02d", hour, minute, second);
    }

    /**
     * Adds the daily event (title, description, at startTime "HH:mm:ss" from today on) with an
     * alarm preMinute minutes before; false when the device has no calendar or refuses it.
     */
    public static boolean showRemindDialog(Context context, String title, String description, String startTime,
                                           int preMinute) {
        try {
            long calendarId = firstCalendarId(context);
            if (calendarId < 0) {
                return false;
            }
            String[] parts = startTime.split(":");
            Calendar start = Calendar.getInstance();
            start.set(Calendar.HOUR_OF_DAY, Integer.parseInt(parts[0]));
            start.set(Calendar.MINUTE, Integer.parseInt(parts[1]));
            start.set(Calendar.SECOND, parts.length > 2 ? Integer.parseInt(parts[2]) : 0);
            start.set(Calendar.MILLISECOND, 0);
            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            event.put(CalendarContract.Events.TITLE, title);
            event.put(CalendarContract.Events.DESCRIPTION, description);
            event.put(CalendarContract.Events.DTSTART, start.getTimeInMillis());
            event.put(CalendarContract.Events.DURATION, "PT10M");
            event.put(CalendarContract.Events.RRULE, "FREQ=DAILY");
            event.put(CalendarContract.Events.HAS_ALARM, 1);
            event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            ContentResolver resolver = context.getContentResolver();
            Uri eventUri = resolver.insert(CalendarContract.Events.CONTENT_URI, event);
            if (eventUri == null) {
                return false;
            }
            ContentValues reminder = new ContentValues();
            reminder.put(CalendarContract.Reminders.EVENT_ID, Long.parseLong(eventUri.getLastPathSegment()));
            reminder.put(CalendarContract.Reminders.MINUTES, preMinute);
            reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean hasCalendarEvent(Context context, String title) {
        try (Cursor cursor = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[]{CalendarContract.Events._ID}, CalendarContract.Events.TITLE + " = ?",
                new String[]{title}, null)) {
            return cursor != null && cursor.getCount() > 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Removes every event under the title.
     */
    public static void deleteCalendarEvent(Context context, String title) {
        try {
            context.getContentResolver().delete(CalendarContract.Events.CONTENT_URI,
                    CalendarContract.Events.TITLE + " = ?", new String[]{title});
        } catch (Exception e) {
            // No calendar, or no permission: nothing to remove.
        }
    }

    private static long firstCalendarId(Context context) {
        try (Cursor cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        } catch (Exception e) {
            // Falls through: no calendar.
        }
        return -1;
    }
}

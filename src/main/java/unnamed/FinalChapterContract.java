package unnamed;

/**
 * What the final chapter page offers besides a page: letting go of the reminder animation it
 * started for the urge button.
 */
public interface FinalChapterContract {

    void releaseReminderAnim();
}

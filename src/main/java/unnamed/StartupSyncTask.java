package unnamed;

/**
 * Launch step: tells the crash reports who the user is (BuglyUserManager).
 */
public class StartupSyncTask extends BaseInitTask {

    @Override
    public void run() {
        BuglyUserManager.setUserId();
    }
}

package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.torlebex.qmsdk.app.AppManager;
import com.torlebex.qmservice.app.entity.AppUpdateResponse;
import com.torlebex.qmservice.reader.entity.KMBook;

/**
 * Opens the app's pages: home and its tabs, the young-mode home, the reader, web pages, the
 * update page and the other screens the launch flow and the links lead to. Routed screens are
 * opened through their qmread:// routes; the others by class name.
 */
public class PageRouter {
    /**
     * Log tag for launches that fail in start() and for a missing album picker.
     */
    public static final String TAG = "PageRouter";
    /**
     * Route of the home screen, used by every home variant through home().
     */
    public static final String HOME_URL = "qmread://main/home-handler";
    /**
     * Route of the young-mode home, used only by startHomeYoungActivity.
     */
    public static final String YOUNG_HOME_URL = "qmread://main/young-home";
    /**
     * Route shared by startReader and openLocalBook; the reader gets either a book object or a
     * file Uri under different extra keys.
     */
    public static final String READER_URL = "qmread://reader/home";
    /**
     * Extra holding the tab index the home screen opens on; left unset when no tab is given.
     */
    public static final String EXTRA_HOME_PAGE = "INTENT_HOME_PAGE";
    public static final String EXTRA_HOME_NEED_INIT = "INTENT_HOME_NEED_INIT";
    public static final String EXTRA_HOME_SCHEME = "INTENT_HOME_SCHEME";
    public static final String EXTRA_HOME_SECONDARY_PAGE = "INTENT_HOME_SECONDARY_PAGE";
    /**
     * Activity class names set with Intent.setClassName(Context, String), which pairs them with
     * the calling context's own package, so these classes have to live in the app's package.
     */
    public static final String NATIVE_WEB_ACTIVITY = "com.dalsavel.reader.webview.ui.DefaultNativeWebActivity";
    public static final String X5_WEB_ACTIVITY = "com.dalsavel.reader.webview.ui.DefaultX5WebActivity";
    public static final String GAME_WEB_ACTIVITY = "com.dalsavel.reader.webview.ui.GameWebActivity";
    public static final String TASK_CENTER_ACTIVITY = "com.km.app.home.view.TaskCenterActivity";
    public static final String UPDATE_ACTIVITY = "com.km.app.update.UpdateVersionV2Activity";
    public static final String CLEAR_CACHE_ACTIVITY = "com.torlebex.qmuser.view.ClearCacheActivity";
    /**
     * Request code under which the web pages read the picture chosen from the album.
     */
    public static final int REQUEST_CODE_ALBUM = 2;

    /**
     * Created eagerly; the instance is only needed for handleScheme, since every other method is
     * static.
     */
    private static final PageRouter INSTANCE = new PageRouter();

    public static PageRouter getInstance() {
        return INSTANCE;
    }

    /**
     * Opens a link of any of the app's schemes from a screen.
     */
    public boolean handleScheme(Activity activity, String url) {
        // Builds a new LinkNavigator on each call and returns whatever its handle() reports for
        // the url.
        return LinkNavigator.create(activity, false, false).handle(url);
    }

    // ---------------------------------------------------------------- home

    public static RouteBuilder home(Context context) {
        // Every home variant starts here, so the non-Activity NEW_TASK rule applies to all of
        // them.
        RouteBuilder builder = new RouteBuilder(context, HOME_URL);
        if (!(context instanceof Activity)) {
            builder.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return builder;
    }

    public static void openHome(Activity activity) {
        // The one-argument form always asks home to initialise; startHomeActivity and the tab
        // forms that follow pass false.
        home(activity).putBoolean(EXTRA_HOME_NEED_INIT, true).start();
    }

    public static void openHome(Activity activity, int tab) {
        home(activity).putBoolean(EXTRA_HOME_NEED_INIT, true).putInt(EXTRA_HOME_PAGE, tab).start();
    }

    public static void openHome(Activity activity, boolean needInit) {
        home(activity).putBoolean(EXTRA_HOME_NEED_INIT, needInit).start();
    }

    /**
     * Home on the tab it opens with by default.
     */
    public static void openDefault(Activity activity) {
        openHome(activity);
    }

    public static void startHomeActivity(Context context, Integer... tab) {
        // By default a new task is requested exactly when the context is not an Activity. home()
        // has then already added the flag, and adding it again changes nothing because flags are
        // OR-ed together.
        startHomeActivity(context, !(context instanceof Activity), tab);
    }

    public static void startHomeActivity(Context context, boolean newTask, Integer... tab) {
        RouteBuilder builder = home(context).putBoolean(EXTRA_HOME_NEED_INIT, false);
        // Only the first vararg counts. A null array, an empty one or a null first element leaves
        // the tab extra unset, so home keeps its own tab.
        if (tab != null && tab.length > 0 && tab[0] != null) {
            builder.putInt(EXTRA_HOME_PAGE, tab[0]);
        }
        if (newTask) {
            builder.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        builder.start();
    }

    /**
     * Brings home to the front (closing the screens above it) on the given tab.
     */
    public static void startHomeTab(Context context, Integer... tab) {
        // With CLEAR_TOP and SINGLE_TOP, a running home instance is brought forward and the
        // screens above it are finished. Android then hands the new extras to that existing
        // instance rather than creating a new one.
        RouteBuilder builder = home(context).putBoolean(EXTRA_HOME_NEED_INIT, false)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (tab != null && tab.length > 0 && tab[0] != null) {
            builder.putInt(EXTRA_HOME_PAGE, tab[0]);
        }
        builder.start();
    }

    /**
     * Home on the tab, then the link opened from it.
     */
    public static void startHomeWithUrl(Context context, String url, Integer... tab) {
        RouteBuilder builder = home(context).putBoolean(EXTRA_HOME_NEED_INIT, false)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putString(EXTRA_HOME_SCHEME, url);
        if (tab != null && tab.length > 0 && tab[0] != null) {
            builder.putInt(EXTRA_HOME_PAGE, tab[0]);
        }
        builder.start();
    }

    public static void startBookStoreTab(Context context, int tab, String secondaryPage) {
        home(context).putBoolean(EXTRA_HOME_NEED_INIT, false)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putInt(EXTRA_HOME_PAGE, tab)
                .putString(EXTRA_HOME_SECONDARY_PAGE, secondaryPage)
                .start();
    }

    public static void toHomePage(Activity activity) {
        startHomeActivity(activity);
    }

    public static void returnHome(Context context) {
        home(context).putBoolean(EXTRA_HOME_NEED_INIT, false)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .start();
    }

    // ---------------------------------------------------------------- young mode home

    public static void startHomeYoungActivity(Context context, boolean needInit, int tab) {
        // Unlike home(), the tab is always put here. openHomeYoung passes 0.
        RouteBuilder builder = new RouteBuilder(context, YOUNG_HOME_URL)
                .putBoolean(EXTRA_HOME_NEED_INIT, needInit)
                .putInt(EXTRA_HOME_PAGE, tab);
        if (!(context instanceof Activity)) {
            builder.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        builder.start();
    }

    public static void toYoungHomePage(Activity activity, boolean needInit, int tab) {
        startHomeYoungActivity(activity, needInit, tab);
    }

    public static void openHomeYoung(Context context, boolean needInit) {
        startHomeYoungActivity(context, needInit, 0);
    }

    /**
     * The home of a user in young mode.
     */
    public static void openNewUserPage(Activity activity, boolean needInit, int tab) {
        startHomeYoungActivity(activity, needInit, tab);
    }

    // ---------------------------------------------------------------- reader

    /**
     * Opens the book in the reader; false when it can't be opened.
     */
    public static boolean openReader(Activity activity, KMBook book, String from, boolean clearTask) {
        return startReader(activity, book, from, clearTask);
    }

    public static boolean startReader(Context context, KMBook book, String from, boolean newTask) {
        // A null book is rejected before any route is built, so false means that nothing was
        // started.
        if (book == null) {
            return false;
        }
        // SINGLE_TOP lets a reader already at the top of the stack take the new book instead of
        // stacking a second reader.
        RouteBuilder builder = new RouteBuilder(context, READER_URL)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putSerializable("INTENT_BOOK_DATA", book)
                .putString("INTENT_FROM_ACTION", from);
        if (newTask) {
            builder.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The result is whatever RouteBuilder.start() reports for the launch.
        return builder.start();
    }

    /**
     * Opens a book file (a shared or downloaded file) in the reader.
     */
    public static boolean openLocalBook(Activity activity, Uri uri) {
        if (uri == null) {
            return false;
        }
        // Same route as a stored book, but the reader gets a Uri and a fixed from-action marking a
        // local file.
        return new RouteBuilder(activity, READER_URL)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putParcelable("INTENT_BOOK_URI", uri)
                .putString("INTENT_FROM_ACTION", "action.fromLocal")
                .start();
    }

    public static boolean openUri(Activity activity, Uri uri) {
        return openLocalBook(activity, uri);
    }

    // ---------------------------------------------------------------- web pages

    public static Intent webIntent(Context context, String className, String url, boolean isNewTask, boolean backEnable) {
        // Shared by the web and game pages. The url and the back-enable flag go in under the keys
        // those pages read.
        Intent intent = new Intent();
        intent.setClassName(context, className);
        intent.putExtra("url", url);
        intent.putExtra("EXTRA_KEY_BACK_ENABLE", backEnable);
        // Either the caller asks for a new task or the context forces one.
        if (isNewTask || !(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static boolean start(Context context, Intent intent) {
        // Android signals a missing or unstartable activity with a RuntimeException, such as
        // ActivityNotFoundException. It is caught here so that a failed launch returns false
        // instead of crashing the caller.
        try {
            context.startActivity(intent);
            return true;
        } catch (RuntimeException e) {
            Log.w(TAG, "can't open " + intent, e);
            return false;
        }
    }

    public static void startWebActivity(Context context, String url, boolean newTask, boolean fromWebView, boolean loadByX5, boolean backEnable) {
        // loadByX5 alone chooses between the two web activity classes.
        start(context, webIntent(context, loadByX5 ? X5_WEB_ACTIVITY : NATIVE_WEB_ACTIVITY, url, newTask, backEnable));
    }

    public static void openWebView(Context context, String url, boolean isNewTask, boolean fromWebView, boolean loadByX5, boolean backEnable) {
        startWebActivity(context, url, isNewTask, fromWebView, loadByX5, backEnable);
    }

    public static void openUrl(Context context, String url, boolean isNewTask, boolean fromWebView, boolean loadByX5, boolean backEnable) {
        startWebActivity(context, url, isNewTask, fromWebView, loadByX5, backEnable);
    }

    /**
     * The no-network tip's link (NetworkErrorTipHelper): opens the network diagnosis, telling it
     * the page that asks, as AdUtil's button does.
     */
    public static void openUrl(Context context, String from, boolean isNewTask) {
        // Not a web page despite the name: it opens the network-diagnosis route, passing the
        // asking page under EXTRA_BIND_FROM.
        new RouteBuilder(context, "qmread://user/net-diagnosis").putString("EXTRA_BIND_FROM", from)
                .addFlags(isNewTask ? Intent.FLAG_ACTIVITY_NEW_TASK : 0).start();
    }

    public static void openUrl(Context context, String url) {
        // The native web page with back enabled. A new task is used only when the context is not
        // an Activity.
        startWebActivity(context, url, !(context instanceof Activity), false, false, true);
    }

    public static void openWebPage(Context context, String url, boolean isNewTask, boolean loadByX5) {
        startWebActivity(context, url, isNewTask, false, loadByX5, true);
    }

    public static void startX5WebActivity(Context context, String url, boolean fromWebView) {
        // Always the X5 page with back enabled.
        startWebActivity(context, url, !(context instanceof Activity), fromWebView, true, true);
    }

    public static void startGameWebActivity(Context context, String url, boolean loadByX5) {
        // The game page always has back enabled, and it takes its loadByX5 choice as an extra
        // rather than as a choice of class.
        Intent intent = webIntent(context, GAME_WEB_ACTIVITY, url, !(context instanceof Activity), true);
        intent.putExtra("INTENT_LOAD_BY_X5", loadByX5);
        start(context, intent);
    }

    // ---------------------------------------------------------------- other screens

    /**
     * The task center; content is the script its page runs when it opens.
     */
    public static void startTaskCenterActivity(Context context, String content, boolean newTask) {
        Intent intent = new Intent();
        intent.setClassName(context, TASK_CENTER_ACTIVITY);
        // The script is passed to the task center under the key "AN".
        intent.putExtra("AN", content);
        if (newTask || !(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        start(context, intent);
    }

    public static void openUpdatePage(Context context, AppUpdateResponse response) {
        Intent intent = new Intent();
        intent.setClassName(context, UPDATE_ACTIVITY);
        // The update response travels with the intent, so the update page needs no other source
        // for it.
        intent.putExtra("appUpdateResponse", response);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        start(context, intent);
    }

    public static void openUpdate(Context context, AppUpdateResponse response) {
        openUpdatePage(context, response);
    }

    public static void openLevelExplain(Activity activity) {
        CommentNavigator.openLevelDescription(activity);
    }

    public static void startUserLevelActivity(Activity activity) {
        CommentNavigator.openMyLevel(activity);
    }

    public static void startFeedbackActivity(Context context, String userId, String userInfo, String loginFlag, String fromPage) {
        new RouteBuilder(context, "qmread://user/feedback")
                .putString("id", userId)
                .putString("info", userInfo)
                .putString("MORE_WORDS", loginFlag)
                .putString("EXTRA_BIND_FROM", fromPage)
                .start();
    }

    public static void startTeenagerMode(Context context) {
        new RouteBuilder(context, "qmread://user/young-entrance").start();
    }

    public static void startCacheClean(Context context) {
        Intent intent = new Intent();
        intent.setClassName(context, CLEAR_CACHE_ACTIVITY);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        start(context, intent);
    }

    /**
     * The system picker for a picture from the album; the web page reads the result under
     * REQUEST_CODE_ALBUM.
     */
    public static void openAlbum(Activity activity) {
        // ACTION_PICK on the external images collection, limited to image MIME types.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        try {
            // Started for a result so that the calling screen gets the picked picture back with
            // REQUEST_CODE_ALBUM. A device with no app for ACTION_PICK throws, which is caught and
            // logged below.
            activity.startActivityForResult(intent, REQUEST_CODE_ALBUM);
        } catch (RuntimeException e) {
            Log.w(TAG, "no album app", e);
        }
    }

    // ---------------------------------------------------------------- leaving

    public static void closeAll(Activity activity) {
        // Finishes every activity that AppManager tracks, whichever activity asked.
        AppManager.getInstance().finishAllActivities();
    }

    /**
     * Leaving the app: every screen closes.
     */
    public static void handleExit(Activity activity) {
        closeAll(activity);
    }
}

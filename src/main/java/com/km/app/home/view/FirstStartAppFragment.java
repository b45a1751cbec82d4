/*
 * Shows the first-launch loading screen, stores the first-open time, and waits on GuideViewModel
 * for either a recommended book or a no-book signal; both outcomes clear the guide flag and start
 * the main activity through the home service. When the launch is later dispatched, dispatchSchema
 * picks one route in a fixed order: new-user page, a valid schema link, the book received here,
 * the book matched by StartupManager, a shared text or application file opened as a local book, or
 * plain home. Every branch finishes the activity. dispatchSchema reads guideViewModel and
 * pendingBook, so createSuccessView must have run first.
 */
package com.km.app.home.view;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.km.app.home.viewmodel.GuideViewModel;
import com.km.app.home.viewmodel.HackBookViewModel;
import com.dalsavel.reader.app.MainApplication;
import com.dalsavel.reader.base.ui.BaseAppFragment;
import com.dalsavel.reader.utils.CommonMethod;
import com.torlebex.qmsdk.base.ui.BaseProjectActivity;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmservice.reader.entity.KMBook;
import com.xk.qreader.R;

import java.util.HashMap;
import java.util.List;

import unnamed.PolicyHelper;
import unnamed.LinkNavigator;
import unnamed.SendBookHelper;
import unnamed.FlowNode;
import unnamed.PageRouter;
import unnamed.AppInfoHolder;
import unnamed.StartupManager;
import unnamed.AdManager2;
import unnamed.CacheFactory;
import unnamed.DeviceConfigStore;
import unnamed.PermissionUtil;
import unnamed.SchemaParser;
import unnamed.AppCacheManager;

/**
 * 欢迎页推荐首本书界面页面
 */
public class FirstStartAppFragment extends BaseAppFragment implements FlowNode {


    public GuideViewModel guideViewModel;
    public HackBookViewModel hackBookViewModel, backupBookViewModel;
    /**
     * Null until the guide LiveData delivers a book; null makes dispatchSchema skip the guide-book
     * branch.
     */
    public KMBook pendingBook;
    /**
     * Static, so once a view is created the value stays true for the rest of the process, across
     * fragment instances.
     */
    public static boolean firstOpen;//是否首次开启App



    @Override
    public void inject() {

    }

    @Override
    public boolean needInject() {
        return false;
    }

    @Override
    public boolean isNeedLoadCreateView() {
        return false;
    }

    @Override
    public View createSuccessView(@Nullable ViewGroup container) {
        View rootView = View.inflate(getContext(), R.layout.fragment_loading_preference_choose_layout, null);
        firstOpen = true;
        // Wall-clock milliseconds of the first launch, written each time this view is created.
        AppCacheManager.getObjectStore().putLong("KEY_APP_FIRST_OPEN_TIME", System.currentTimeMillis());

        // Both ViewModels are scoped to this fragment, so they live as long as the fragment does.
        guideViewModel = new ViewModelProvider(this).get(GuideViewModel.class);
        hackBookViewModel = new ViewModelProvider(this).get(HackBookViewModel.class);


        // pendingBook must be stored before starting main, because dispatchSchema reads it to choose
        // the reader branch. The guide flag is cleared so the guide is not shown again.
        guideViewModel.getBookLiveData().observe(this, (KMBook kmBook) -> {
            pendingBook = kmBook;
            DeviceConfigStore.getInstance().setFirstGuideKm(mActivity, false);
            startMainActivity2();
        });

        // Same exit as the book case, but pendingBook stays null, so dispatchSchema falls through to
        // the later branches.
        guideViewModel.getNoBookLiveData().observe(this, (Boolean b) -> {
            DeviceConfigStore.getInstance().setFirstGuideKm(mActivity, false);
            startMainActivity2();
        });

        // Uses the application context, so the toast does not depend on the fragment still being
        // attached.
        guideViewModel.getKMToastLiveData().observe(this, str -> SetToast.setToastStrShort(MainApplication.getContext(), str));


        return rootView;
    }

    @Override
    public void onLoadData() {
        // Order matters for the observers set up in createSuccessView: loadBook is what eventually
        // fires the book or no-book LiveData.
        guideViewModel.recordFirstOpenDate();
        guideViewModel.syncFirstInstallPreference();
        guideViewModel.loadBook();
        guideViewModel.prepareData();
    }




    @Override
    public void dispatchSchema(BaseProjectActivity activity, SchemaParser schemaParser, Intent intent) {
        // Read before any branch runs, but used only by the fourth branch, after new-user, schema
        // and guide-book routes have been ruled out.
        KMBook book = StartupManager.getInstance().getMatchedBook();
        CacheFactory cacheFactory = AppCacheManager.getCacheFactory();
        // Reset to 0 so that only a route that actually opens overwrites it: 1 for a deep link, 2
        // for the guide book, 3 for the matched book, 4 for a local file.
        cacheFactory.put("ENTER_HOME_MODE", 0);
        PolicyHelper.setLaunchedBySchema(schemaParser != null && schemaParser.isValid());
        // New-user state wins over any link or book, even a valid schema.
        if (guideViewModel.isNewUserState()) {
            PageRouter.openNewUserPage(activity, true, 0);
            // Exceptions from finish are swallowed so the route that was already opened is not
            // undone.
            try {
                activity.finish();
            } catch (Exception e) {
            }
        } else if (schemaParser != null && schemaParser.isValid()) {
            // The boolean is whether the link could be opened; on false the user lands on home and
            // the mode stays 0.
            boolean openDeepLink = LinkNavigator.create(activity, false, true).open(schemaParser.getLink());
            if (!openDeepLink) {
                PageRouter.openHome(activity, 0);
            } else {
                AppCacheManager.getCacheFactory().put("ENTER_HOME_MODE", 1);
            }
            try {
                activity.finish();
            } catch (Exception e) {
            }
        } else if (pendingBook != null) {
            // The guide book takes priority over StartupManager's matched book, and only this
            // branch resets StartupManager.
            StartupManager.getInstance().reset();
            HashMap<String, String> launchBookMap = new HashMap<>();
            launchBookMap.put("bookid", pendingBook.getBookId());
            CommonMethod.reportClickEventWithMap("launch_new_singlebook_succeed", launchBookMap);
            HashMap<String, String> readBookMap = new HashMap<>();
            readBookMap.put("bookid", pendingBook.getBookId());
            CommonMethod.reportClickEventWithMap("launch_sendbook_inapp_read", readBookMap);

            // Holds the result of openReader; false reports a failure event and falls back to
            // home.
            boolean openDeepLink = PageRouter.openReader(activity, pendingBook, "action.fromLoading", false);
            if (!openDeepLink) {
                CommonMethod.reportClickEvent("launch_sendbook_inapp_fail");
                PageRouter.openHome(activity, 0);
            } else {
                AppCacheManager.getCacheFactory().put("ENTER_HOME_MODE", 2);
            }
            try {
                activity.finish();
            } catch (Exception e) {
            }
        } else if (book != null) {
            HashMap<String, String> launchBookMap = new HashMap<>();
            launchBookMap.put("bookid", book.getBookId());
            CommonMethod.reportClickEventWithMap("launch_new_singlebook_succeed", launchBookMap);
            HashMap<String, String> readBookMap = new HashMap<>();
            readBookMap.put("bookid", book.getBookId());
            CommonMethod.reportClickEventWithMap("launch_sendbook_match_read", readBookMap);
            // Differs from the guide-book branch: StartupManager is not reset, the read event is
            // the match variant, and a failed open sends no failure event.
            if (!PageRouter.openReader(activity, book, "action.fromLoading", false)) {
                PageRouter.openHome(activity, 0);
            } else {
                AppCacheManager.getCacheFactory().put("ENTER_HOME_MODE", 3);
            }
            try {
                activity.finish();
            } catch (Exception e) {
            }
        } else if (intent != null && intent.getData() != null && intent.getType() != null
                && (intent.getType().startsWith("text/") || intent.getType().startsWith("application/"))) {
            // The request is asynchronous, so the activity is finished inside each callback rather
            // than after this call.
            PermissionUtil.requestPermission(new PermissionUtil.PermissionCallback() {
                @Override
                public void onPermissionsGranted(List<String> permissions) {
                    // A file that cannot be opened sends the user home and shows the send-book
                    // dialog, the same outcome as a refused permission.
                    if (!PageRouter.openLocalBook(activity, intent.getData())) {
                        PageRouter.openHome(activity);
                        SendBookHelper.getInstance().showSendBookDialog();
                    } else {
                        AppCacheManager.getCacheFactory().put("ENTER_HOME_MODE", 4);
                    }
                    try {
                        activity.finish();
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onPermissionsDenied(List<String> permissions) {
                    //去商店
                    PageRouter.openHome(activity);
                    SendBookHelper.getInstance().showSendBookDialog();
                    try {
                        activity.finish();
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onPermissionsDontAskAgain(List<String> permissions) {
                    // Behaves exactly like a plain denial.
                    PageRouter.openHome(activity);
                    SendBookHelper.getInstance().showSendBookDialog();
                    try {
                        activity.finish();
                    } catch (Exception e) {
                    }
                }
            }, activity, android.Manifest.permission.READ_EXTERNAL_STORAGE);

        } else {
            // Reached when there is no new-user state, no valid link, no book and no qualifying
            // shared file.
            CommonMethod.reportClickEvent("launch_new_bs_succeed");
            PageRouter.openHome(activity);
            try {
                activity.finish();
            } catch (Exception e) {
            }
        }
    }


    /**
     * Notifies AppInfoHolder of entering main before the home service starts the main activity
     * from mActivity.
     */
    public final void startMainActivity2() {
        AppInfoHolder.onEnterMain();
        AdManager2.getHomeService().startMainActivity(mActivity);
    }

}

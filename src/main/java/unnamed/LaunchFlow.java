/*
 * Drives the first screen of the launch activity and then routes to the next page.
 * addStartFragment adds either a first-run guide fragment or the splash ad fragment, records which
 * one is the current step, and returns a subject. tryEmitNext sends that step exactly once to a
 * subscriber and completes the subject. dispatchSchema then chooses between a parsed link, a
 * shared file URI behind a storage permission request, and the default page, and records an
 * ENTER_HOME_MODE value in the app cache along the way.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.km.app.home.view.FirstStartAppFragment;
import com.torlebex.qmsdk.base.ui.BaseProjectActivity;
import com.torlebex.qmsdk.tools.LogCat;
import com.xk.qreader.R;

import io.reactivex.ObservableSource;
import io.reactivex.subjects.PublishSubject;

import java.util.List;

public class LaunchFlow implements FlowNode {
    public BaseProjectActivity activity;

    /**
     * The step that tryEmitNext emits: the guide fragment on first launch, otherwise this object.
     */
    public FlowNode currentStep;
    /**
     * Guards against a second emission after the subject has completed.
     */
    public boolean nextSent = false;
    public PublishSubject<FlowNode> resultSubject;

    public LaunchFlow(BaseProjectActivity activity) {
        this.activity = activity;
        currentStep = this;
        resultSubject = PublishSubject.create();
    }

    /**
     * Both branches add into the same container and return the same subject, which emits only once
     * tryEmitNext is called.
     */
    public ObservableSource<FlowNode> addStartFragment(boolean isFirstGuide) {

        if (isFirstGuide) {
            //显示引导页面
            StartupManager.getInstance().initialize();
            FirstStartAppFragment fragment = new FirstStartAppFragment();
            ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().add(R.id.loading_activity_main_view, fragment, "GuideFragment").commit();
            // The fragment becomes the step that subscribers receive, so the following dispatch
            // goes to it rather than to this object.
            currentStep = fragment;
            AdServiceApi service=AdManager2.getInstance();
            if(service!=null){
                service.uploadFirstInstallAppStatistics();
            }
        }
        else {
            //显示开屏广告
            ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().add(R.id.loading_activity_main_view,
                    AdManager2.getInstance().getSplashAdFragment(), "SplashAdFragment").commit();
            // Emits null if StartupManager's getInstance, initialize, or the commit are reached in
            // this order...
            currentStep = this;
        }
        return resultSubject;
    }

    /**
     * 有订阅者时只发送一次当前步骤
     */
    public boolean tryEmitNext() {
        // A PublishSubject does not replay to later subscribers, so emitting without an observer
        // would lose the step. Returning false lets the caller try again later.
        if (resultSubject.hasObservers()) {
            LogCat.d(String.format("transactionFlow %1s  %2s", "hasObservers", "startNextActivity"));
            if (!nextSent) {
                LogCat.d(String.format("transactionFlow %1s  %2s", "onNext", "startNextActivity"));
                nextSent = true;
                // Falls back to this object when currentStep is null. onComplete right after means
                // later onNext calls are ignored.
                resultSubject.onNext(currentStep == null ? this : currentStep);
                resultSubject.onComplete();
            }
        } else if (nextSent) {
            LogCat.d(String.format("transactionFlow %1s  %2s", "!hasObservers", "onNexted"));
        } else {
            LogCat.d(String.format("transactionFlow %1s  %2s", "!hasObservers", "   ！onNexted"));
            // False only when there is no observer and nothing has been sent yet; every other path
            // returns true.
            return false;
        }
        return true;
    }

    /**
     * ENTER_HOME_MODE starts at 0, becomes 1 when the link handler accepts the URL, and becomes 4
     * when a shared URI opens.
     */
    @Override
    public void dispatchSchema(BaseProjectActivity activity, SchemaParser parser, Intent intent) {
        LogCat.d(String.format("LoadingActivityView %1s startNextActivity onNexted = %2s", hashCode(), nextSent));
        AppCacheManager.getCacheFactory().put("ENTER_HOME_MODE", Integer.valueOf(0));
        // The flag receives true only when a valid parser is present.
        PolicyHelper.setAllowed(parser != null && parser.isValid());
        if (parser != null && parser.isValid()) {
            int youngModelStatus = DeviceConfigStore.getInstance().getYoungModel(AppContextHolder.getContext());
            String url = parser.getUrl();
            // When the status is 1, only reader links or URLs containing "reader_open" go to the
            // link handler, and everything else opens home. For other statuses every URL is tried,
            // with the default page and the dialog as the fallback.
            if (youngModelStatus == 1) {
                if (parser.isFromReader() || url.contains("reader_open")) {
                    boolean createHandler = LinkNavigator.createHandler(activity, false, true).handle(url);
                    if (!createHandler) {
                        PageRouter.openHome(activity, true);
                    } else {
                        AppCacheManager.getCacheFactory().put("ENTER_HOME_MODE", Integer.valueOf(1));
                    }
                } else {
                    PageRouter.openHome(activity, true);
                }
            } else {
                boolean createHandler = LinkNavigator.createHandler(activity, false, true).handle(url);
                if (!createHandler) {
                    PageRouter.openDefault(activity);
                    SendBookHelper.getInstance().showSendBookDialog();
                } else {
                    AppCacheManager.getCacheFactory().put("ENTER_HOME_MODE", Integer.valueOf(1));
                }
            }
            // Ends the launch screen after routing, and ignores any failure to finish.
            try {
                ((Activity) activity).finish();
            } catch (Exception e) {
            }
        } else {
            // Requires both data and a type. "application/pdf" or "text/plain" goes through the
            // permission request, while "image/png" or a missing type goes to the default page.
            if (intent != null && intent.getData() != null && intent.getType() != null && (intent.getType().startsWith("text/") || intent.getType().startsWith("application/"))) {
                PermissionUtil.requestPermission(new PermissionUtil.PermissionCallback() {

                    @Override
                    public void onPermissionsGranted(List<String> permissions) {
                        // When the URI cannot be opened, the default page and the send-book dialog
                        // are shown instead.
                        if (!PageRouter.openUri(activity, intent.getData())) {
                            PageRouter.openDefault(activity);
                            SendBookHelper.getInstance().showSendBookDialog();
                        } else {
                            AppCacheManager.getCacheFactory().put("ENTER_HOME_MODE", Integer.valueOf(4));
                        }
                        try {
                            ((Activity) activity).finish();
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onPermissionsDenied(List<String> permissions) {
                        PageRouter.openDefault(activity);
                        SendBookHelper.getInstance().showSendBookDialog();
                        try {
                            ((Activity) activity).finish();
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onPermissionsDontAskAgain(List<String> permissions) {
                        PageRouter.openDefault(activity);
                        SendBookHelper.getInstance().showSendBookDialog();
                        try {
                            ((Activity) activity).finish();
                        } catch (Exception e) {
                        }
                    }
                }, activity, Manifest.permission.READ_EXTERNAL_STORAGE);


            } else {
                // Opens the default page and finishes, unless the activity is already finishing.
                // The dialog is requested after finish.
                PageRouter.openDefault(activity);
                try {
                    if (!((Activity) activity).isFinishing()) {
                        ((Activity) activity).finish();
                    }
                } catch (Exception e) {
                }
                SendBookHelper.getInstance().showSendBookDialog();
            }
        }
    }
}

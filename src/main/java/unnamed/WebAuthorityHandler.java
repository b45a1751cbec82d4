/*
 * Routes a parsed scheme URI to an app action chosen by its authority string. Actions include
 * opening web, game, home, reader and task pages through PageRouter, forwarding commands to the
 * page's WebViewCallback, posting home events, tracking statistics, downloading files, and
 * returning device or user data as JSON to a page callback. The constructor fixes the context,
 * routing flags and optional callback for the handler's lifetime. handleUri reads the authority
 * first, then the optional UriMatcherJson fields; only webview_config reads the raw
 * routeResult.data. Most branches silently do nothing when the callback or the JSON is null, yet
 * still report the URI as handled.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dalsavel.reader.app.MainApplication;
import com.dalsavel.reader.eventbus.EventBusManager;
import com.dalsavel.reader.home.ui.HomeActivity;
import com.dalsavel.reader.utils.CommonMethod;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.torlebex.qmmodulecore.appinfo.entity.UriMatcherJson;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmsdk.tools.encryption.MD5Util;
import com.torlebex.qmservice.app.webview.WebviewConfigModel;
import com.torlebex.qmservice.reader.entity.KMBook;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.DevicesUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;
import com.xk.qreader.R;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * webview scheme uri 跳转条件处理
 */
@NBSInstrumented
public class WebAuthorityHandler extends AuthorityHandler<UriMatcherJson> {
    /**
     * Used to start pages. Only when it is an Activity can the permission request, Wi-Fi dialog
     * and image-pick branches run; other contexts skip them.
     */
    public final Context context;
    /**
     * Handed to PageRouter for the page starts that take a new-task flag.
     */
    public final boolean newTask;
    /**
     * Passed on by webview_newweb and x5_webview; the plain webview branch passes false instead.
     */
    public final boolean fromWebView;
    public final boolean loadByX5;
    public final boolean backEnable;
    /**
     * May be null, and every branch checks it before calling. A handler built without a page
     * callback therefore still handles pure navigation authorities.
     */
    public final WebViewBridgeCallbacks.WebViewCallback jsControlListener;

    /**
     * Stores the arguments as given, without checks, so a null context only fails in branches that
     * use it.
     */
    public WebAuthorityHandler(Context context, boolean newTask, boolean fromWebView, boolean loadByX5, boolean backEnable, WebViewBridgeCallbacks.WebViewCallback listener) {
        this.context = context;
        this.newTask = newTask;
        this.fromWebView = fromWebView;
        this.loadByX5 = loadByX5;
        this.backEnable = backEnable;
        this.jsControlListener = listener;
    }

    @Override
    public boolean handleUri(@NonNull Uri uri, @NonNull RouteResult routeResult, @Nullable UriMatcherJson uriMatcherJson) {
        String authority = uri.getAuthority();
        if (authority == null) {
            return false;
        }
        switch (authority) {
            // No action beyond the log line, but the URI still counts as handled.
            case "cache_mode":
                log("scheme -> 缓存模式，没有具体实现代码");
                return true;
            case "webview":
                log("scheme -> 新打开一个webview");
                if (uriMatcherJson != null) {
                    String url = uriMatcherJson.url;
                    String type = uriMatcherJson.content;

                    // An empty url shows a parameter-error toast instead of navigating. Content
                    // equal to "game" opens the game page; anything else opens a normal web page
                    // with fromWebView forced to false.
                    if (TextUtils.isEmpty(url)) {
                        SetToast.setToastIntShort(MainApplication.getContext(), R.string.net_work_param_error);
                    } else if (!TextUtils.isEmpty(type) && "game".equals(type)) {
                        PageRouter.startGameWebActivity(context, url, true);
                    } else {
                        PageRouter.startWebActivity(context, url, newTask, false, loadByX5, backEnable);
                    }
                }
                return true;
            case "webview_newweb":
                log("scheme -> 新打开一个webview activity");
                if (uriMatcherJson != null) {
                    String url = uriMatcherJson.url;
                    String type = uriMatcherJson.content;

                    if (TextUtils.isEmpty(url)) {
                        SetToast.setToastIntShort(MainApplication.getContext(), R.string.net_work_param_error);
                    } else if (!TextUtils.isEmpty(type) && "game".equals(type)) {
                        PageRouter.startGameWebActivity(context, url, true);
                    } else {
                        // Same rules as webview, except the fromWebView flag from the constructor
                        // is passed through.
                        PageRouter.startWebActivity(context, url, newTask, fromWebView, loadByX5, backEnable);
                    }
                }
                return true;
            case "redirect_webview":
                // Unlike its neighbours this branch logs nothing. A valid url with no callback is
                // ignored.
                if (uriMatcherJson != null) {
                    String url = uriMatcherJson.url;
                    if (TextUtils.isEmpty(url)) {
                        SetToast.setToastIntShort(MainApplication.getContext(), R.string.net_work_param_error);
                    } else if (jsControlListener != null) {
                        jsControlListener.redirectWebView(url);
                    }
                }
                return true;
            case "refresh_webview":
                log("scheme -> 刷新当前webview");
                // The only action is hideKeyboard on the callback; nothing is reloaded here.
                if (jsControlListener != null) {
                    jsControlListener.hideKeyboard();
                }
                return true;
            case "webview_nav_add_share_btn":
                log("scheme -> 显示顶部导航栏右侧的按钮");
                if (uriMatcherJson != null) {
                    // share_schema is forwarded as the event payload even if it is null.
                    EventBusManager.sendHomeEvent(65546, uriMatcherJson.share_schema);
                }
                return true;
            case "disable_slide_x":
                log("scheme -> webview activity禁止侧滑关闭");
                if (jsControlListener != null) {
                    // disable_slide_x maps to setFullScreen(false) and enable_slide_x to
                    // setFullScreen(true).
                    jsControlListener.setFullScreen(false);
                }
                return true;
            case "enable_slide_x":
                log("scheme -> webview activity开启侧滑关闭");
                if (jsControlListener != null) {
                    jsControlListener.setFullScreen(true);
                }
                return true;
            case "enable_resume_refresh":
                log("scheme -> webview onresume 是否可刷新");
                if (jsControlListener != null && uriMatcherJson != null) {
                    // A type of "0" turns refresh off; any other value, including null or empty,
                    // turns it on.
                    jsControlListener.setRefreshEnabled(!"0".equals(uriMatcherJson.type));
                }
                return true;
            case "enable_web_swipe_refresh":
                log("scheme -> webview 开启下拉刷新");
                if (jsControlListener != null) {
                    jsControlListener.setLoadingVisible(true);
                }
                return true;
            case "disable_web_swipe_refresh":
                log("scheme -> webview 禁止下拉刷新");
                if (jsControlListener != null) {
                    jsControlListener.setLoadingVisible(false);
                }
                return true;
            case "request_notification":
                log("scheme -> 申请通知栏权限");
                // Without an Activity nothing is requested. Without JSON the last argument is an
                // empty string rather than uriMatcherJson.type.
                if (context instanceof Activity) {
                    if (uriMatcherJson != null) {
                        CommonMethod.requestNotificationPermission((Activity) context, context.getString(R.string.withdraw_permission_notification), 1, uriMatcherJson.type);
                    } else {
                        CommonMethod.requestNotificationPermission((Activity) context, context.getString(R.string.withdraw_permission_notification), 1, "");
                    }
                }
                return true;
            case "event_statistic":
                log("scheme -> webview反馈加载状态");
                // content is passed to copyText only when it is non-empty.
                if (uriMatcherJson != null && !TextUtil.isEmpty(uriMatcherJson.content)) {
                    if (jsControlListener != null) {
                        jsControlListener.copyText(uriMatcherJson.content);
                    }
                }
                return true;
            case "close_webview":
                log("scheme -> 关闭当前webview页面");
                if (jsControlListener != null) {
                    jsControlListener.finishPage();
                }
                return true;
            case "reader_request_coin":
                log("scheme -> 有金币提现与刷新小红点");
                if (uriMatcherJson != null && jsControlListener != null) {
                    jsControlListener.showPayment(uriMatcherJson.type);
                }
                return true;
            case "webview_keycode_back_down":
                log("scheme -> webview 回退上一个h5");
                if (jsControlListener != null) {
                    jsControlListener.clearCache();
                }
                return true;
            case "web_force_update":
                log("scheme -> 检测版本更新");
                // Runs regardless of the callback or the JSON, always with false as the second
                // argument.
                AppUpdateChecker.checkAndShow(context, false);
                return true;
            case "store_alipay_activate":
                log("scheme -> 存储支付宝激活状态");
                if (uriMatcherJson != null && jsControlListener != null) {
                    jsControlListener.openScheme(uriMatcherJson.type);
                }
                return true;
            case "check_alipay_activate":
                log("scheme -> 检查支付宝是否被激活");
                if (uriMatcherJson != null && jsControlListener != null) {
                    jsControlListener.requestLogin(uriMatcherJson.call_back);
                }
                return true;
            case "vip_pay":
                log("scheme -> 支付");
                if (uriMatcherJson != null && jsControlListener != null) {
                    // Forwards type, content and call_back with the fixed code 2001 as the third
                    // argument.
                    jsControlListener.shareContent(uriMatcherJson.type, uriMatcherJson.content, 2001, uriMatcherJson.call_back);
                }
                return true;
            case "new_user_bonus":
                log("scheme -> 显示引导用户登陆红包");
                if (jsControlListener != null) {
                    jsControlListener.closeWebView();
                }
                return true;
            case "webview_config":
                log("scheme -> webview 配置");
                if (jsControlListener != null && TextUtil.isNotEmpty(routeResult.data)) {
                    try {
                        // Parses routeResult.data, not uriMatcherJson. Because gson is declared as
                        // Gson, a non-null instance always takes the NBSGsonInstrumentation
                        // branch. Malformed JSON is caught and printed, and applyConfig is
                        // skipped.
                        Gson gson = GsonProvider2.getInstance().getGson();
                        WebviewConfigModel webviewConfigModel = (WebviewConfigModel) (!(gson instanceof Gson)
                                ? gson.fromJson(routeResult.data, WebviewConfigModel.class)
                                : NBSGsonInstrumentation.fromJson(gson, routeResult.data, WebviewConfigModel.class));
                        if (webviewConfigModel != null) {
                            jsControlListener.applyConfig(webviewConfigModel);
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
                return true;
            case "taskcenter":
                log("scheme -> 二级福利中心页面");
                // Stays empty unless both call_back and content are non-empty. For example,
                // call_back cb and content x give cb("x"), which is passed to the task center
                // page.
                String content = "";
                if (uriMatcherJson != null && !TextUtil.isEmpty(uriMatcherJson.call_back) && !TextUtil.isEmpty(uriMatcherJson.content)) {
                    content = uriMatcherJson.call_back + "(\"" + uriMatcherJson.content + "\")";
                }
                PageRouter.startTaskCenterActivity(context, content, newTask);
                return true;
            case "freereader_report":
                log("scheme -> 举报");
                if (jsControlListener != null && uriMatcherJson != null) {
                    jsControlListener.downloadFile(uriMatcherJson.call_back);
                }
                return true;
            case "x5_webview":
                log("scheme -> 打开一个 x5 webview activity");
                if (uriMatcherJson != null) {
                    String url = uriMatcherJson.url;
                    // Unlike webview, the url is not checked for emptiness before the page starts.
                    PageRouter.startX5WebActivity(context, url, fromWebView);
                }
                return true;
            case "check_is_apk_installed":
                log("scheme -> 指定 app 是否安装");
                if (uriMatcherJson != null && jsControlListener != null) {
                    jsControlListener.openPage(uriMatcherJson.call_back, uriMatcherJson.pkg_name);
                }
                return true;
            case "refresh_taskcenter":
                log("scheme -> 刷新福利中心");
                EventBusManager.sendHomeEvent(65540, null);
                return true;
            case "download_addown":
                log("scheme -> 下载文件");
                if (uriMatcherJson != null) {
                    // On a non-Wi-Fi connection with an Activity context, the download waits for
                    // the dialog's positive button. On Wi-Fi, or with a non-Activity context, it
                    // starts at once.
                    if (!NetworkUtil.isWifiConnected() && context instanceof Activity) {
                        WifiTipDialog wifiTipDialog = new WifiTipDialog((Activity) context);
                        wifiTipDialog.setPositiveListener(() -> DownloadHelper.download(context, uriMatcherJson.file_name, uriMatcherJson.url, true));
                        wifiTipDialog.show();
                    } else {
                        DownloadHelper.download(context, uriMatcherJson.file_name, uriMatcherJson.url, true);
                    }
                }
                return true;
            case "download_pic":
                log("scheme -> 下载图片，并且可在相册查看");
                //保存图片到相册
                if (uriMatcherJson != null) {
                    // Both file_name and url must be non-empty. They reach the callback through
                    // reportEvent with the fixed code 1000.
                    if (!TextUtil.isEmpty(uriMatcherJson.file_name) && !TextUtil.isEmpty(uriMatcherJson.url)) {
                        if (jsControlListener != null) {
                            jsControlListener.reportEvent(1000, uriMatcherJson.file_name, uriMatcherJson.url);
                        }
                    }
                }
                return true;
            case "new_statistic":
                log("scheme -> 新50榜统计");
                if (uriMatcherJson != null) {
                    String statisticType = uriMatcherJson.type;
                    HashMap<String, String> paramsMap = uriMatcherJson.params_map;
                    String eventType = uriMatcherJson.event_type;
                    // An empty statistic type records nothing. event_type "events" selects
                    // trackStatisticEvents; any other value, including null, selects
                    // trackStatistic.
                    if (!TextUtil.isEmpty(statisticType)) {
                        if ("events".equals(eventType)) {
                            CommonMethod.trackStatisticEvents(statisticType, paramsMap);
                        } else {
                            CommonMethod.trackStatistic(statisticType, paramsMap);
                        }
                    }
                }
                return true;
            case "get_height_info":
                log("scheme -> 获取navigation高度");
                if (jsControlListener != null && uriMatcherJson != null) {
                    jsControlListener.openNative(uriMatcherJson.call_back);
                }
                return true;
            case "device_info":
                // Returns early without logging when there is nowhere to send the result.
                if (uriMatcherJson == null || uriMatcherJson.call_back == null) {
                    return true;
                }
                // The map is built inside fromCallable, so the package lookups and device queries
                // run on subscription, on whatever schedulers applySchedulers sets. The JSON
                // reaches the page only through doOnNext.
                RxTransformers.getInstance().applySchedulers(Observable.fromCallable(new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        Map<String, String> data = new HashMap<>();
                        try {
                            PackageInfo packageInfo = context.getPackageManager()
                                    .getPackageInfo("com.bbk.appstore", 0);
                            if (packageInfo != null) {
                                data.put("vivo_market_version", String.valueOf(packageInfo.versionCode));
                            }
                        } catch (PackageManager.NameNotFoundException ignored) {
                        }

                        try {
                            String packageName = "com.oppo.market";
                            // From API 29 (Q) onward, the second store version is read from a
                            // different package name.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                packageName = "com.heytap.market";
                            }
                            PackageInfo oppoPackage = context.getPackageManager()
                                    .getPackageInfo(packageName, 0);
                            if (oppoPackage != null) {
                                data.put("oppo_market_version", String.valueOf(oppoPackage.versionCode));
                            }
                        } catch (PackageManager.NameNotFoundException ignored) {
                        }
                        data.put("screen_width", String.valueOf(KMScreenUtil.getRealScreenWidth(context)));
                        data.put("screen_height", String.valueOf(KMScreenUtil.getRealScreenHeight(context)));
                        data.put("android_api", String.valueOf(Build.VERSION.SDK_INT));
                        data.put("rom_name", DevicesUtil.getVivoSysVersion(context));
                        // The MAC address is hashed with MD5Util before it is placed in the JSON.
                        data.put("mac", MD5Util.string2MD5(DevicesUtil.getDeviceMacAddress()));
                        data.put("carrier", String.valueOf(DevicesUtil.getPhoneOperator(context)));
                        Gson gson = GsonProvider2.getInstance().getGson();
                        return !(gson instanceof Gson) ? gson.toJson(data) : NBSGsonInstrumentation.toJson(gson, data);
                    }
                })).subscribe(new SimpleResponseObserver<String>() {
                    @Override
                    public void doOnNext(String s) {
                        // call_back was checked non-null before subscribing. An empty JSON string
                        // is not delivered.
                        if (WebAuthorityHandler.this.jsControlListener != null && TextUtil.isNotEmpty(s)) {
                            WebAuthorityHandler.this.jsControlListener.saveData(uriMatcherJson.call_back, s);
                        }
                    }
                });
                return true;
            case "base_config_data":
                log("scheme -> base_config_data");
                // Runs synchronously, unlike device_info. replaceNullString guards the JSON string
                // before it is handed to saveData.
                if (jsControlListener != null && uriMatcherJson != null && TextUtil.isNotEmpty(uriMatcherJson.call_back)) {
                    Map<String, String> data = new HashMap<>();
                    data.put("phone", UserManager.getInstance().getPhone(AppContextHolder.getContext()));
                    data.put("wechatName", UserManager.getInstance().getWechatName(AppContextHolder.getContext()));
                    Gson gson = GsonProvider2.getInstance().getGson();
                    String jsonString = !(gson instanceof Gson) ? gson.toJson(data) : NBSGsonInstrumentation.toJson(gson, data);
                    jsControlListener.saveData(uriMatcherJson.call_back, TextUtil.replaceNullString(jsonString));
                }
                return true;
            case "pick_image":
                log("scheme -> 上传身份证");
                if (context instanceof Activity && uriMatcherJson != null) {
                    // Needs an Activity context. call_back travels as the home event payload, even
                    // if it is null.
                    EventBusManager.sendHomeEvent(65541, uriMatcherJson.call_back);
                }
                return true;
            case "bookstore_recommend":
                log("scheme -> 跳转书城推荐");
                PageRouter.startBookStoreTab(context, 1, "pick");
                return true;
            case "task_request_notification_permission":
                log("scheme -> 跳转到通知权限设置页面");
                // Notification settings open even when the callback or the JSON is missing. The
                // report with code 2000 is sent only when both are present.
                PermissionUtil.openNotificationSettings(context);
                if (uriMatcherJson != null && jsControlListener != null) {
                    jsControlListener.onTaskReport(2000,
                            uriMatcherJson.call_back, null);
                }
                return true;
            case "clipboard":
                log("scheme -> 复制到剪切板");
                if (uriMatcherJson != null) {
                    String copyContent = uriMatcherJson.content;
                    // The copy and its toast happen only for non-empty content.
                    if (!TextUtil.isEmpty(copyContent)) {
                        TextUtil.setTextToClipboard(context, copyContent);
                        SetToast.setToastIntShort(MainApplication.getContext(), R.string.clipboard);
                    }
                }
                return true;
            case "usercenter":
                log("scheme -> 主页<我的>tab");
                // The tab is chosen by the index array: usercenter passes {4} and bookshelf passes
                // {0}, both honouring newTask.
                PageRouter.startHomeActivity(context, newTask, new Integer[]{4});
                return true;

            case "bookshelf":
                log("scheme -> 跳转书架");
                PageRouter.startHomeActivity(context, newTask, new Integer[]{0});
                return true;
            case "open_home":
                log("scheme -> 打开主页");
                if (uriMatcherJson != null) {
                    // A JSON object with a null url still takes the URL route, with
                    // replaceNullString applied. SendBookHelper.send runs after either route.
                    PageRouter.startHomeWithUrl(context, TextUtil.replaceNullString(uriMatcherJson.url), new Integer[0]);
                } else {
                    PageRouter.startHomeTab(context, new Integer[0]);
                }
                SendBookHelper.getInstance().send();
                return true;
            case "home_taskcenter":
                log("scheme -> 主页福利中心tab");
                // Reads the top activity through the application's lifecycle callbacks. When it is
                // already a HomeActivity, tab 2 is switched in place; otherwise a new home start
                // is requested with {2}.
                Activity activity = ((MainApplication) AppContextHolder.getContext()).getLifecycleCallbacks().getTopActivity();
                if (activity instanceof HomeActivity) {
                    PopupTaskManager.getHomeService().switchTab(activity, 2);
                } else {
                    PageRouter.startHomeTab(context, new Integer[]{2});
                }
                return true;
            case "play_game":
            case "play_game_x5":
                log("scheme -> 打开一个游戏 H5");
                if (uriMatcherJson != null) {
                    // The switch matches case-sensitively, so the ignore-case comparison is true
                    // only for play_game_x5.
                    PageRouter.startGameWebActivity(context, uriMatcherJson.url, "play_game_x5".equalsIgnoreCase(authority));
                }
                return true;
            case "teenager_model":
                log("scheme -> 打开青少年模式");
                PageRouter.startTeenagerMode(context);
                return true;
            case "ad_permission_list":
                log("scheme -> h5显示广告权限列表");
                if (jsControlListener != null && uriMatcherJson != null) {
                    jsControlListener.setPageTitle(uriMatcherJson.call_back);
                }
                return true;
            case "desk_menu_money":
                log("scheme -> 用户领金币");
                // Only records a click; no page is opened.
                CommonMethod.trackClick("widget_#_#_show");
                return true;
            case "desk_menu_clean":
                log("scheme -> 清理缓存");
                PageRouter.startCacheClean(context);
                return true;
            case "appwidget_go_book_store":
                log("scheme -> 跳转书城");
                PageRouter.startHomeTab(context, new Integer[]{1});
                return true;
            case "appwidget_go_book_reader":
                log("scheme -> 小组件跳阅读器");
                if (uriMatcherJson != null) {
                    // Builds the book straight from the widget JSON, with fixed "0", "" and 0L in
                    // the remaining constructor slots.
                    KMBook book = new KMBook(uriMatcherJson.id, "0", uriMatcherJson.type, uriMatcherJson.title,
                            uriMatcherJson.author, uriMatcherJson.chapterId, "",
                            uriMatcherJson.image_link, 0L, uriMatcherJson.bookPath, uriMatcherJson.alias_title);
                    // In teenager mode, a book whose teens_status is "0" is refused with a toast,
                    // and false is returned.
                    if (DeviceConfigStore.getInstance().isTeenagerMode(context) && "0".equals(uriMatcherJson.teens_status)) {
                        SetToast.setToastIntShort(context, R.string.reader_open_error_tips);
                        return false;
                    }
                    // The handled result is whatever startReader reports.
                    return PageRouter.startReader(context, book, "action.fromBookStore", newTask);
                } else {
                    // Without JSON, the user lands on home tab {0}, but the branch still returns
                    // false.
                    PageRouter.startHomeActivity(context, newTask, new Integer[]{0});
                    return false;
                }
            default:
                // Unknown authorities are left to the caller by returning false.
                return false;
        }
    }
}

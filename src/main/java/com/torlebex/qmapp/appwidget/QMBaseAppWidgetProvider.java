/*
 * Widget provider that handles clicks on its widgets. onReceive first reports a click event chosen
 * by the APP_WIDGET_TYPE extra, then routes by action. The home action opens the loading screen in
 * a new task. Any of the five reader actions opens the book from the INTENT_BOOK_DATA extra, and
 * the book-store action opens the store. When the activity stack has no top activity name, reader
 * and store requests go through a load deep link carrying the URL-encoded target; otherwise they
 * open directly.
 */
package com.torlebex.qmapp.appwidget;

import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import com.dalsavel.reader.utils.CommonMethod;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmservice.reader.entity.KMBook;
import com.torlebex.qmutil.TextUtil;
import com.qm.auth.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import unnamed.AppServiceHub;
import unnamed.BookConfigManager;
import unnamed.RouteBuilder;
import unnamed.RouteNavigator;

public class QMBaseAppWidgetProvider extends AppWidgetProvider {

    public static final String goHomePageAction = "com.torlebex.qmapp.appwidget.action.ACTION_GO_HOME_PAGE";//打开主页
    public static final String openReaderAction = "com.torlebex.qmapp.appwidget.action.ACTION_OPEN_READER";//打开阅读器
    public static final String openReader1Action = "com.torlebex.qmapp.appwidget.action.ACTION_OPEN_READER_1";//打开阅读器
    public static final String openReader2Action = "com.torlebex.qmapp.appwidget.action.ACTION_OPEN_READER_2";//打开阅读器
    public static final String openReader3Action = "com.torlebex.qmapp.appwidget.action.ACTION_OPEN_READER_3";//打开阅读器
    public static final String openReader4Action = "com.torlebex.qmapp.appwidget.action.ACTION_OPEN_READER_4";//打开阅读器
    public static final String goBookStoreAction = "com.torlebex.qmapp.appwidget.action.ACTION_GO_BOOK_STORE";//打开书城

    public static final String widgetTypeKey = "APP_WIDGET_TYPE";
    public static final String widgetTypeSmall = "APP_WIDGET_TYPE_SMALL";
    public static final String widgetTypeMiddle = "APP_WIDGET_TYPE_MIDDLE";
    public static final String widgetTypeBig = "APP_WIDGET_TYPE_BIG";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The superclass call runs first, so standard widget broadcasts such as updates still
        // reach onUpdate in subclasses.
        super.onReceive(context, intent);
        String widgetType = intent.getStringExtra(widgetTypeKey);
        // An absent or unrecognised widget type sends no event, because the switch has no default
        // branch.
        if (!TextUtil.isEmpty(widgetType)) {
            switch (widgetType) {
                case widgetTypeSmall:
                    CommonMethod.reportClickEvent("widget_small_#_click");
                    break;
                case widgetTypeMiddle:
                    CommonMethod.reportClickEvent("widget_medium_1_click");
                    break;
                case widgetTypeBig:
                    // The big type is reported under the medium_2 event name.
                    CommonMethod.reportClickEvent("widget_medium_2_click");
                    break;
            }
        }

        if (goHomePageAction.equals(intent.getAction())) {
            new RouteBuilder(context, "qmread://main/loading")//跳转启动页面
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .start();
        } else if (openReaderAction.equals(intent.getAction()) || openReader1Action.equals(intent.getAction()) ||
                openReader2Action.equals(intent.getAction()) || openReader3Action.equals(intent.getAction()) ||
                openReader4Action.equals(intent.getAction())) {
            // A missing book extra makes the reader actions do nothing.
            KMBook bean = (KMBook) intent.getSerializableExtra("INTENT_BOOK_DATA");
            if (bean != null) {
                String topActivityName = AppServiceHub.getHomeService().getActivityStackTopName();
                // Book fields are spliced into a JSON object inside the deep link. For example, id
                // 123 and type 0 give param={"id":"123","type":"0",...}, and the whole string is
                // later URL-encoded as one value.
                String jsonObjectStr = "freereader://appwidget_go_book_reader?param={\"id\":\"" + bean.getBookId() + "\",\"type\":\"" + bean.getBookType() +
                        "\",\"author\":\"" + bean.getBookAuthor()
                        + "\",\"title\":\"" + bean.getBookName() + "\",\"image_link\":\"" + bean.getBookImageLink()
                        + "\",\"bookPath\":\"" + bean.getBookPath() + "\",\"teens_status\":\"" + bean.getBookClassifyModel() + "\"}";
                // With no top activity name, the reader is reached through the load route. The
                // route receives the book's classify model as teen and the encoded deep link as
                // param.
                if (TextUtil.isEmpty(topActivityName)) {
                    try {
                        String encodeUrl = URLEncoder.encode(jsonObjectStr, "UTF-8");

                        RouteNavigator.openUri(context, true, "freereader://xiaoshuo.km.com/load?teen="
                                + bean.getBookClassifyModel() + "&param=" + encodeUrl);
                    } catch (UnsupportedEncodingException e) {
                        // UTF-8 is always supported
                    }
                } else {
                    // When a top activity exists, teen-restricted mode blocks books whose classify
                    // model is 0 and shows a toast; otherwise the reader opens directly.
                    if (BookConfigManager.getInstance().isTeenRestricted(context) && bean.getBookClassifyModel() == 0) {
                        //未成年人模式禁止进入非青少年
                        SetToast.setToastIntShort(context, R.string.reader_open_error_tips);
                    } else {
                        RouteNavigator.openBookReader(context, bean, "action.fromBookStore",
                                true);
                    }
                }
            }

        } else if (goBookStoreAction.equals(intent.getAction())) {
            String topActivityName = AppServiceHub.getHomeService().getActivityStackTopName();
            // This is the same split as in the reader branch: without a top activity the request
            // goes through the load route, otherwise the store opens directly with argument 1.
            if (TextUtil.isEmpty(topActivityName)) {
                try {
                    String deepLink = "freereader://appwidget_go_book_store";
                    String encodeUrl = URLEncoder.encode(deepLink, "UTF-8");

                    RouteNavigator.openUri(context, true
                            , "freereader://xiaoshuo.km.com/load?param=" + encodeUrl);
                } catch (UnsupportedEncodingException e) {
                    // UTF-8 is always supported
                }
            } else {
                RouteNavigator.openBookStore(context, true, 1);
            }
        }
    }
}

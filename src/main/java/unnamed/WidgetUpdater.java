/*
 * Shelf books reach the home-screen widgets along one path. update and updateWidgets ask
 * loadShelfBooks for books. It filters them and hands on a list, which is empty when the query
 * fails. The small or middle RemoteViews are then built and pushed to every placed instance of the
 * matching provider. Each tap is a broadcast PendingIntent back to that provider, carrying the
 * widget type and any book. The per-view request codes keep the pending intents of different views
 * apart.
 */
package unnamed;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.torlebex.qmapp.appwidget.QMBaseAppWidgetProvider;
import com.torlebex.qmapp.appwidget.middle.MiddleStyleAppWidgetProvider;
import com.torlebex.qmapp.appwidget.small.SmallStyleAppWidgetProvider;
import com.torlebex.qmservice.reader.entity.KMBook;
import com.xk.qreader.R;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Consumer;

/**
 * Fills the home-screen widgets with the shelf's books: the small one with the book read last,
 * the middle one with the last four; tapping a book opens it in the reader, tapping the widget
 * elsewhere opens the app or its book store (QMBaseAppWidgetProvider handles the taps).
 */
public class WidgetUpdater {

    public static final String TAG = "WidgetUpdater";

    /**
     * The actions of the book slots of the middle and big widgets, in slot order.
     */
    public static final String[] BOOK_ACTIONS = {
            QMBaseAppWidgetProvider.openReader1Action,
            QMBaseAppWidgetProvider.openReader2Action,
            QMBaseAppWidgetProvider.openReader3Action,
            QMBaseAppWidgetProvider.openReader4Action
    };

    /**
     * Index i of BOOK_SLOTS, BOOK_TITLES and BOOK_ACTIONS describes the same slot. bindBooks walks
     * BOOK_SLOTS.length, so the three arrays must stay the same length.
     */
    public static final int[] BOOK_SLOTS = {
            R.id.appwidget_book_1, R.id.appwidget_book_2, R.id.appwidget_book_3, R.id.appwidget_book_4
    };

    public static final int[] BOOK_TITLES = {
            R.id.appwidget_book_title_1, R.id.appwidget_book_title_2, R.id.appwidget_book_title_3, R.id.appwidget_book_title_4
    };

    /**
     * The small widget.
     */
    public static void update(final Context context) {
        // The consumer runs only when the shelf query answers, so it keeps the application context
        // rather than the caller's.
        final Context appContext = context.getApplicationContext();
        loadShelfBooks(1, new Consumer<List<KMBook>>() {
            @Override
            public void accept(List<KMBook> books) {
                push(appContext, SmallStyleAppWidgetProvider.class, buildSmall(appContext, books));
            }
        });
    }

    /**
     * The middle widget.
     */
    public static void updateWidgets(final Context context) {
        final Context appContext = context.getApplicationContext();
        // The query asks for as many books as there are slots (4), so no book is fetched without a
        // place to show it.
        loadShelfBooks(BOOK_SLOTS.length, new Consumer<List<KMBook>>() {
            @Override
            public void accept(List<KMBook> books) {
                RemoteViews views = new RemoteViews(appContext.getPackageName(), R.layout.appwidget_middle_layout);
                bindBooks(appContext, views, MiddleStyleAppWidgetProvider.class, QMBaseAppWidgetProvider.widgetTypeMiddle, books);
                push(appContext, MiddleStyleAppWidgetProvider.class, views);
            }
        });
    }

    public static RemoteViews buildSmall(Context context, List<KMBook> books) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.appwidget_small_layout);
        String type = QMBaseAppWidgetProvider.widgetTypeSmall;
        // With no books, the whole small widget becomes a book-store tap with request code 0.
        // Otherwise it reopens the first book, the latest one from the shelf query.
        if (books.isEmpty()) {
            views.setTextViewText(R.id.appwidget_small_title, context.getString(R.string.appwidget_go_book_store));
            views.setTextViewText(R.id.appwidget_small_subtitle, context.getString(R.string.appwidget_shelf_empty));
            views.setOnClickPendingIntent(R.id.appwidget_small_root,
                    pendingIntent(context, SmallStyleAppWidgetProvider.class, QMBaseAppWidgetProvider.goBookStoreAction, type, null, 0));
        } else {
            KMBook book = books.get(0);
            views.setTextViewText(R.id.appwidget_small_title, book.getBookName());
            views.setTextViewText(R.id.appwidget_small_subtitle, context.getString(R.string.appwidget_continue_reading));
            views.setOnClickPendingIntent(R.id.appwidget_small_root,
                    pendingIntent(context, SmallStyleAppWidgetProvider.class, QMBaseAppWidgetProvider.openReaderAction, type, book, 0));
        }
        return views;
    }

    /**
     * Puts the books into the four book slots (a slot without a book is hidden) and the book
     * store and home taps onto the widget.
     */
    public static void bindBooks(Context context, RemoteViews views, Class<?> provider, String type, List<KMBook> books) {
        for (int i = 0; i < BOOK_SLOTS.length; i++) {
            // With two books, slots 1 and 2 get them with request codes 1 and 2, and slots 3 and 4
            // are hidden.
            if (i < books.size()) {
                KMBook book = books.get(i);
                views.setViewVisibility(BOOK_SLOTS[i], View.VISIBLE);
                views.setTextViewText(BOOK_TITLES[i], book.getBookName());
                views.setOnClickPendingIntent(BOOK_SLOTS[i], pendingIntent(context, provider, BOOK_ACTIONS[i], type, book, i + 1));
            } else {
                // INVISIBLE rather than GONE keeps the empty slots' space, so the filled ones
                // don't shift.
                views.setViewVisibility(BOOK_SLOTS[i], View.INVISIBLE);
            }
        }
        // The empty-shelf hint is only shown when no slot holds a book.
        views.setViewVisibility(R.id.appwidget_shelf_empty, books.isEmpty() ? View.VISIBLE : View.GONE);
        // Codes 10 and 11 lie outside the book slots' 1-4, so these taps never share a code with a
        // book slot.
        views.setOnClickPendingIntent(R.id.appwidget_go_store,
                pendingIntent(context, provider, QMBaseAppWidgetProvider.goBookStoreAction, type, null, 10));
        views.setOnClickPendingIntent(R.id.appwidget_header,
                pendingIntent(context, provider, QMBaseAppWidgetProvider.goHomePageAction, type, null, 11));
    }

    /**
     * The tap of a widget view: a broadcast to the widget's provider with the action, the widget
     * type and the book, if any.
     */
    public static PendingIntent pendingIntent(Context context, Class<?> provider, String action, String type, KMBook book, int requestCode) {
        Intent intent = new Intent(context, provider);
        intent.setAction(action);
        intent.putExtra(QMBaseAppWidgetProvider.widgetTypeKey, type);
        if (book != null) {
            intent.putExtra("INTENT_BOOK_DATA", book);
        }
        // FLAG_UPDATE_CURRENT lets a later update replace the extras of an existing matching
        // pending intent, so a slot's tap carries its new book. FLAG_IMMUTABLE is only available
        // from API 23.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getBroadcast(context, requestCode, intent, flags);
    }

    /**
     * The shelf's latest books, at most limit; an empty list when the shelf can't be read.
     */
    public static void loadShelfBooks(int limit, final Consumer<List<KMBook>> consumer) {
        // The wrapper turns a null list into an empty one and drops null books and books without
        // an id. The widget code downstream can therefore use every entry as it is.
        final Consumer<List<KMBook>> safe = new Consumer<List<KMBook>>() {
            @Override
            public void accept(List<KMBook> books) throws Exception {
                List<KMBook> shown = new ArrayList<>();
                if (books != null) {
                    for (KMBook book : books) {
                        if (book != null && !TextUtils.isEmpty(book.getBookId())) {
                            shown.add(book);
                        }
                    }
                }
                consumer.accept(shown);
            }
        };
        // On failure the error is only logged, and the null passed to safe becomes an empty list.
        // The widget then shows its empty-shelf state instead of keeping stale books.
        AppServiceHub.getBookService().queryBooks(limit).subscribe(safe, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                LogUtil.d(TAG, "shelf can't be read: " + throwable);
                safe.accept(null);
            }
        });
    }

    public static void push(Context context, Class<?> provider, RemoteViews views) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // Without a widget manager nothing is pushed.
        if (manager == null) {
            return;
        }
        // A single call updates every widget placed for this provider with the same views.
        manager.updateAppWidget(manager.getAppWidgetIds(new ComponentName(context, provider)), views);
    }
}

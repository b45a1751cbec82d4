/*
 * Builds the big widget's RemoteViews once the shelf books are loaded and pushes them. The
 * last-read title and author come from the first book, or an empty-shelf text when there are none.
 * The book slots and taps are left to WidgetUpdater.
 */
package unnamed;

import android.content.Context;
import android.widget.RemoteViews;

import com.torlebex.qmapp.appwidget.QMBaseAppWidgetProvider;
import com.torlebex.qmapp.appwidget.big.BigStyleAppWidgetProvider;
import com.torlebex.qmservice.reader.entity.KMBook;
import com.xk.qreader.R;

import java.util.List;

import io.reactivex.functions.Consumer;

/**
 * Fills the big home-screen widget: the book read last, with its author, above the shelf's last
 * four books (WidgetUpdater builds the book slots and the taps).
 */
public class BigWidgetUpdater {

    public static void update(Context context) {
        // The application context is kept in the callback; RemoteViews, the strings and the push
        // only need its package and resources.
        final Context appContext = context.getApplicationContext();
        // Asks for as many books as WidgetUpdater has book slots.
        WidgetUpdater.loadShelfBooks(WidgetUpdater.BOOK_SLOTS.length, new Consumer<List<KMBook>>() {
            @Override
            public void accept(List<KMBook> books) {
                RemoteViews views = new RemoteViews(appContext.getPackageName(), R.layout.appwidget_big_layout);
                // An empty shelf shows the empty-shelf text as the title and clears the author,
                // but still goes through bindBooks and push.
                if (books.isEmpty()) {
                    views.setTextViewText(R.id.appwidget_big_last_title, appContext.getString(R.string.appwidget_shelf_empty));
                    views.setTextViewText(R.id.appwidget_big_last_author, "");
                } else {
                    // The first book of the list is the one shown as read last.
                    KMBook last = books.get(0);
                    views.setTextViewText(R.id.appwidget_big_last_title, last.getBookName());
                    views.setTextViewText(R.id.appwidget_big_last_author, last.getBookAuthor());
                }
                WidgetUpdater.bindBooks(appContext, views, BigStyleAppWidgetProvider.class, QMBaseAppWidgetProvider.widgetTypeBig, books);
                // The whole layout is built fresh and pushed on each update.
                WidgetUpdater.push(appContext, BigStyleAppWidgetProvider.class, views);
            }
        });
    }
}

package unnamed;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleOwner;

import com.torlebex.qmservice.reader.entity.KMBook;

/**
 * What the book detail pages ask of the reader module ("reader/detail-service"): the foot bar
 * (add to the shelf, start reading) and the download button, bound to the page's book and kept
 * in step with the page.
 */
public interface BookDetailFootProvider {

    /**
     * The page the foot bar and the download button belong to.
     */
    void setBookDetailActivity(AppCompatActivity activity);

    /**
     * The foot bar and the download button follow owner's lifecycle.
     */
    void addObserver(LifecycleOwner owner);

    View getBookDetailFootView(Activity activity);

    View getBookDownloadView(Activity activity);

    /**
     * The read button's text, as the detail answers it.
     */
    void setBookReadText(String text);

    /**
     * The page's book (and its link) arrived: the foot bar and the download button act on it.
     */
    void refreshBookDownInfo(KMBook book, String link);

    /**
     * Opens the reader at the book, as the comment list asked.
     */
    void openReaderByCommentListActivity();

    /**
     * The page came back to the front: the foot bar reads the book's shelf state again.
     */
    void restart();

    void setLightStyle(boolean light);
}

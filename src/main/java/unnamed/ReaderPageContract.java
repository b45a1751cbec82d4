package unnamed;

import android.content.Context;
import android.view.ViewGroup;

import com.torlebex.qmservice.reader.entity.KMBook;

/**
 * What the reading-reward timer (gold coins) asks of the reading screen it runs in.
 */
public interface ReaderPageContract {

    /**
     * The layout holding the coin views.
     */
    ViewGroup getCoinRoot();

    Context getContext();

    /**
     * The book is being read aloud, which the timer counts differently.
     */
    boolean isSpeechMode();

    void onCoinClickEvent();

    void showCoinPopup();

    /**
     * The timer ticked while the book was read.
     */
    void timeClick(KMBook book);

    void timeStop();
}

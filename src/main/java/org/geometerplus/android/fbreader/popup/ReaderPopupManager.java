/*
 * Keeps a table of popup panels by string id and tracks at most one active popup. showPopup hides
 * the current popup before showing the requested one, and each change is reported to the activity
 * through onPopShow or onPopHide. The activity is held through a WeakReference, and this manager
 * registers itself as a lifecycle observer of it. On ON_DESTROY it detaches every popup view,
 * empties the table and unregisters. onBookLoaded posts update to the main thread, which refreshes
 * only the popups that have built a view.
 */
package org.geometerplus.android.fbreader.popup;

import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.torlebex.qmreader.reader.IReaderEvent;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmservice.reader.entity.KMBook;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.zlibrary.core.view.ZLViewEnums;

public class ReaderPopupManager implements IReaderEvent {
   private final HashMap<String, PopupPanel> myPopups = new HashMap<>();
   private PopupPanel myActivePopup;
   public WeakReference<FBReader> readerWeakReference;

   public ReaderPopupManager(FBReader fbReader) {
      readerWeakReference = new WeakReference<>(fbReader);
      // Registering here lets the annotated onCreate and onDestroy methods receive the activity's
      // lifecycle events.
      fbReader.getLifecycle().addObserver(this);
      initReaderPopup();
   }

   /**
    * The active popup is dropped without calling hide_. After the table is cleared, getPopupById
    * returns null and showPopup does nothing until initReaderPopup fills the table again.
    */
   public void clearPopup() {
      myActivePopup = null;
      Collection<PopupPanel> datas = myPopups.values();
      for (PopupPanel panel : datas) {
         View rootView = panel.getView();
         if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
         }
      }
      myPopups.clear();
   }

   public PopupPanel getActivePopup() {
      return myActivePopup;
   }

   public PopupPanel getPopupById(String id) {
      return myPopups.get(id);
   }

   /**
    * Does nothing when no popup is active. Otherwise hide_ runs before the field is cleared, and
    * onPopHide is only sent if the activity is still reachable.
    */
   public void hideActivePopup() {
      FBReader fbReader = readerWeakReference.get();
      if (myActivePopup != null) {
         myActivePopup.hide_();
         myActivePopup = null;
         if (fbReader != null) {
            fbReader.onPopHide();
         }
      }
   }

   /**
    * If the activity has already been collected, the table stays empty. A repeated call replaces
    * each entry with a new panel, because HashMap.put overwrites keys that already exist.
    */
   public void initReaderPopup() {
      FBReader fbReader = readerWeakReference.get();
      if (fbReader == null) {
         return;
      }
      myPopups.put("ShowMenuPopup", new MenuPopup(fbReader));
      myPopups.put("BOOK_UNSHELVE_POPUP", new BookUnShelvePopup(fbReader));
      myPopups.put("BaiduTaskToastPopup", new BaiduTaskToastPopup(fbReader));
      myPopups.put("control_show_read_exit_popup", new AddToShelfPopup(fbReader));
      myPopups.put("coin_reward_rule_popup", new CoinRewardPopup(fbReader));
      myPopups.put("offline_popup", new OfflinePopup(fbReader));
      myPopups.put("control_reader_auto", new AutoReaderPopup(fbReader));
      myPopups.put("control_reader_auto_scroll", new AutoReadPopup(fbReader));
      myPopups.put(ReaderRmADPoup.ID, new ReaderRmADPoup(fbReader));
      myPopups.put(ReaderAutoSurePoup.ID, new ReaderAutoSurePoup(fbReader));
      myPopups.put(QuitHoldPopup.ID, new QuitHoldPopup(fbReader));
   }

   public boolean isPopupShowing() {
      return myActivePopup != null;
   }

   public boolean isPopupShowing(String id) {
      if (myActivePopup != null) {
         return myActivePopup.getId().equals(id);
      }
      return false;
   }

   @Override
   @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
   public void onCreate() {

   }

   /**
    * This IReaderEvent callback is empty. The cleanup happens in onDestroy, which is the method
    * bound to ON_DESTROY.
    */
   @Override
   public void onDestory(LifecycleOwner owner) {

   }

   @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
   public void onDestroy() {
      // clearPopup runs even when the activity is gone. Unregistering and clearing the reference
      // only happen while it is still reachable.
      FBReader fbReader = readerWeakReference.get();
      clearPopup();
      if (fbReader != null) {
         fbReader.getLifecycle().removeObserver(this);
         readerWeakReference.clear();
      }

   }

   @Override
   public void onBookClosed(KMBook book) {

   }

   @Override
   public void onBookLoaded(KMBook book) {
      // The update is posted to the main thread handler so that the popup views are touched on the
      // UI thread.
      ReaderApplicationLike.getMainThreadHandler().post(new Runnable() {
         @Override
         public void run() {
            update();
         }
      });
   }

   @Override
   public void onPause() {

   }

   @Override
   public void onResume() {

   }

   @Override
   public void onPageChanged(ZLViewEnums.PageIndex pageIndex, KMBook kmBook) {

   }


   public final void showPopup(String popupId, Object... args) {
      final PopupPanel activePopup = myActivePopup;
      // If the requested popup is already active, the call returns and its new args are ignored.
      if ((activePopup != null) && activePopup.getId().equals(popupId)) {
         return;
      }
      hideActivePopup();
      // For an unknown id, the previous popup has still been hidden, myActivePopup becomes null
      // and onPopShow is not sent.
      myActivePopup = myPopups.get(popupId);
      if (myActivePopup != null) {
         myActivePopup.show_(args);
         FBReader fbReader = readerWeakReference.get();
         if (fbReader != null) {
            fbReader.onPopShow();
         }
      }
   }

   public void update() {
      final Iterator<PopupPanel> iter = myPopups.values().iterator();
      while (iter.hasNext()) {
         PopupPanel popup = iter.next();
         // Popups that have never built a view are skipped.
         if (popup.getView() != null) {
            popup.update();
         }
      }
   }
}

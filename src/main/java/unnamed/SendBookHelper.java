/*
 * Fetches a gift book from the server and offers it in a dialog on the current screen.
 * showSendBookDialog checks young mode, the requested flag, the send-book switch and the network.
 * It then runs the request through a filter and a map that turn a response with data into a
 * KMBook. The observer reports a show event and picks how to display the dialog; if the front
 * screen is finishing, showOnNextScreen waits for the next resumed activity and replays the
 * observer with the same book. The helper is used through its static instance.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;

import com.km.app.home.dialog.SendBookDialog;
import com.km.app.update.UpdateVersionV2Activity;
import com.dalsavel.reader.app.MainApplication;
import com.dalsavel.reader.loading.model.entity.PresentBookEntity;
import com.dalsavel.reader.loading.model.response.PresentBookResponse;
import com.dalsavel.reader.utils.CommonMethod;
import com.torlebex.qmres.dialog.KMDialogHelper;
import com.torlebex.qmsdk.app.AppManager;
import com.torlebex.qmsdk.base.ui.BaseProjectActivity;
import com.torlebex.qmservice.reader.entity.KMBook;

import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.HashMap;

public class SendBookHelper {


    /**
     * Shared instance returned by getInstance; its constructor creates the request service.
     */
    public static final SendBookHelper instance = new SendBookHelper();
    public PresentBookService presentBookService;
    public SendBookDialog sendBookDialog;

    public boolean requested = false;

    public SendBookHelper(){
        presentBookService = ApiFactory.getInstance().create(PresentBookService.class);
    }


    /**
     * Does nothing when young model is 1, requested is true, the send-book switch is 1 or no
     * network is available.
     */
    public void showSendBookDialog() {
        int younModel = DeviceConfigStore.getInstance().getYoungModel(MainApplication.getContext());
        int mSendBookSwitch = SettingsConfig.sendBookSwitch;
        boolean isCloseSendBook = false;
        if(mSendBookSwitch == 1){
            isCloseSendBook = true;
        }
        if(younModel !=1 && !requested &&!isCloseSendBook){
            if (!NetworkUtil.isNetworkAvailable()) {
                return;
            }
            RxTransformers.getInstance()
                    .applySchedulers(presentBookService.getPresentBook().filter(new Predicate<PresentBookResponse>() {
                        @Override
                        public boolean test(PresentBookResponse response) throws Exception {
                            return response.getData() != null;
                        }
                    }).map(new Function<PresentBookResponse, KMBook>() {
                        @Override
                        public KMBook apply(PresentBookResponse response) throws Exception {
                            // Responses without data are filtered out above, so no item
                            // reaches doOnNext and nothing is shown.
                            KMBook kmBook = null;
                            if (response.getData() != null) {
                                PresentBookEntity bookModel = response.getData();
                                kmBook = new KMBook(bookModel.getBook_id(), bookModel.getBook_type(),
                                        bookModel.getTitle(), bookModel.getAuthor(),
                                        bookModel.getImage_link(), bookModel.getChapter_ver(),
                                        bookModel.getLatest_chapter_id(), bookModel.getAlias_title());
                                // The book is set to open at its COVER chapter, with an empty
                                // chapter name and add type 2.
                                kmBook.setBookChapterId("COVER");
                                kmBook.setBookChapterName("");
                                kmBook.setBookAddType(2);
                            }
                            return kmBook;
                        }
                    }))
                    .subscribe(new SimpleObserver<KMBook>() {
                        @Override
                        public void doOnNext(KMBook bookModel) {

                            if (bookModel != null) {
                                // The launcher asked and is finishing: the book is offered on the
                                // screen it opened (home) once that comes up.
                                Activity front = AppManager.getInstance().getCurrentActivity();
                                if (front != null && front.isFinishing()) {
                                    showOnNextScreen(this, bookModel);
                                    return;
                                }
                                // The show event is reported before an activity is chosen, so it
                                // is sent even if no activity is found.
                                HashMap<String, String> map = new HashMap<>();
                                map.put("bookid", bookModel.getBookId());
                                CommonMethod.reportClickEventWithMap("launch_sendbook_#_show", map);

                                Activity activity;
                                // When the update screen is in front, the activity at index 1 of
                                // the app manager is used instead.
                                if (AppManager.getInstance().getCurrentActivity() != null && UpdateVersionV2Activity.class.equals(AppManager.getInstance().getCurrentActivity().getClass())) {
                                    // 升级弹窗
                                    activity = AppManager.getInstance().getActivity(1);
                                } else {
                                    activity = AppManager.getInstance().getCurrentActivity();
                                }
                                if (activity != null) {
                                    // On the home activity the dialog is queued as a pop task
                                    // rather than shown at once. Any other activity must be a
                                    // BaseProjectActivity, because it is cast without a check, and
                                    // its dialog helper adds, fills and shows the dialog in that
                                    // order.
                                    if (activity.getClass().getName().equals(AdManager2.getInstance().getHomeActivityClassName())) {
                                        SendBookDialog dialog = new SendBookDialog(activity);
                                        dialog.setData(bookModel);
                                        AdManager2.getInstance().addPopTask(dialog);

                                    } else {
                                        KMDialogHelper dialogHelper = ((BaseProjectActivity) activity).getDialogHelper();
                                        dialogHelper.addDialog(SendBookDialog.class);
                                        dialogHelper.getDialog(SendBookDialog.class).setData(bookModel);
                                        dialogHelper.showDialog(SendBookDialog.class);
                                    }
                                }
                            }

                        }
                    });
        }
    }

    /**
     * Hands the book to the observer again when the next screen has come up.
     */
    public void showOnNextScreen(final SimpleObserver<KMBook> observer, final KMBook book) {
        // Callbacks are registered on the application so they see whichever activity resumes next.
        final Application app = (Application) MainApplication.getContext();
        app.registerActivityLifecycleCallbacks(new LifecycleTracker() {
            @Override
            public void onActivityResumed(Activity activity) {
                // Unregistering first makes the callback fire only once. The replayed doOnNext
                // checks the finishing state again, so if the resumed activity is already
                // finishing, the book waits for another screen.
                app.unregisterActivityLifecycleCallbacks(this);
                observer.doOnNext(book);
            }
        });
    }

    /**
     * Same as showSendBookDialog.
     */
    public void send() {
        showSendBookDialog();
    }

    public static SendBookHelper getInstance() {
        return instance;
    }
}

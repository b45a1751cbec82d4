/*
 * Builds the KMBook to open at startup from one of two sources: a JSON line stored in the
 * installed APK under META-INF/BOOKSCONF, or channel parameters read through ApkInfoUtil. Each
 * observable emits its book set to chapter id "COVER" with an empty chapter name, or signals an
 * error when no book could be built. loadBookAndAddToShelf chains the parameter-based book into
 * the bookshelf add call and passes the book on. The remaining methods read and write one
 * preference store opened by the constructor.
 */
package unnamed;

import com.dalsavel.reader.app.MainApplication;
import com.dalsavel.reader.loading.model.entity.PresentBookEntity;
import com.dalsavel.reader.utils.CommonMethod;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmservice.reader.entity.KMBook;
import com.torlebex.qmutil.TextUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class GuideBookModel extends BaseModel {

    public static final String TAG = "GuideModel";
    /**
     * Opened once in the constructor; every get and put helper below reads or writes this store.
     */
    public PreferenceStore2 preferences;

    public GuideBookModel() {
        super();
        preferences = mModelManager.getPreferenceStore(MainApplication.getContext(), "com.xk.qreader");
    }

    public final Observable<KMBook> createCachedBookObservable() {
        return Observable.create(new ObservableOnSubscribe<KMBook>() {
            @Override
            public void subscribe(final ObservableEmitter<KMBook> emitter) throws Exception {
                // Runs loadBookFromApk synchronously on the subscribing thread; a null result
                // covers a missing or empty entry and any parse failure.
                KMBook cachedBook = loadBookFromApk();
                if (cachedBook != null) {
                    cachedBook.setBookChapterId("COVER");
                    cachedBook.setBookChapterName("");
                    emitter.onNext(cachedBook);
                } else if (!emitter.isDisposed()) {
                    emitter.onError(new Throwable("there is no book"));
                }
                emitter.onComplete();
            }
        });
    }

    public final Observable<KMBook> createBookFromParams() {
        return Observable.create(new ObservableOnSubscribe<KMBook>() {
            @Override
            public void subscribe(final ObservableEmitter<KMBook> emitter) throws Exception {
                // Every field below is read from this one map and may be null when its key is
                // absent.
                Map<String, String> bookParams = ApkInfoUtil.getChannelMap(MainApplication.getContext());
                String book_id = bookParams.get("book_id");
                String book_type = bookParams.get("book_type");
                String author = bookParams.get("author");
                String title = bookParams.get("title");
                String chapter_ver = bookParams.get("chapter_ver");
                String latest_chapter_id = bookParams.get("latest_chapter_id");
                String image_link = bookParams.get("image_link");
                String gender = bookParams.get("gender");
                String read_preference = bookParams.get("read_preference");
                String channel = bookParams.get("channel");


                // The channel is cached only when non-empty, so an empty or absent value leaves
                // any earlier cached value in place.
                if (!TextUtil.isEmpty(channel)) {
                    CacheProvider.getInstance().getPrimaryCache(MainApplication.getContext()).put("CHANNEL_VALUE", channel);
                }

                // Defaults to 0 unless TextUtil.isNumer accepts the string, so "12" becomes 12
                // while a missing value stays 0.
                int chapter_ver_int = 0;
                if (chapter_ver != null && TextUtil.isNumer(chapter_ver)) {
                    chapter_ver_int = Integer.parseInt(chapter_ver);
                }
                KMBook book = null;
                // A book is built only when TextUtil.isEmpty returns false for id, type, author
                // and title; image link and latest chapter id may still be null.
                if (!TextUtil.isEmpty(book_id, book_type, author, title)) {
                    book = new KMBook(book_id, book_type, title, author, image_link, chapter_ver_int, latest_chapter_id, 2, "");
                    book.setBookChapterId("COVER");
                    book.setBookChapterName("");
                }
                // The reading preference and gender are passed on whether or not a book was built.
                AdManager2.getPreferenceManager().updatePreference(read_preference, gender, 6);
                if (book != null) {
                    // The event is reported only on the path where a book is emitted.
                    CommonMethod.reportClickEvent("launch_sendbook_inapp_havedata");
                    emitter.onNext(book);
                } else if (!emitter.isDisposed()) {
                    emitter.onError(new Throwable("there is no book"));
                }
                emitter.onComplete();
            }
        });
    }

    public Observable<KMBook> loadBookAndAddToShelf() {
        // The function runs only for an emitted book; the "no book" error passes straight through
        // to the subscriber.
        return createBookFromParams().flatMap(new Function<KMBook, ObservableSource<KMBook>>() {
            @Override
            public ObservableSource<KMBook> apply(KMBook kmBook) throws Exception {
                // Pairs the shelf-add result with the book, so the book is emitted downstream when
                // the add reports true.
                return Observable.zip(AdManager2.getBookshelfManager().addBookToShelfWith(false, kmBook, false), Observable.just(kmBook), new BiFunction<Boolean, KMBook, KMBook>() {
                    @Override
                    public KMBook apply(Boolean aBoolean, KMBook kmBook) throws Exception {
                        if (aBoolean) {
                            return kmBook;
                        }
                        return null;
                    }
                });
            }
        });
    }

    /**
     * Opens the installed APK as a zip, reads only the first line of META-INF/BOOKSCONF as JSON
     * into a PresentBookEntity and builds a KMBook from it. Returns null when the entry is
     * missing, has size zero or unknown, has no first line, or fails to parse. As a side effect it
     * stores the user's gender.
     */
    public final KMBook loadBookFromApk() {
        ZipFile zf = null;
        KMBook book = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        LogCat.d(TAG, "EXTRACT " + "META-INF/BOOKSCONF" + " START");
        // sourceDir is the file path of the installed base APK, which can be opened as an ordinary
        // zip archive.
        String zipName = MainApplication.getContext().getApplicationInfo().sourceDir;
        try {
            zf = new ZipFile(zipName);
            ZipEntry entry = zf.getEntry("META-INF/BOOKSCONF");
            if (entry == null) {
                LogCat.d(TAG, "META-INF/BOOKSCONF" + " NOT EXIST");
                return book;
            }
            // ZipEntry.getSize returns -1 when the size is unknown, so that case is treated as
            // empty as well.
            if (entry.getSize() <= 0) {
                LogCat.d(TAG, "META-INF/BOOKSCONF" + " IS EMPTY");
                return book;
            }
            isr = new InputStreamReader(zf.getInputStream(entry));
            br = new BufferedReader(isr);

            String tmp = null;
            tmp = br.readLine();
            if (null != tmp) {
                try {

                        // Any exception during parsing or book construction is swallowed and
                        // leaves book null.
                        PresentBookEntity presentBookEntity = GsonHelper.getInstance().fromJson(tmp, PresentBookEntity.class);
                        book = new KMBook(presentBookEntity.getBook_id(), presentBookEntity.getBook_type(), presentBookEntity.getTitle(), presentBookEntity.getAuthor(), presentBookEntity.getImage_link(), presentBookEntity.getChapter_ver(), presentBookEntity.getLatest_chapter_id(), 2, presentBookEntity.getAlias_title());
                        // Gender errors are caught separately, so a failure here keeps the book
                        // that was already built.
                        try {
                            String sex = presentBookEntity.getGender();
                            // An empty or null gender is stored as "2".
                            String gender = TextUtil.isEmpty(sex) ? "2" : sex;
                            UserManager.getInstance().setGender(MainApplication.getContext(), gender);
                        } catch (Exception e) {
                            // do nothing
                        }


                } catch (Exception e) {
                    // do nothing
                }

            }
            // Closing the reader also closes the entry stream; the archive is closed in finally on
            // every path, including both early returns.
            br.close();

        } catch (IOException ignored) {
            LogCat.e(TAG, "META-INF/BOOKSCONF" + " IOException");
        } finally {
            if (zf != null) {
                try {
                    zf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return book;
    }

    /**
     * Returns 0 when the key has never been stored.
     */
    public int getIntValue(String key) {
        return preferences.getInt(key, 0);
    }

    public void putIntValue(String key, int value) {
        preferences.putInt(key, value);
    }

    public void saveBoolean(String key, boolean value) {
        preferences.putBoolean(key, value);
    }

    public void putStringValue(String key, String value) {
        preferences.putString(key,value);
    }

    /**
     * defValue is returned when the key has never been stored.
     */
    public long getLongValue(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public void putLongValue(String key, long value) {
        preferences.putLong(key,value);
    }


}

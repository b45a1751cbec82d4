/*
 * Holds a book database provider taken from the reader database helper at construction and gathers
 * RxJava subscriptions in a lazily created composite, so that onDestroy can clear every
 * subscription and drop the provider.
 */
package unnamed;

import com.torlebex.qmreader.reader.db.ReaderDBHelper;
import com.torlebex.qmreader.reader.db.interfaces.IKMBookDBProvider;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class BaseBookDbPresenter implements DestroyableListener {
    public CompositeDisposable disposables;

    public volatile IKMBookDBProvider bookDbProvider;

    public BaseBookDbPresenter() {
        bookDbProvider = ReaderDBHelper.getInstance().getKMBookDBProvider();
    }

    /**
     * The composite is created on the first add, so clearing before any add does nothing.
     */
    public void addDisposable(Disposable disposable) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    /**
     * 清除所有的订阅
     */
    public void clearDisposables() {
        if (disposables != null) {
            // Clearing rather than disposing leaves the composite reusable for later adds.
            disposables.clear();
        }
    }

    @Override
    public void onDestroy() {
        clearDisposables();
        bookDbProvider = null;
    }

    public IKMBookDBProvider getBookDbProvider() {
        return bookDbProvider;
    }

}

package unnamed;

import android.app.Application;

import com.torlebex.qmreader.reader.db.ReaderDBHelper;

/**
 * The reader's start-up task: builds the reader engine (text library, options, styles) and opens
 * the reader's databases, then marks the reader ready.
 */
public class ReaderInitTask extends BaseAppTask {
    public final Application application;

    public ReaderInitTask(Application application) {
        this.application = application;
    }

    @Override
    public void run() {
        try {
            ReaderEngine engine = ReaderEngine.getInstance();
            if (!engine.isInitialized()) {
                engine.reset();
            }
            ReaderDBHelper.getInstance().getKMBookDBProvider();
            ReaderDBHelper.getInstance().getBooksDBProvider();
            CloudInitManager.getInstance().setInitialized();
        } finally {
            ReaderInitChecker2.getInstance().setInitFinished();
        }
    }

    @Override
    public boolean isAsync() {
        return true;
    }
}

/*
 * Tracks how long a book is read and, once the saved total reaches a configured number of minutes,
 * adds the book to the shelf through the presenter. init must run first: it stores the presenter
 * and, unless the book is already shelved, reads the minute threshold and loads the previously
 * saved reading time and added flag. Each click adds 30 seconds to the session count and
 * re-evaluates, while onStop re-evaluates with saving enabled and then resets the session count.
 * Progress is persisted by setting fields on the presenter's book and calling saveBook.
 */
package com.torlebex.qmreader.reader.model;

import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmservice.reader.entity.KMBook;

import java.util.HashMap;

import unnamed.EventTracker;
import unnamed.ReaderPresenter;
import unnamed.TaskCallback;

public class ReaderAutojoinShelfManager {
    private ReaderPresenter mPresenter;
    private KMBook mBook;
    /**
     * Seconds read in the current session; grows by 30 per click and returns to 0 in onStop.
     */
    private long mReadedDurTime = 0;
    /**
     * Seconds read before this session, as loaded or last saved; the running total is this plus
     * the session count.
     */
    private long mReadedTime;//阅读过的时间
    /**
     * Threshold in minutes; stays 0 when init returns early, which makes onAutoJoinTime stop
     * before any shelf logic.
     */
    private int mConfigAutoJoinTime;//配置需要的阅读时间
    private boolean mAddedShelf = false; // 是否已经自动加入书架
    /**
     * Created lazily on the first evaluation that passes every guard, so getAutoJoinData returns
     * null until then.
     */
    private AutoJoinData mCurData = null;

    public void init(ReaderPresenter presenter, KMBook book) {
        mPresenter = presenter;

        initAutoJoinShelf(book);
    }

    public void click(KMBook book) {
        // Keeps the latest book instance passed in, which onStop later evaluates against.
        if (mBook != book) {
            mBook = book;
        }

        mReadedDurTime += 30;  // 每次调用累计30秒阅读时长
        onAutoJoinTime(mBook, false, mReadedDurTime);
    }

    /**
     * 自动加入书架的阅读数据
     */
    public static class AutoJoinData {
        public String isAddedShelf;
        public long time;

        public String getIsAddedShelf() {
            return isAddedShelf;
        }

        public long getTime() {
            return time;
        }

        public void setIsAddedShelf(String isAddedShelf) {
            this.isAddedShelf = isAddedShelf;
        }

        public void setTime(long time) {
            this.time = time;
        }
    }

    public AutoJoinData getAutoJoinData() {
        return mCurData;
    }

    public void onStop() {
        onAutoJoinTime(mBook, true, mReadedDurTime);
        mReadedDurTime = 0;
    }

    private boolean isAddedShelf() {
        return mAddedShelf;
    }

    private boolean checkBookInBookShelf() {
        // A missing presenter or detached view is treated as not shelved.
        if (mPresenter != null && mPresenter.isViewAttached()) {
            return mPresenter.isInBookShelf();
        }

        return false;
    }

    private void initAutoJoinShelf(KMBook book) {
        if (mPresenter == null) {
            return;
        }

        // Books already on the shelf skip loading, so mConfigAutoJoinTime stays 0.
        if (checkBookInBookShelf()) {
            return;
        }

        // 获取设置里面的阅读时长
        mConfigAutoJoinTime = BridgeManager.getAppUserBridge().getAutoJoinShelfTime(ReaderApplicationLike.getContext());
        mPresenter.loadAutoJoinData(book, new TaskCallback<AutoJoinData>() {
            @Override
            public void onTaskSuccess(AutoJoinData dataSource) {
                if (dataSource != null) {
                    mReadedTime = dataSource.getTime();
                    // Only the exact string "true" counts as already added; null or any other
                    // value leaves the flag false.
                    mAddedShelf = "true".equals(dataSource.getIsAddedShelf());
                }
            }

            @Override
            public void onTaskFail(AutoJoinData dataSource, int errorCode) {

            }
        });
    }

    private void addBookToShelf() {
        // Adding is skipped silently when the view is detached, yet the caller still marks the
        // book as added.
        if (mPresenter == null || !mPresenter.isViewAttached()) {
            return;
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("bookid", mPresenter.getBook().getBookId());
        EventTracker.track("reader_#_#_join", map);
        mPresenter.addBook();
    }

    /**
     * @param isStop 是否停止阅读
     * @param time   阅读时长
     */
    private void onAutoJoinTime(KMBook book, boolean isStop, long time) {
        if (mPresenter == null || book == null) {
            return;
        }

        long configBaiduDuration = BridgeManager.getAppUserBridge()
                .getBaiduTokenDuration(ReaderApplicationLike.getContext());
        //获取百度语音TOKEN
        if (time >= (configBaiduDuration <= 0 ? 30 : configBaiduDuration)) {
            mPresenter.onReadDurationReached();
        }

        if (checkBookInBookShelf()) {
            return;
        }

        if (isAddedShelf()) {
            return;
        }

        if (mConfigAutoJoinTime == 0) {
            return;
        }

        // Stops when the given book's id differs from the presenter's current book, so reading
        // time is not credited to another book.
        if (mPresenter.getBook() != null && book.getId() != mPresenter.getBook().getId()) {
            return;
        }

        KMBook curBook = mPresenter.getBook();
        if (mCurData == null) {
            mCurData = new AutoJoinData();
        }

        // The session count is cumulative, so it is added to the saved time rather than to the
        // last total. Example: 540 saved seconds plus a 60-second session gives 600, and 600 / 60
        // = 10 meets a 10-minute threshold; integer division makes 599 seconds count as 9.
        time = mReadedTime + time;
        mCurData.setTime(time);

        if (time / 60 >= mConfigAutoJoinTime) {
            addBookToShelf();
            // Later evaluations stop at isAddedShelf, so this branch runs at most once.
            mAddedShelf = true;

            curBook.setIsAddedShelf("true");
            mCurData.setIsAddedShelf("true");
            curBook.setReadedTime(time);

            mPresenter.saveBook(curBook);
            mReadedTime = time;
        } else {
            // Below the threshold, progress is saved only on stop and only when the total differs
            // from the last saved value, so a stop with no new reading skips saveBook.
            if (isStop) {
                curBook.setIsAddedShelf("false");
                mCurData.setIsAddedShelf("false");
                curBook.setReadedTime(time);

                if (time != mReadedTime) {
                    mPresenter.saveBook(curBook);
                    mReadedTime = time;
                }
            }
        }
    }
}

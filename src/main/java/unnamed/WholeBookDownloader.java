/*
 * Drives the whole-book download flow inside the FBReader activity. checkDownloadPermission asks
 * the presenter for batch-download data, then either starts the download at once or hands the data
 * back so the caller can unlock it by reward video (downloadWithRewardVideo) or by coins
 * (downloadByCoins). Every real download goes through downloadBook, which passes the shared
 * downloadCallback to the presenter. That callback shows result toasts, stores the book's download
 * state and forwards each result to the taskCallback field, which startWholeDownload sets and
 * clearTaskCallback clears. Most paths first check that the presenter exists and is ready.
 */
package unnamed;

import com.torlebex.qmreader.R;
import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmreader.bridge.ad.IRewardVideoListener;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmreader.reader.manager.SingleBookVipManager;
import com.torlebex.qmreader.reader.model.response.BatchDownloadPayByCoinsResponse;
import com.torlebex.qmreader.reader.model.response.BatchDownloadResponse;
import com.torlebex.qmres.loading.LoadingViewManager;
import com.torlebex.qmsdk.tools.SetToast;

import java.util.HashMap;

import org.geometerplus.android.fbreader.FBReader;

/**
 * 全书下载组件
 *
 */
public class WholeBookDownloader {
    public final FBReader reader;
    /**
     * May be null; the permission check treats a null manager as "book not purchased".
     */
    public final SingleBookVipManager vipManager;
    /**
     * Outside listener for download results. It is set by startWholeDownload and nulled by
     * clearTaskCallback, and downloadCallback checks it for null before each forward.
     */
    public TaskCallback<ChapterLoadTask.ChapterLoadResult> taskCallback;

    public WholeBookDownloader(FBReader reader, SingleBookVipManager manager) {
        this.reader = reader;
        this.vipManager = manager;
    }

    /**
     * 通过激励视频下载全书
     *
     * @param downData 下载体
     */
    public void downloadWithRewardVideo(final BatchDownloadResponse.DownData downData) {
        if (reader.getPresenter() != null && reader.getPresenter().isReady()) {
            // If the presenter is missing or not ready, nothing happens and no listener is called.
            BridgeManager.getADService().playRewardVideoNew(reader, 2, new IRewardVideoListener() {
                @Override
                public void onSuccess(int rewardAmount, HashMap<String, String> extendMap) {
                    // The ad result arrives asynchronously, so the activity may already be
                    // closing; the guard skips the toast, download and menu popup then.
                    if (reader.isFinishing()) {
                        return;
                    }
                    // A reward amount of 1 takes the same download-and-menu path as any other
                    // success, but also shows the no-ad-twice toast and reports a click event.
                    if (rewardAmount == 1) {
                        SetToast.setToastStrShort(ReaderApplicationLike.getContext(), reader.getString(R.string.book_detail_no_ad_twice));
                        downloadBook(downData.getId(), downData.getLink());
                        reader.showMenuPopup();
                        ClickEventReporter.reportClick("reader_navibar_download_nofilltwice");
                    } else {
                        downloadBook(downData.getId(), downData.getLink());
                        reader.showMenuPopup();
                    }
                }

                @Override
                public void onError(int errorCode, String msg) {
                    if (reader.isFinishing()) {
                        return;
                    }
                    // Error -3 still downloads the book, while -2 only shows the stop toast. Other
                    // codes show a network-retry toast when offline, or else the listener's own
                    // message.
                    if (errorCode == -2) {
                        SetToast.setToastStrShort(ReaderApplicationLike.getContext(), reader.getResources().getString(R.string.ad_play_reward_video_stop));
                    } else if (errorCode == -3) {
                        downloadBook(downData.getId(), downData.getLink());
                    } else if (!NetworkUtil.isNetworkConnected()) {
                        SetToast.setToastStrShort(ReaderApplicationLike.getContext(), reader.getResources().getString(R.string.net_connect_error_retry));
                    } else {
                        SetToast.setToastStrShort(ReaderApplicationLike.getContext(), msg);
                    }
                }
            });
        }
    }

    /**
     * 检查下载权限，如果有权限直接请求下载
     *
     * @param taskCallback 下载回调
     */
    public void checkDownloadPermission(final TaskCallback<BatchDownloadResponse.DownData> taskCallback) {
        // When the presenter is not ready, the caller gets onTaskFail(null, 0) and no loading view
        // is added.
        if (reader.getPresenter() != null && reader.getPresenter().isReady()) {
            if (!LoadingViewManager.hasLoadingView()) {
                LoadingViewManager.addLoadingView(reader);
            }
            reader.getPresenter().downloadBatch(new TaskCallback<BatchDownloadResponse.DownData>() {
                @Override
                public void onTaskFail(BatchDownloadResponse.DownData dataSource, int errorCode) {
                    if (LoadingViewManager.hasLoadingView()) {
                        LoadingViewManager.removeLoadingView();
                    }
                    // Error 200217 gets its own toast (book_detail_obtained); every other code
                    // shows the reload error. In both cases the caller then receives
                    // onTaskFail(null, 0).
                    if (errorCode == 200217) {
                        SetToast.setToastStrShort(ReaderApplicationLike.getContext(), reader.getResources().getString(R.string.book_detail_obtained));
                    } else {
                        SetToast.setToastStrShort(ReaderApplicationLike.getContext(), reader.getString(R.string.reader_book_whole_download_error_reload));
                    }
                    if (taskCallback != null) {
                        taskCallback.onTaskFail(null, 0);
                    }
                }

                @Override
                public void onTaskSuccess(BatchDownloadResponse.DownData dataSource) {
                    if (LoadingViewManager.hasLoadingView()) {
                        LoadingViewManager.removeLoadingView();
                    }
                    boolean isCartoonVip = BridgeManager.getAppUserBridge().isVipUser(ReaderApplicationLike.getContext());
                    int modeByServerResult = BridgeManager.getAppUserBridge().getAppRunModel();
                    boolean downloadChanceGet = SdkConfigRegistry.getInstance().getDefault(reader).getBoolean("KEY_DOWNLOAD_BOOK_CHANCE_GET", false);
                    // Any one of four grants allows a direct download: VIP user, run model 1, this
                    // book bought through vipManager, or the stored download-chance flag. Example:
                    // a non-VIP user in run model 0 with no purchase and the flag false reaches
                    // onTaskSuccess with the data, so the caller can offer paid unlock options.
                    if (isCartoonVip || modeByServerResult == 1 || (vipManager != null && vipManager.isBookPurchased(dataSource.getId())) || downloadChanceGet) {//存在下载权限,直接下载
                        downloadBook(dataSource.getId(), dataSource.getLink());
                        // After a direct download the caller gets a failure with code 0, which
                        // tells it not to show any unlock choices.
                        taskCallback.onTaskFail(null, 0);
                    } else {
                        taskCallback.onTaskSuccess(dataSource);
                    }
                }
            });
        } else {
            if (taskCallback != null) {
                taskCallback.onTaskFail(null, 0);
            }
        }
    }

    /**
     * 下载书籍
     */
    public void downloadBook(String bookId, String description) {
        // The result reaches downloadCallback, not the caller; callers see it only through
        // taskCallback set by startWholeDownload.
        if (reader.getPresenter() != null && reader.getPresenter().isReady()) {
            if (!NetworkUtil.isNetworkConnected()) {
                SetToast.setToastStrShort(ReaderApplicationLike.getContext(), reader.getResources().getString(R.string.reader_book_whole_download_error_no_network));
                return;
            }
            reader.getPresenter().downloadBook(bookId, description, downloadCallback);
        }
    }

    public void downloadByCoins(TaskCallback<BatchDownloadPayByCoinsResponse> callback) {
        // The loading view is added before the readiness check, which is why the not-ready branch
        // below has to remove it.
        if (!LoadingViewManager.hasLoadingView()) {
            LoadingViewManager.addLoadingView(reader);
        }
        if (reader.getPresenter() != null && reader.getPresenter().isReady()) {
            reader.getPresenter().batchPayByCoins(new TaskCallback<BatchDownloadPayByCoinsResponse>() {
                @Override
                public void onTaskFail(BatchDownloadPayByCoinsResponse dataSource, int errorCode) {
                    if (LoadingViewManager.hasLoadingView()) {
                        LoadingViewManager.removeLoadingView();
                    }
                    // Code 21010116 is passed to the callback unchanged and shows no toast; every
                    // other failure shows the reload toast and is passed on as code 0.
                    if (errorCode == 21010116) {
                        if (callback != null) {
                            callback.onTaskFail(null, errorCode);
                        }
                    } else {
                        SetToast.setToastStrShort(reader, reader.getString(R.string.reader_book_whole_download_error_reload));
                        if (callback != null) {
                            callback.onTaskFail(null, 0);
                        }
                    }

                }

                @Override
                public void onTaskSuccess(BatchDownloadPayByCoinsResponse dataSource) {
                    if (LoadingViewManager.hasLoadingView()) {
                        LoadingViewManager.removeLoadingView();
                    }
                    // Success is accepted only when the response and its data exist and the status
                    // string equals "1". Any other case, such as status "0", is turned into
                    // onTaskFail(null, 0).
                    if (dataSource == null || dataSource.getData() == null || !"1".equals(dataSource.getData().getStatus())) {
                        callback.onTaskFail(null, 0);
                    } else {
                        callback.onTaskSuccess(dataSource);
                    }
                }
            });
        } else {
            if (LoadingViewManager.hasLoadingView()) {
                LoadingViewManager.removeLoadingView();
            }
            if (callback != null) {
                callback.onTaskFail(null, 0);
            }
        }
    }

    /**
     * 章节下载Callback
     */
    public final TaskCallback<ChapterLoadTask.ChapterLoadResult> downloadCallback = new TaskCallback<ChapterLoadTask.ChapterLoadResult>() {
        @Override
        public void onTaskFail(ChapterLoadTask.ChapterLoadResult dataSource, int errorCode) {
            if (taskCallback != null) {
                taskCallback.onTaskFail(dataSource, errorCode);
            }
            // A toast appears only when a status is present and not successful. Types 2 and 3
            // choose between the no-network and reload messages based on connectivity, and all
            // other types always get the reload message.
            if (dataSource != null && dataSource.status != null && !dataSource.status.isSuccess()) {
                if (dataSource.type == 2
                        || dataSource.type == 3) {
                    if (!NetworkUtil.isNetworkConnected()) {
                        SetToast.setToastStrShort(ReaderApplicationLike.getContext(), reader.getResources().getString(R.string.reader_book_whole_download_error_no_network));
                    } else {
                        SetToast.setToastStrShort(ReaderApplicationLike.getContext(), reader.getResources().getString(R.string.reader_book_whole_download_error_reload));
                    }
                } else {
                    SetToast.setToastStrShort(ReaderApplicationLike.getContext(), reader.getResources().getString(R.string.reader_book_whole_download_error_reload));
                }
            }
        }

        @Override
        public void onTaskSuccess(ChapterLoadTask.ChapterLoadResult dataSource) {
            if (taskCallback != null) {
                taskCallback.onTaskSuccess(dataSource);
            }
            // A missing status counts as success. For example, status null gives success true,
            // while a present status gives the value of isSuccess().
            boolean success = dataSource.status == null;
            if (!success) {
                success = dataSource.status.isSuccess();
            }
            if (dataSource.type == 1 &&
                    !success
                    && dataSource.showToast) {
                SetToast.setToastStrShort(ReaderApplicationLike.getContext(), reader.getResources().getString(R.string.reader_book_whole_download_success));
            }
            // The result's download state is copied onto the open book whenever a book is loaded,
            // whatever the success value.
            if (reader.getBaseBook() != null) {
                reader.getBaseBook().setBookDownloadState(dataSource.bookDownloadState);
            }
        }
    };

    /**
     * Store the listener before registering, so results that arrive right after registration are
     * already forwarded. When the presenter is not ready, the listener is stored but no
     * registration happens.
     */
    public void startWholeDownload(final TaskCallback<ChapterLoadTask.ChapterLoadResult> taskCallback) {
        this.taskCallback = taskCallback;
        if (reader.getPresenter() != null && reader.getPresenter().isReady()) {
            reader.getPresenter().registerDownloadCallback(downloadCallback);
        }
    }

    /**
     * Only detaches the outside listener; downloadCallback stays with the presenter and keeps
     * showing toasts and updating the book state.
     */
    public void clearTaskCallback() {
        this.taskCallback = null;
    }
}

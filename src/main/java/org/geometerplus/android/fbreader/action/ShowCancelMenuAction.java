/*
 * Handles a cancel or back request in the reader by closing whatever is on top first and only then
 * deciding whether to leave. Open dialogs, the catalog, the full-screen menu and other popups are
 * checked in that order, each ending the request early. Only when the book is loaded and nothing
 * blocks does showReadExitPopup try one of three retention prompts. A static timestamp shared by
 * all instances limits these prompts to one per time window, and inside that window the reader
 * exits directly.
 */
package org.geometerplus.android.fbreader.action;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.torlebex.eventtrack.core.TrackEvent;
import com.torlebex.qmreader.reader.model.ReaderConstants;
import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmreader.quitpopup.QuitFollowingLatestActivity;
import com.torlebex.qmreader.reader.ReaderApplicationLike;

import org.geometerplus.android.fbreader.FBReader;

import unnamed.QuitFollowingManager;

public class ShowCancelMenuAction extends FBAction {

	/**
	 * Time of the last retention prompt in milliseconds; being static, it is shared by every
	 * instance in the process.
	 */
	private static long sLastInterceptQuitTime = 0L;

	public ShowCancelMenuAction(FBReader baseActivity) {
		super(baseActivity);
	}

	@Override
	public void run(final Object... params) {
        // A reward-video dialog swallows the request entirely; any other dialogs are all dismissed
        // and the request ends there.
        if(fbReader.getDialogHelper().isDialogShow()){
            if(fbReader.getDialogHelper().isDialogShow(BridgeManager.getADService().getRewardVideoDialog())){
                // 如果是激励视频弹窗拦截了取消按钮,则取消按钮无效！！
                return;
            }
            fbReader.getDialogHelper().dismissAllDialog();
            return;
        }
		final String quitExitFrom;
		final boolean isFinishActivity;
		// params[0] is an optional source string and params[1] an optional boolean that skips the
		// retention prompts; missing entries fall back to "" and false.
		if (params != null && params.length > 0) {
			quitExitFrom = (String) params[0];
		} else {
			quitExitFrom = "";
		}
		if (params != null && params.length > 1) {
			isFinishActivity = (boolean) params[1];
		} else {
			isFinishActivity = false;
		}
		if (fbReader.isCataLogShowingAndQuit()) {
			// 前面逻辑如果已经把目录关了，那么以这个返回为准，防止连续点击本页返回后，连带着下一页也关闭了
			return;//不管如何都不能退出
		}
		// The menu is hidden first and the exit popup is posted after a delay. For example, with a
		// base delay of 200 ms the on-shelf case waits 200*4 - 100 = 700 ms.
		if (fbReader.isFullScreenNavAndMenuPopShowing()) {
			fbReader.hideActivatePopup();
			Handler handler = ReaderApplicationLike.getMainThreadHandler();
			if (!fbReader.checkBookInBookShelf()) {
				//延迟退出
				handler.postDelayed(() -> showReadExitPopup(fbReader, isFinishActivity, quitExitFrom), ReaderConstants.AnimationTiming.BASE_DELAY + ReaderConstants.AnimationTiming.EXTRA_DELAY);
			} else {
				handler.postDelayed(() -> showReadExitPopup(fbReader, isFinishActivity, quitExitFrom),ReaderConstants.AnimationTiming.BASE_DELAY * 4 - ReaderConstants.AnimationTiming.BASE_DELAY / 2);
			}
			return;
		}
		if (fbReader.isPopupShowing()) {
			// The unshelve popup exits at once, without the retention prompts.
			if (fbReader.isPopupShowing("BOOK_UNSHELVE_POPUP")) {
				fbReader.hideActivatePopup();
				fbReader.exitFBReaderNoLoadCompleted();
				return;
			}
			fbReader.hideActivatePopup();
			// Without a source string, closing a popup exits only when the book has not finished
			// loading; otherwise the press just closes the popup.
			if (!TextUtils.isEmpty(quitExitFrom)) {
				showReadExitPopup(fbReader, isFinishActivity, quitExitFrom);
			} else {
				if (!fbReader.isBookLoadCompleted()) {
					fbReader.exitFBReaderNoLoadCompleted();
				}
			}
		} else {
			if (!fbReader.isBookLoadCompleted()) {
				fbReader.setExitSwichLayout();
			} else {
				if (fbReader.getDialogHelper().isDialogShow()) {
					fbReader.getDialogHelper().dismissLastShowDialog();
					return;
				}
				showReadExitPopup(fbReader, isFinishActivity, quitExitFrom);
			}
		}
	}

	private void showReadExitPopup(@NonNull FBReader baseActivity, boolean isFinishActivity, String quitExitFrom) {

		if (baseActivity.getBaseBook() == null) {
			return;
		}
		long curQuitTime = System.currentTimeMillis();
		// The window is 60 000 ms, or 10 000 ms in debug builds. A second back press 30 s after a
		// prompt therefore exits without another prompt.
		if (curQuitTime - sLastInterceptQuitTime <= (ReaderApplicationLike.isDebug() ? 10 * 1000 : 60 * 1000)) {
			if (TextUtils.isEmpty(quitExitFrom)) {
				TrackEvent.create("reader_chapter_phyback_click").setTrackNode(baseActivity.referrerSnapshot()).report();
			}
			fbReader.setExitSwichLayout();
			return;
		}
		String[] hotInfo = baseActivity.checkCanShowQuitHoldPop();
		// isFinishActivity true skips all three prompts, and the quit-hold popup needs exactly two
		// strings from checkCanShowQuitHoldPop.
		if (!isFinishActivity && hotInfo != null && hotInfo.length == 2) {
			fbReader.showQuitHoldPopup(hotInfo[0], hotInfo[1]);
			sLastInterceptQuitTime = curQuitTime;
		} else if (!isFinishActivity && !baseActivity.checkBookInBookShelf() && fbReader.showAddToShelfPopup()) {
			sLastInterceptQuitTime = System.currentTimeMillis();
		} else if (!isFinishActivity && QuitFollowingManager.getInstance().shouldShowFollowingLatest(fbReader)) {
			fbReader.startActivity(new Intent(fbReader, QuitFollowingLatestActivity.class));
			sLastInterceptQuitTime = curQuitTime;
		} else {
			// The tracking event is reported only when no source string was given.
			if (TextUtils.isEmpty(quitExitFrom)) {
				TrackEvent.create("reader_chapter_phyback_click").setTrackNode(baseActivity.referrerSnapshot()).report();
			}
			fbReader.setExitSwichLayout();
		}
	}
}

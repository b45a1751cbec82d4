/*
 * Switches the reader's page-turn animation by storing the chosen type and installing a matching
 * ReaderLayoutManager on the reader view; with no parameters it reapplies the stored type. It also
 * refreshes the up-down scroll controls, reloads pages and attaches a ReaderPageAdapter if the
 * view has none. When cover mode is on, the cover manager is told the old and new types.
 */
package org.geometerplus.android.fbreader.action;

import com.torlebex.qmreader.ColorUtil;
import com.torlebex.qmreader.reader.ui.ReaderUpDownController;
import com.torlebex.qmreader.reader.widget.read.ReaderView;
import com.torlebex.qmreader.reader.widget.read.CoverLayoutManager;
import com.torlebex.qmreader.reader.widget.read.ReaderLayoutManager;
import com.torlebex.qmreader.reader.widget.read.ReaderPagedLayoutManager;
import com.torlebex.qmreader.reader.widget.read.ReaderReverseLayoutManager;
import com.torlebex.qmreader.reader.widget.read.ScrollLayoutManager;
import com.torlebex.qmreader.reader.widget.read.SimulateReaderLayoutManager;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.zlibrary.core.view.ZLViewEnums;

import unnamed.ReaderPageAdapter;
import unnamed.ReaderLayoutUtils;
import unnamed.ReaderConfigManager;

class SwitchPageAnimationAction extends FBAction {
	public SwitchPageAnimationAction(FBReader baseActivity) {
		super(baseActivity);
	}

	/**
	 * Reads the type back from ReaderLayoutUtils, so run must store a new value before calling
	 * this.
	 */
	private void switchPageAnimation() {
		final ZLViewEnums.CustomAnimation animType = ReaderLayoutUtils.getCustomAnimation();
		final ReaderView readerView = fbReader.getViewWidget();
		// Without a view nothing is refreshed or reloaded.
		if (readerView == null) {
			return;
		}
		ReaderLayoutManager layoutManager;
		// Any value not listed falls back to CoverLayoutManager.
		switch (animType) {
			case shift:
				layoutManager = new ReaderReverseLayoutManager();
				break;
			case curl:
				layoutManager = new SimulateReaderLayoutManager();
				break;
			case none:
				layoutManager = new ReaderPagedLayoutManager();
				break;
			case updown:
				layoutManager = new ScrollLayoutManager();
				break;
			default:
				layoutManager = new CoverLayoutManager();
				break;
		}
		// The up-down controls' visibility follows whether the stored mode is up-down scrolling.
		fbReader.getUpdownViewProxy().refresh(ReaderUpDownController.UpDownLocation.VISIBILITY, ReaderLayoutUtils.isUpDownScrollMode());
		if (fbReader.getFBReaderApp() != null && fbReader.getFBReaderApp().getPageFactory() != null) {
			fbReader.getFBReaderApp().getPageFactory().reloadPages();
		}
		readerView.setLayoutManager(layoutManager);
		if (readerView.getAdapter() == null) {
			//如果适配器为空
			readerView.setAdapter(new ReaderPageAdapter(fbReader.getFBReaderApp()));
		}

	}

	@Override
	public void run(Object... params) {
		//设置动画
		if (params != null && params.length > 0) {
			// params[0] must be a ZLViewEnums.CustomAnimation or the cast throws.
			final ZLViewEnums.CustomAnimation animType = (ZLViewEnums.CustomAnimation) params[0];
			// The old type must be read before setValue overwrites it, because
			// handleAnimationSwitch needs both types.
			final ZLViewEnums.CustomAnimation oldAnimType = ReaderLayoutUtils.getCustomAnimation();
			ReaderConfigManager.getInstance().getSettings().pageTurningOptions.CustomAnimation_2.setValue(animType);
			switchPageAnimation();
			if (ColorUtil.isCoverEnabled() && fbReader != null && fbReader.getCoverManager() != null) {
				fbReader.getCoverManager().handleAnimationSwitch(oldAnimType, animType);
			}
		} else {
			switchPageAnimation();
		}
	}

}

/*
 * Changes the base style's font size, either by a fixed step given at construction or to an
 * absolute size passed as the first parameter. Pages are reloaded only when the stored size ends
 * up different.
 */
package org.geometerplus.android.fbreader.action;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.zlibrary.core.options.ZLIntegerRangeOption;

import unnamed.PageProgressUtils;
import unnamed.ReaderConfigManager;

class ChangeFontSizeAction extends FBAction {
	private final int myDelta;

	public ChangeFontSizeAction(FBReader fbreader, int delta) {
		super(fbreader);
		myDelta = delta;
	}

	@Override
	public void run(Object... params) {
		final ZLIntegerRangeOption fontSizeOption =
			ReaderConfigManager.getInstance().getStyleManager().getBaseStyle().FontSizeOption;
		final int oldSize = fontSizeOption.getValue();


		// A non-zero delta ignores params; with delta +2 and a size of 18 the option is set to 20.
		if (myDelta != 0) {
			fontSizeOption.setValue(oldSize + myDelta);
		} else if (params.length > 0) {
			if (params[0] instanceof Integer) {
				int newSize = (Integer) params[0];
				if (newSize == oldSize) {
					return;
				}
				fontSizeOption.setValue(newSize);
			}
		}

		// Reads the value back from the option rather than using the requested one, so if the
		// option keeps the old size nothing is reloaded.
		if (oldSize != fontSizeOption.getValue()) {
			this.fbReader.getFBReaderApp().getPageFactory().reloadPages();
			PageProgressUtils.updateProgress();
		}



	}
}

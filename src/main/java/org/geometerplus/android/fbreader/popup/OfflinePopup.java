/*
 * Shows a dialog for the offline case that guides the user to log in, with a quit button and a
 * login button. Both buttons hide the active popup first and then call the reader's
 * processOffline: false for quit, true for login. The reader then decides what follows. The view
 * is built once per activity and reused on later shows.
 */
package org.geometerplus.android.fbreader.popup;

import android.view.View;
import android.widget.RelativeLayout;

import com.torlebex.qmreader.R;

import org.geometerplus.android.fbreader.FBReader;

/**
 * 引导登录弹窗
 */
public class OfflinePopup extends ButtonsPopupPanel {
	
	public final static String ID = "offline_popup";
	
	public OfflinePopup(FBReader activity) {
		super(activity);
	}

	@Override
	public String getId() {
		return ID;
	}

	@Override
	public void createControlPanel(final FBReader activity, RelativeLayout rootPanel) {
		createControlPanel(activity, rootPanel, new Object[]{});
	}
	
	@Override
	public void createControlPanel(final FBReader activity, RelativeLayout rootPanel, Object... pArgs) {
		if (myWindow != null && activity == myWindow.getActivity())
			return;
		
		myWindow =
			new CustomPopupWindow(activity,
					rootPanel,
					CustomPopupWindow.Location.DialogPopup);

		final View offlineView = activity.getLayoutInflater().inflate(R.layout.reader_offline_panel, myWindow, false);
		
		myWindow.addView(offlineView);
		
		offlineView.findViewById(R.id.fb_offline_quit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				fbReader.hideActivatePopup();
				fbReader.processOffline(false);
			}
		});
		
		offlineView.findViewById(R.id.fb_offline_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				fbReader.hideActivatePopup();
				fbReader.processOffline(true);
			}
		});
	}
}

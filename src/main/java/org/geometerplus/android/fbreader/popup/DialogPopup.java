/*
 * Shows a loading dialog with an animated indicator that also blocks touches to the reader beneath
 * it. show_ starts the animation after the base show, and hide_ stops it after the base hide. Both
 * also set isShowing directly. The view is built once per activity and reused on later shows.
 */
package org.geometerplus.android.fbreader.popup;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.torlebex.qmreader.R;
import com.torlebex.qmres.loading.KMFloatingLoadingView;

import org.geometerplus.android.fbreader.FBReader;

public class DialogPopup extends ButtonsPopupPanel {

	private KMFloatingLoadingView floatingLoadingView;

	public final static String ID = "show_dialog_popup";
	public DialogPopup(FBReader activity) {
		super(activity);
	}

	@Override
	public String getId() {
		return ID;
	}
	
	@Override
	public void hideActiveMenu() {
		super.hideActiveMenu();
		// Closing the active menu also hides this dialog and stops its animation.
		hide_();
	}
	
	@Override
	public void hide_() {
		super.hide_();
		floatingLoadingView.controlAnimation(false);
		isShowing = false;
	}
	
	@Override
	public void show_(Object... pArgs) {
		super.show_(pArgs);
		floatingLoadingView.controlAnimation(true);
		isShowing = true;
	}

	@Override
	public void createControlPanel(final FBReader activity, RelativeLayout rootPanel) {
		createControlPanel(activity, rootPanel, new Object[]{});
	}

	@Override
	public void createControlPanel(FBReader activity, RelativeLayout rootPanel, Object... pArgs) {
		if (myWindow != null && activity == myWindow.getActivity())
			return;

		myWindow =
				new CustomPopupWindow(activity,
						rootPanel,
						CustomPopupWindow.Location.DialogPopup);

		View loading = activity.getLayoutInflater()
				.inflate(R.layout.loading_dialog, myWindow, false);
		floatingLoadingView = (KMFloatingLoadingView) loading.findViewById(R.id.loading_view);
		myWindow.addView(loading);
		// Consuming every touch keeps taps from reaching the reader while loading is shown.
		loading.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				return true;    //拦截触屏事件
			}
		});
	}
}

/*
 * A popup that asks the user whether to leave the reader or keep reading. createControlPanel
 * builds one window per activity, inflating a portrait or landscape layout from the reader
 * settings, and initView fills it from two String arguments plus an optional description from
 * QuitAwardManager. Every button click and every show_ sends a general tracking event and then a
 * tourist or logged-in variant, adding a traceid when one exists. Each of these also notifies
 * QuitAwardManager of what happened. A quit click then switches the activity to its exit layout,
 * and a read click hides the active popup.
 */
package org.geometerplus.android.fbreader.popup;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.torlebex.qmreader.R;
import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmres.button.KMMainButton;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.HashMap;
import java.util.Map;

import org.geometerplus.android.fbreader.FBReader;

import unnamed.ClickUtil;
import unnamed.EventTracker;
import unnamed.QuitAwardManager;
import unnamed.ReaderConfigManager;

/**
 * 退出阅读器保留弹窗
 */
public class QuitHoldPopup extends ButtonsPopupPanel {
    public static final String ID = "reader_quit_hold_pop";

    public QuitHoldPopup(FBReader application) {
        super(application);
    }

    /**
     * The two-argument overload builds nothing, so the dialog content only comes from the varargs
     * overload.
     */
    @Override
    public void createControlPanel(FBReader activity, RelativeLayout root) {
        // do nothing
    }

    @Override
    public void createControlPanel(FBReader activity, RelativeLayout root, Object... values) {
        // If the window already belongs to this activity, the call returns before initView. The
        // title and description then keep the values from the first build, even when new values
        // are passed.
        if (myWindow != null && activity == myWindow.getActivity()) {
            return;
        }
        myWindow = new CustomPopupWindow(activity, root, CustomPopupWindow.Location.BottomTopMenu);
        // The landscape setting is read only here, so the chosen layout stays fixed for the life
        // of this window.
        boolean isLandscape = ReaderConfigManager.getInstance().getSettings().isLandscape();
        final View readerDialogView = activity.getLayoutInflater()
                .inflate(isLandscape ? R.layout.reader_quit_hold_dialog_landscape : R.layout.reader_quit_hold_dialog, myWindow, false);
        // Only an array of exactly two Strings, gap time then coin number, fills and attaches the
        // dialog. With any other input the new window is left without content.
        if (values != null && values.length == 2 && values[0] instanceof String && values[1] instanceof String) {
            String gapTime = (String) values[0];
            String coinNumber = (String) values[1];
            initView(readerDialogView, gapTime, coinNumber);
            myWindow.addView(readerDialogView);
        }
    }

    private void initView(View readerDialogView, String gapTime, String coinNumber) {
        TextView title = readerDialogView.findViewById(R.id.reader_quit_hold_dialog_title);
        TextView desc = readerDialogView.findViewById(R.id.reader_quit_hold_dialog_desc);
        KMMainButton insistExitButton = readerDialogView.findViewById(R.id.reader_quit_hold_dialog_insist_exit_button);
        KMMainButton continueReadButton = readerDialogView.findViewById(R.id.reader_quit_hold_dialog_continue_read_button);

        // Both arguments go into the title format string in this order: gapTime first, then
        // coinNumber.
        title.setText(ReaderApplicationLike.getContext().getString(R.string.reader_quit_pop_title, gapTime, coinNumber));
        String quitHoldDesc = QuitAwardManager.getInstance().getDesc();
        // TextUtils.isEmpty is true for both null and "", so either one hides the description line
        // entirely instead of leaving a blank gap.
        if (!TextUtils.isEmpty(quitHoldDesc)) {
            desc.setVisibility(View.VISIBLE);
            desc.setText(quitHoldDesc);
        } else {
            desc.setVisibility(View.GONE);
        }

        // In dark mode the insist-exit button gets a transparent rectangle with a 1px color_eaeaea
        // outline and dp_40 corners. Its text is set to the same color, and the continue button
        // switches to style type 7.
        if (BridgeManager.getAppUserBridge().isDarkMode()) {
            StateListDrawable stateDrawable = new StateListDrawable();
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(0x00000000);
            drawable.setShape(GradientDrawable.RECTANGLE);
            drawable.setStroke(1, ContextCompat.getColor(ReaderApplicationLike.getContext(), R.color.color_eaeaea));
            drawable.setCornerRadius(KMScreenUtil.getDimensPx(ReaderApplicationLike.getContext(), R.dimen.dp_40));
            // The empty state array matches every view state, so this single drawable is used
            // whether or not the button is pressed.
            stateDrawable.addState(new int[]{}, drawable);

            insistExitButton.setBackground(stateDrawable);
            insistExitButton.setTextColor(ContextCompat.getColor(ReaderApplicationLike.getContext(), R.color.color_eaeaea));
            continueReadButton.setStyleType(7);
        }

        insistExitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated taps that ClickUtil counts as too fast are ignored, so the events and
                // the quit are not sent twice.
                if (ClickUtil.isFastClick(v)) {
                    return;
                }
                Map<String, String> map = new HashMap<>(4);
                String traceId = QuitAwardManager.getInstance().getTraceId();
                // The map is rebuilt on each click. When there is no trace id, the events are sent
                // with an empty map.
                if (!TextUtils.isEmpty(traceId)) {
                    map.put("traceid", traceId);
                }
                EventTracker.track("reader_quitaward_quit_click", map);
                // Tourist mode is checked first. The logged-in event fires only for a non-tourist
                // who is logged in, and a user who is neither gets only the general event.
                if (BridgeManager.getAppUserBridge().isUserTouristMode()) {
                    EventTracker.track("reader_touristquitaward_quit_click", map);
                } else if (BridgeManager.getAppUserBridge().isUserLogin()) {
                    EventTracker.track("reader_loggedinquitaward_quit_click", map);
                }
                // QuitAwardManager is told about the quit before the activity changes its layout.
                QuitAwardManager.getInstance().onQuitClick();
                if (fbReader != null) {
                    fbReader.setExitSwichLayout();
                }
            }
        });
        continueReadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastClick(v)) {
                    return;
                }
                Map<String, String> map = new HashMap<>(4);
                String traceId = QuitAwardManager.getInstance().getTraceId();
                if (!TextUtils.isEmpty(traceId)) {
                    map.put("traceid", traceId);
                }
                EventTracker.track("reader_quitaward_read_click", map);
                if (BridgeManager.getAppUserBridge().isUserTouristMode()) {
                    EventTracker.track("reader_touristquitaward_read_click", map);
                } else if (BridgeManager.getAppUserBridge().isUserLogin()) {
                    EventTracker.track("reader_loggedinquitaward_read_click", map);
                }
                // QuitAwardManager is notified before the popup is hidden.
                QuitAwardManager.getInstance().onReadClick();
                fbReader.hideActivatePopup();
            }
        });
    }

    @Override
    public String getId() {
        return ID;
    }

    @Override
    public void hide_() {
        super.hide_();
    }

    @Override
    public void show_(Object... values) {
        // The base show_ runs first. The tracking, the isShowing flag and QuitAwardManager.onShow
        // then follow in that order.
        super.show_(values);
        Map<String, String> map = new HashMap<>(4);
        String traceId = QuitAwardManager.getInstance().getTraceId();
        if (!TextUtils.isEmpty(traceId)) {
            map.put("traceid", traceId);
        }
        EventTracker.track("reader_quitaward_#_show", map);
        if (BridgeManager.getAppUserBridge().isUserTouristMode()) {
            EventTracker.track("reader_touristquitaward_#_show", map);
        } else if (BridgeManager.getAppUserBridge().isUserLogin()) {
            EventTracker.track("reader_loggedinquitaward_#_show", map);
        }
        isShowing = true;
        QuitAwardManager.getInstance().onShow();
    }
}

/*
 * A dialog for auto reading that lets the user either restart auto reading or stop it.
 * createControlPanel inflates the layout once per activity and calls findView, which wires the
 * buttons and sets the logo, its rounded clipping and the night shade. initData then sets the
 * restart button's background for dark or light mode. initData runs on every createControlPanel
 * call, so that background follows the current dark-mode setting even when the window is reused.
 */
package org.geometerplus.android.fbreader.popup;

import android.content.res.Resources;
import android.graphics.Outline;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlebex.qmreader.R;
import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmres.button.KMMainButton;

import org.geometerplus.android.fbreader.FBReader;

import unnamed.EventObservable;
import unnamed.EventTracker;

public class ReaderAutoSurePoup extends ButtonsPopupPanel {
    private static final String TAG = "ReaderAutoSurePoup";
    public static final String ID = "reader_auto_sure_pop";
    private ImageView headIV;
    public KMMainButton tipsTv;
    public TextView gotIt;

    private View shade;

    public ReaderAutoSurePoup(FBReader application) {
        super(application);
        setOnHideRemove(false);
    }


    private void findView(View containerView) {
        gotIt = containerView.findViewById(R.id.got_it);
        tipsTv = (KMMainButton) containerView.findViewById(R.id.tips_tv);
        headIV = (ImageView) containerView.findViewById(R.id.head_iv);
        shade = containerView.findViewById(R.id.shade);
        // The head image is hidden when the feature bridge lists "brand_logo" among its forbidden
        // features.
        boolean isForbiddenIcon = BridgeManager.getFeatureBridge().forbiddenFeatures().contains("brand_logo");
        headIV.setVisibility(isForbiddenIcon ? View.GONE : View.VISIBLE);
        // getOutline reads the view's current width and height each time it runs. The dp_12
        // rounded clip therefore still fits after the image is resized.
        ViewOutlineProvider viewOutlineProvider = new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                int radius = view.getResources().getDimensionPixelOffset(R.dimen.dp_12);
                Rect rect = new Rect(0, 0, view.getWidth(), view.getHeight());
                outline.setRoundRect(rect, radius);
            }
        };
        headIV.setOutlineProvider(viewOutlineProvider);
        headIV.setClipToOutline(true);


        // Setting a click listener makes the view clickable, so taps on the title and on the
        // dialog body are consumed here and do not reach the views underneath.
        containerView.findViewById(R.id.title_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        containerView.findViewById(R.id.view_dialog_dg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        containerView.findViewById(R.id.fb_coin_reward_rule_panel_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button only calls the base class's closePopup. It does not change the
                // auto-read state.
                closePopup();
            }
        });

        tipsTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // To restart, the popup is hidden and reading is marked as stopped. The
                // screen-light runnable is removed and the screen is kept on before auto reading
                // starts again.
                if (fbReader != null) {
                    fbReader.hideActivatePopup();
                    fbReader.getAutoReadManager().setReading(false);
                    fbReader.removeScreenLightRunable();
                    fbReader.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    fbReader.getAutoReadManager().startAutoRead();
                }
            }
        });

        gotIt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fbReader != null) {
                    // The quit event is tracked first. The popup is then hidden, auto reading is
                    // stopped and the auto-read manager is released, all in that order.
                    EventTracker.track("reader_autoread_quit_click");
                    fbReader.hideActivatePopup();
                    fbReader.getAutoReadManager().setReading(false);
                    fbReader.stopReaderAuto(true);
                    fbReader.getAutoReadManager().release();
                }
            }
        });

        // The shade is set only when the view is built. It shows only in the night theme.
        if (EventObservable.getInstance().getStatus() == EventObservable.THEME_NIGHT) {
            shade.setVisibility(View.VISIBLE);
        } else {
            shade.setVisibility(View.GONE);
        }

    }

    /**
     * initData does nothing until fbReader is set. Unlike the shade, it reads dark mode again on
     * each call.
     */
    private void initData() {
        if (fbReader != null) {
            Resources resources = fbReader.getResources();
            if (BridgeManager.getAppUserBridge().isDarkMode()) {
                tipsTv.setBackground(resources.getDrawable(R.drawable.reader_btn_radius_40_selector_night));
            } else {
                tipsTv.setBackground(resources.getDrawable(R.drawable.reader_btn_radius_40_selector));
            }
        }
    }

    @Override
    public void createControlPanel(FBReader application, RelativeLayout root) {
        // Delegates with an empty array, so both overloads share one build path.
        createControlPanel(application, root, new Object[0]);
    }

    @Override
    public void createControlPanel(FBReader application, RelativeLayout root, Object... objs) {
        // For a window already owned by this activity, only the background is refreshed and
        // nothing is inflated again.
        if (myWindow != null
                && application == myWindow.getActivity()) {
            initData();
            return;
        }
        myWindow = new CustomPopupWindow(application, root, CustomPopupWindow.Location.DialogPopup);

        View dialogLayout = application.getLayoutInflater()
                .inflate(R.layout.reader_auto_dialog_layout, myWindow, false);
        myWindow.addView(dialogLayout);
        findView(dialogLayout);
        initData();
    }

    @Override
    public String getId() {
        return ID;
    }


}

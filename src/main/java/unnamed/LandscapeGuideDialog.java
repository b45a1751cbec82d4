/*
 * A landscape-reading guide dialog whose data is a KMBook. Tapping the guide button dismisses it
 * and clears the guide image. If book data is set, the tap then opens a route with the book id and
 * image link, and turns on auto landscape in the settings panel when one was supplied through
 * setTypeFaceContainer. The root view consumes all touches, so only the button reacts.
 */
package unnamed;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.torlebex.qmreader.R;
import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmreader.reader.ui.ReaderSettingsPanel;
import com.torlebex.qmres.button.KMMainButton;
import com.torlebex.qmres.dialog.AbstractCustomDialog;
import com.torlebex.qmservice.reader.entity.KMBook;

/**
 * 横屏阅读引导弹框
 */

@NBSInstrumented
public class LandscapeGuideDialog extends AbstractCustomDialog<KMBook> implements View.OnClickListener, View.OnTouchListener {

    public View rootView;
    public KMMainButton guideButton;
    public ImageView guideImage;
    public ReaderSettingsPanel typeFaceContainer;

    public LandscapeGuideDialog(Activity content) {
        super(content);
    }

    @Override
    public View createDialogView(Activity content) {
        rootView = content.getLayoutInflater().
                inflate(R.layout.reader_landscape_guide, null);
        guideButton = rootView.findViewById(R.id.guide_bt);
        guideImage = rootView.findViewById(R.id.guide_img);
        ((Button) guideButton).setOnClickListener(this);
        rootView.setOnTouchListener(this);
        return rootView;
    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        dismissDialog(false);

        if (guideImage != null) {
            // Drops the drawable from the image view once the dialog has been dismissed.
            guideImage.setImageDrawable(null);
        }
        if (mData != null) {
            BridgeManager.getPageRouterBridge().startCloseAdActivity(mContext, mData.getBookId(),
                    "2", mData.getBookImageLink());

            // The settings panel is optional; without it the route still opens but auto landscape
            // is not switched on.
            if (typeFaceContainer != null) {
                typeFaceContainer.setAutoLandscape(true);
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    public void setTypeFaceContainer(ReaderSettingsPanel settingsPanel) {
        typeFaceContainer = settingsPanel;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes every touch on the root, so taps outside the button do nothing.
        return true;
    }
}

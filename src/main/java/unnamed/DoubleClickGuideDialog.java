/*
 * Shows a guide dialog built from a layout that holds a button and a Lottie animation. The
 * animation starts once the view is attached, and tapping the button dismisses the dialog and
 * stops the animation.
 */
package unnamed;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.torlebex.qmreader.R;
import com.torlebex.qmres.button.KMMainButton;
import com.torlebex.qmres.dialog.AbstractCustomDialog;

@NBSInstrumented
public class DoubleClickGuideDialog extends AbstractCustomDialog
        implements View.OnClickListener, View.OnTouchListener{
    public View rootView;
    public KMMainButton actionButton;
    public LottieAnimationView guideAnimation;
    public DoubleClickGuideDialog(Activity context) {
        super(context);
    }

    @Override
    public View createDialogView(Activity activity) {
        rootView = activity.getLayoutInflater().inflate(R.layout.reader_double_click_read_para_guide, null);
        actionButton = rootView.findViewById(R.id.long_click_para_guide_bt);
        guideAnimation = rootView.findViewById(R.id.double_click_read_para_guide_img);
        // Tells Lottie to look up the animation's image assets in this subfolder of the app
        // assets.
        guideAnimation.setImageAssetsFolder("lp/");
        actionButton.setOnClickListener(this);
        // Playback is posted to the view's queue, so it starts after the current layout pass
        // rather than during inflation.
        guideAnimation.post(new Runnable() {
            @Override
            public void run() {
                guideAnimation.playAnimation();
            }
        });
        return rootView;
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // After the dialog is dismissed, the animation is cancelled and the field is cleared, so a
        // later click skips this block.
        dismissDialog(false);
        if (guideAnimation != null) {
            guideAnimation.cancelAnimation();
            guideAnimation = null;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Returns true for every event, consuming it, on whatever view this listener is attached to.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}

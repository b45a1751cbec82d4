/*
 * Builds its view from a layout and keeps the title view and the wallpaper, so the title can be
 * filled whichever of setWallPaper and createDialogView runs first. It routes the two buttons to
 * the listener, which owns closing: the close button dismisses the dialog itself only when no
 * listener is set.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.torlebex.qmreader.reader.config.WallPaper;
import com.torlebex.qmreader2.R;
import com.torlebex.qmres.dialog.AbstractCustomDialog;

/**
 * Tells a user whose VIP wallpaper trial ended that the wallpaper is for VIPs: "open VIP" hands on
 * to the listener's onVipClick, closing hands back the wallpaper the dialog was shown for.
 */
public class TrialDialog extends AbstractCustomDialog {
    public View rootView;
    public TextView titleView;
    public WallPaper wallPaper;
    public TrialDialogListener listener;

    public interface TrialDialogListener {
        void onVipClick();

        void onClose(WallPaper paper);
    }

    public TrialDialog(Activity activity) {
        super(activity);
    }

    public void setWallPaper(WallPaper wallPaper) {
        this.wallPaper = wallPaper;
        updateTitle();
    }

    public void setOnTrialListener(TrialDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public View createDialogView(Activity activity) {
        rootView = LayoutInflater.from(activity).inflate(R.layout.reader_wallpaper_trial_dialog, null);
        titleView = rootView.findViewById(R.id.reader_trial_title);
        rootView.findViewById(R.id.reader_trial_vip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is wrapped in the monitoring SDK's enter and exit calls; the exit
                // stays after the listener call so that the listener's work falls inside the
                // recorded click.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (listener != null) {
                    listener.onVipClick();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        rootView.findViewById(R.id.reader_trial_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // With a listener the dialog stays open until the listener closes it; the listener
                // gets the wallpaper set last, which is null if setWallPaper was never called.
                if (listener != null) {
                    listener.onClose(wallPaper);
                } else {
                    dismissDialog();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Taps on the shade stay in the dialog.
        rootView.setClickable(true);
        // Fills the title when setWallPaper ran before the view existed, since updateTitle then
        // found no title view.
        updateTitle();
        return rootView;
    }

    public void updateTitle() {
        // Does nothing until both the view and the wallpaper exist; both setWallPaper and
        // createDialogView call this, so whichever runs second fills the text.
        if (titleView != null && wallPaper != null) {
            titleView.setText(titleView.getContext().getString(R.string.reader_wallpaper_trial_end, wallPaper.getName()));
        }
    }
}

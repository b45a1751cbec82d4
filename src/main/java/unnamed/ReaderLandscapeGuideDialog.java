/*
 * Shows a landscape-mode guide over the reader for a KMBook. The view is inflated when the dialog
 * is created. Touches on the root view are consumed, and the button dismisses the dialog and
 * clears the guide image. When book data is set, the button also opens the close-ad page for that
 * book and, if a typeface container was supplied, marks the guide as closed on it.
 */
package unnamed;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.torlebex.qmreader.R;
import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmreader.reader.ui.TypeFaceContainer;
import com.torlebex.qmres.button.KMMainButton;
import com.torlebex.qmres.dialog.AbstractCustomDialog;
import com.torlebex.qmservice.reader.entity.KMBook;

@NBSInstrumented
public class ReaderLandscapeGuideDialog extends AbstractCustomDialog<KMBook> implements View.OnClickListener, View.OnTouchListener {
    public KMMainButton actionButton;
    public ImageView guideImageView;
    public View rootView;
    /**
     * Optional; when null, closing the guide records nothing on a container.
     */
    public TypeFaceContainer typeFaceContainer;

    public ReaderLandscapeGuideDialog(Activity activity) {
        super(activity);
    }

    @Override // com.torlebex.qmres.dialog.AbstractCustomDialog
    public View createDialogView(Activity activity) {
        this.rootView = activity.getLayoutInflater().inflate(R.layout.reader_landscape_guide, null);
        this.actionButton = (KMMainButton) this.rootView.findViewById(R.id.guide_bt);
        this.guideImageView = (ImageView) this.rootView.findViewById(R.id.guide_img);
        this.actionButton.setOnClickListener(this);
        this.rootView.setOnTouchListener(this);
        return this.rootView;
    }

    public void setTypeFaceContainer(TypeFaceContainer container) {
        this.typeFaceContainer = container;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // Enter and exit calls bracket the handler for the NBS instrumentation agent, so the exit
        // call has to stay last.
        NBSActionInstrumentation.onClickEventEnter(view, this);
        // The dialog is dismissed first, then the drawable is cleared so the ImageView no longer
        // holds the guide image.
        dismissDialog(false);
        ImageView imageView = this.guideImageView;
        if (imageView != null) {
            imageView.setImageDrawable(null);
        }
        if (this.mData != null) {
            // mData is the KMBook held by the base dialog; the literal 2 is passed through as
            // given.
            BridgeManager.getPageRouterBridge().startCloseAdActivity(this.mContext, this.mData.getBookId(), "2", this.mData.getBookImageLink());
            TypeFaceContainer container = this.typeFaceContainer;
            if (container != null) {
                container.setLandscapeGuideClosed(true);
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override // android.view.View.OnTouchListener
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Swallow all touches so the guide blocks the reader underneath
        return true;
    }
}

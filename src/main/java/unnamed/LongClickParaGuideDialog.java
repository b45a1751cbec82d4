/*
 * Guide dialog for long-press paragraph comments: it inflates its layout, closes through its
 * button and then resumes auto-read on the reader.
 */
package unnamed;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.torlebex.qmreader.R;
import com.torlebex.qmres.button.KMMainButton;
import com.torlebex.qmres.dialog.AbstractCustomDialog;

import org.geometerplus.android.fbreader.FBReader;

@NBSInstrumented
public class LongClickParaGuideDialog extends AbstractCustomDialog implements View.OnClickListener , View.OnTouchListener{
    public KMMainButton guideButton;
    public View dialogView;
    public ImageView guideImage;
    public TextView guideTitle;

    public LongClickParaGuideDialog(Activity context) {
        super(context);

    }


    /**
     * Makes this dialog the button's click listener and the root view's touch listener, and keeps
     * the views for onClick and setTitle.
     */
    @Override
    public View createDialogView(Activity context) {
        dialogView = context.getLayoutInflater().inflate(R.layout.reader_long_click_para_comment_guide, null);
        guideButton = dialogView.findViewById(R.id.long_click_para_guide_bt);
        guideImage = dialogView.findViewById(R.id.long_click_para_guide_img);
        guideTitle = dialogView.findViewById(R.id.long_click_para_guide_title);
        guideButton.setOnClickListener(LongClickParaGuideDialog.this);
        dialogView.setOnTouchListener(LongClickParaGuideDialog.this);
        return dialogView;
    }

    /**
     * After dismissal the image's drawable is dropped. Auto-read resumes only when the host is the
     * reader and has an auto-read manager; the instrumentation enter and exit calls bracket the
     * handler.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        dismissDialog(false);
        if (guideImage != null) {
            guideImage.setImageDrawable(null);
        }
        if (mContext instanceof FBReader) {
            AutoReadManager mAutoReadManager = ((FBReader) mContext).getAutoReadManager();
            if (mAutoReadManager != null) {
                mAutoReadManager.resumeAutoRead();
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Consumes every touch on the dialog root, so touches outside the button do nothing.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    /**
     * Must be called after createDialogView has set guideTitle.
     */
    public void setTitle(String firstPara) {
        guideTitle.setText(firstPara);
    }
}

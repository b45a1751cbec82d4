/*
 * Shows a small bookmark toast over the reader that closes itself after 2500 ms or when tapped,
 * and a tap also opens the reader's catalog on its bookmark page. The layout is inflated in the
 * constructor, createDialogView wires the click and the link underline, and showDialog arms the
 * timed dismiss on the main thread handler. The host activity must be an FBReader, because the
 * click handler casts it.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.torlebex.qmreader.R;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmres.dialog.AbstractCustomDialog;

import org.geometerplus.android.fbreader.FBReader;

public class BookmarkToastDialog extends AbstractCustomDialog {

    public View contentView;
    public View bookmarkToastView;
    public Activity activity;
    /**
     * Holds the last posted dismiss runnable so that the next showDialog can cancel it.
     */
    private Runnable dismissCheck;

    public BookmarkToastDialog(Activity context) {
        super(context);
        this.activity = context;
        // Inflated here so that createDialogView and setAnimatedView both work on this same view
        // tree.
        contentView = LayoutInflater.from(context).inflate(R.layout.reader_bookmark_toast, null);
    }

    @Override
    public View setAnimatedView(View contentView) {
        // Stays null until createDialogView has run, so the dialog view must be built before the
        // animated view is requested.
        return bookmarkToastView;
    }

    @Override
    public View createDialogView(Activity context) {
        bookmarkToastView = contentView.findViewById(R.id.bookmark_toast);
        bookmarkToastView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Dismisses first, then hides the popup and opens catalog page 1; a host that is
                // not an FBReader fails with ClassCastException.
                if (isShow()) {
                    dismissDialog(true);
                }
                ((FBReader) getActivity()).hideActivatePopup();
                // 打开 书签页
                ((FBReader) getActivity()).openCataLog(1);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        TextView textLink = contentView.findViewById(R.id.text_link);
        // Adds the underline flag while keeping the existing paint flags.
        textLink.getPaint().setFlags(textLink.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        return contentView;
    }

    @Override
    public void showDialog() {
        super.showDialog();
        // Each call replaces any pending check with a new 2500 ms check. The isShow test skips the
        // dismiss if a tap has already closed the dialog.
        ReaderApplicationLike.getMainThreadHandler().removeCallbacks(dismissCheck);
        ReaderApplicationLike.getMainThreadHandler().postDelayed(dismissCheck = new Runnable() {
            @Override
            public void run() {
                if (isShow()) {
                    dismissDialog(true);
                }
            }
        }, 2500);
    }

    public Activity getActivity() {
        return this.activity;
    }
}

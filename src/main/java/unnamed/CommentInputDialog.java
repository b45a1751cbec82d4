package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.torlebex.qmbook.comment.view.widget.CommentEmoticonsKeyBoard;
import com.torlebex.qmres.dialog.AbstractCustomDialog;

/**
 * The comment input of the reader's comment lists: the emoticon keyboard with its edit field at the
 * bottom of the page, over a dimmed area (the outside view) the page can make close the input.
 */
public class CommentInputDialog extends AbstractCustomDialog {

    public View outsideView;

    public CommentEmoticonsKeyBoard emoticonsKeyBoard;

    public CommentInputDialog(Activity activity) {
        super(activity);
    }

    @Override
    public View createDialogView(Activity activity) {
        FrameLayout root = new FrameLayout(activity);
        outsideView = new View(activity);
        outsideView.setBackgroundColor(Color.parseColor("#66000000"));
        root.addView(outsideView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        emoticonsKeyBoard = new CommentEmoticonsKeyBoard(activity, null);
        root.addView(emoticonsKeyBoard, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        return root;
    }

    public CommentEmoticonsKeyBoard getEmoticonsKeyBoard() {
        return emoticonsKeyBoard;
    }

    public View getOutsideView() {
        return outsideView;
    }
}

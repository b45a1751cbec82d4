package unnamed;

import android.view.View;

import com.torlebex.qmreader.R;

/**
 * The paragraph comment switch of the reader's menu (R.id.para_switch): shown while the book's
 * comments are open, and selected while paragraph comment bubbles are switched on.
 */
public class ParaCommentPanel {

    /**
     * The switch last updated; hide acts on it.
     */
    public View switchView;

    /**
     * Shows the switch under root when comments are open, with its selected state following the
     * stored bubble switch ("1" on); hides it otherwise.
     */
    public void updateSwitch(View root, boolean commentOpen) {
        if (root == null) {
            return;
        }
        View view = root.findViewById(R.id.para_switch);
        if (view == null) {
            return;
        }
        switchView = view;
        view.setVisibility(commentOpen ? View.VISIBLE : View.GONE);
        view.setSelected("1".equals(ReaderEngine.getInstance().getFontManager().getParaCommentSwitch()));
    }

    public void hide() {
        if (switchView != null) {
            switchView.setVisibility(View.GONE);
        }
    }
}

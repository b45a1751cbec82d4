package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.torlebex.qmbook.R;
import com.torlebex.qmres.dialog.AbstractCustomDialog;

/**
 * The comment rules, shown once before the user's first comment. Agreeing records that the rules
 * were shown and goes on with what the user started (the callback's onSuccess).
 */
public class CommentRuleDialog extends AbstractCustomDialog implements View.OnClickListener {

    /**
     * What goes on once the rules are agreed to, or at once when they were shown before.
     */
    public interface LoginSuccessCallback {
        void onSuccess();

        default void onRuleAlreadyShown() {
            onSuccess();
        }

        default void onDialogReady(CommentRuleDialog dialog) {
        }
    }

    public String bookId;
    public String source;
    public LoginSuccessCallback callback;

    public CommentRuleDialog(Activity activity) {
        super(activity);
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setCallback(LoginSuccessCallback callback) {
        this.callback = callback;
    }

    @Override
    public View setAnimatedView(View contentView) {
        return contentView.findViewById(R.id.qmres_dialog_limit_layout);
    }

    @Override
    public View createDialogView(Activity activity) {
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_comment_rule, null);
        dialogView.findViewById(R.id.dialog_left).setOnClickListener(this);
        dialogView.findViewById(R.id.dialog_right).setOnClickListener(this);
        dialogView.findViewById(R.id.view_dialog_shade).setOnClickListener(this);
        return dialogView;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.dialog_right) {
            // Agreed: the rules are not shown again.
            PreferenceProvider.getInstance().getDefaultInstance(AppContextHolder.getContext())
                    .saveBoolean("COMMENT_RULE_SHOWN", true);
            dismissDialog();
            if (callback != null) {
                callback.onSuccess();
            }
        } else if (id == R.id.dialog_left) {
            dismissDialog();
        }
    }
}

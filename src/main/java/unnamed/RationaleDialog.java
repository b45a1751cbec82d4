/*
 * Builds a permission-rationale AlertDialog through Builder. Builder's build reads the
 * RationaleInfo for the title, message, cancelability and positive text, and wires both buttons to
 * the optional listeners. The package-private constructor leaves Builder as the way to create one,
 * and show only displays the dialog that was built.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Tells why a permission is needed after the user refused it: the info's text, a positive button
 * (its text from the info) and a cancel button, each with its own action.
 */
public class RationaleDialog {

    public interface ClickListener {
        void onClick();
    }

    private final AlertDialog dialog;

    RationaleDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        dialog.show();
    }

    public static class Builder {
        private final Activity activity;
        private PermissionUtil.RationaleInfo info;
        private ClickListener positive;
        private ClickListener negative;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setInfo(PermissionUtil.RationaleInfo info) {
            this.info = info;
            return this;
        }

        public Builder setPositiveButton(ClickListener listener) {
            this.positive = listener;
            return this;
        }

        public Builder setNegativeButton(ClickListener listener) {
            this.negative = listener;
            return this;
        }

        /**
         * setInfo must come first, since this reads info without a null check. The button lambdas
         * read positive and negative when clicked, so a listener set on the builder after build
         * still runs. A null listener leaves the button doing nothing beyond closing the dialog.
         */
        public RationaleDialog build() {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                    .setTitle(info.getTitle())
                    .setMessage(info.getContent())
                    .setCancelable(info.isCancelable())
                    .setPositiveButton(info.getPositiveText(), (d, which) -> {
                        if (positive != null) {
                            positive.onClick();
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, (d, which) -> {
                        if (negative != null) {
                            negative.onClick();
                        }
                    });
            return new RationaleDialog(builder.create());
        }
    }
}

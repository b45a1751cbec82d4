/*
 * Shows a guide bubble through a builder: the setters fill in text, colour, duration,
 * cancelability and listener, then show builds a fresh popup under the anchor and dismiss closes
 * it. The builder keeps the last popup it showed, so a second show replaces the first.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A guide bubble under an anchor view: its text on a coloured rounded background, tapped to act
 * (the listener's onClick), told when it really shows (onShow), gone by itself after its duration.
 */
public class GuidePopup {

    public interface Listener {
        void onClick(View v);

        void onShow();
    }

    public static class Builder {
        private final Context context;
        private final View anchor;
        /**
         * The default is black at alpha 0xCC, about 80% opaque.
         */
        private int backgroundColor = 0xCC000000;
        private String text;
        /**
         * Zero, the default, or less keeps the bubble up until it is dismissed.
         */
        private long duration;
        private boolean cancelable = true;
        private Listener listener;
        private PopupWindow popupWindow;

        public Builder(Context context, View anchor) {
            this.context = context;
            this.anchor = anchor;
        }

        public Builder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setListener(Listener listener) {
            this.listener = listener;
            return this;
        }

        public void show() {
            // A view with no window token is not attached to a window, so a popup anchored there
            // could not be shown; the call then does nothing and onShow never fires.
            if (anchor == null || anchor.getWindowToken() == null) {
                return;
            }
            dismiss();
            // This is 8dp in pixels, used for both padding and corner radius: at density 2.75 it
            // is 22.
            int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
            TextView textView = new TextView(context);
            textView.setText(text);
            textView.setTextColor(0xFFFFFFFF);
            textView.setPadding(padding, padding, padding, padding);
            GradientDrawable background = new GradientDrawable();
            background.setColor(backgroundColor);
            background.setCornerRadius(padding);
            textView.setBackground(background);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(v);
                    }
                }
            });
            // The popup is not focusable, so the page below keeps key input while the bubble
            // shows.
            popupWindow = new PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, false);
            popupWindow.setOutsideTouchable(cancelable);
            popupWindow.showAsDropDown(anchor);
            if (listener != null) {
                listener.onShow();
            }
            if (duration > 0) {
                // The timer holds the window shown now, so if show runs again in the meantime it
                // cannot close the newer bubble.
                final PopupWindow shown = popupWindow;
                anchor.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The bubble may already be closed by a tap outside or by dismiss.
                        if (shown.isShowing()) {
                            shown.dismiss();
                        }
                    }
                }, duration);
            }
        }

        public void dismiss() {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    }
}

/*
 * A full-screen share dialog with a transparent window. initViews, run from the constructor,
 * inflates the layout and finds the title, the item container and the share panel; addShareView
 * then appends a ShareView of items to that container. show() plays fade and pop-in animations and
 * then applies a night or day foreground to the share panel. A chosen item dismisses the dialog
 * after being passed to the caller's listener, and setNightMode takes effect only if called before
 * show().
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.km.social.R;
import com.km.social.widget.ShareView;

import java.util.List;

/**
 * Share dialog with customizable share items and night mode.
 */
public class ShareDialog extends Dialog {
    public LinearLayout containerLayout;
    public Context context;
    public TextView titleView;
    public View redGiftView;
    public FrameLayout shareContainer;
    public boolean nightMode = false;
    public View contentView;

    public ShareDialog(Context context) {
        super(context, R.style.ShareDialogTheme);
        this.context = context;
        initViews();
    }

    /**
     * Each call appends another ShareView, so calling it twice adds two item views to the
     * container.
     */
    public void addShareView(List<ShareItem> items, ShareView.OnShareViewItemClickListener listener) {
        ShareView shareView = new ShareView(context);
        shareView.setCustomerData(items);
        shareView.setOnShareViewItemClickListener(new ShareView.OnShareViewItemClickListener() {
            @Override
            public void onItemClick(int plugin, ShareItem item, int subType) {
                if (listener != null) {
                    listener.onItemClick(plugin, item, subType);
                }
                // The dialog dismisses after any item click, whether or not a listener was given;
                // an error is only forwarded and leaves the dialog open.
                dismiss();
            }

            @Override
            public void onError(String msg) {
                if (listener != null) {
                    listener.onError(msg);
                }
            }
        });
        containerLayout.addView(shareView);
    }

    public final void initViews() {
        Window window = getWindow();
        // The content view must be set before the findViewById calls below, which search it.
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.km_social_dialog_share_layout, null);
        setContentView(contentView);
        setCancelable(true);
        // The back button cancels the dialog, but a touch outside the dialog does not; clicking
        // the red gift view dismisses it instead.
        setCanceledOnTouchOutside(false);
        window.setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        redGiftView = contentView.findViewById(R.id.view_dialog_km_red_gift);
        redGiftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        titleView = (TextView) findViewById(R.id.title);
        containerLayout = (LinearLayout) findViewById(R.id.container);
        shareContainer = (FrameLayout) findViewById(R.id.container_share);
    }

    public void applyForeground(View view, int colorRes) {
        // Any colorRes of zero or below selects the default foreground for the current night-mode
        // flag, so the -1 and 0 that show() passes give the same result.
        if (colorRes <= 0) {
            // Use default night/no-night mode colors
            colorRes = nightMode ? R.color.km_social_dialog_night_mode : R.color.km_social_dialog_no_night_mode;
        }
        // View.setForeground exists only from API 23, so older versions cast the view to
        // FrameLayout, whose own setForeground predates it; on those versions the view must be a
        // FrameLayout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            view.setForeground(getContext().getResources().getDrawable(colorRes));
        } else {
            ((FrameLayout) view).setForeground(getContext().getResources().getDrawable(colorRes));
        }
    }

    public void setTitleText(String text) {
        titleView.setText(text);
        titleView.setVisibility(View.VISIBLE);
    }

    @Override
    public void show() {
        super.show();
        AlphaAnimation alphaAnim = new AlphaAnimation(0f, 1.0f);
        alphaAnim.setDuration(400);
        redGiftView.startAnimation(alphaAnim);

        Animation popupAnim = AnimationUtils.loadAnimation(context, R.anim.km_social_dialog_share_show);
        shareContainer.startAnimation(popupAnim);

        if (nightMode) {
            applyForeground(shareContainer, -1);
        } else {
            applyForeground(shareContainer, 0);
        }
    }

    public void setContainerBackground(int resId) {
        shareContainer.setBackgroundResource(resId);
    }

    public Context getShareContext() {
        return context;
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }
}

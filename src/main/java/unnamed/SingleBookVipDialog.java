/*
 * A dialog whose buy pop slides in from the bottom to offer a single-book VIP purchase. It
 * inflates the buy layout and forwards close and watch-ad taps to a SingleBookVipManager. Taps on
 * the pop or its outer layout keep the dialog open, and other handled taps close it. The manager
 * learns that the pop was shown only when the slide-in finishes.
 */
package unnamed;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.torlebex.qmreader.R;
import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmreader.reader.manager.SingleBookVipManager;
import com.torlebex.qmreader.reader.ui.SingleBookVipBuyPop;
import com.torlebex.qmres.dialog.AbstractCustomDialog;

@NBSInstrumented
public class SingleBookVipDialog extends AbstractCustomDialog implements View.OnClickListener {
    public View contentView;
    public SingleBookVipBuyPop buyPop;
    public TextView priceText;

    public SingleBookVipDialog(Activity context) {
        super(context);

    }

    /**
     * Set this before any close or look tap, because onClick calls the manager without a null
     * check. The animation callback skips the manager when it is null.
     */
    public void setVipManager(SingleBookVipManager singleBookVipManager) {
        this.vipManager = singleBookVipManager;
    }
    public SingleBookVipManager vipManager;

    /**
     * Does nothing until createDialogView has assigned buyPop.
     */
    public void updateIcon(String resId) {
        if (buyPop != null)
            buyPop.setIconUri(resId);
    }

    @Override
    public View createDialogView(Activity activity) {
        contentView = LayoutInflater.from(activity).inflate(R.layout.reader_single_book_buy_dialog, null);
        contentView.findViewById(R.id.single_vip_pop_layout).setOnClickListener(this);
        buyPop = contentView.findViewById(R.id.reader_single_vip_pop);
        // Registers this both through the pop's own setClickListener and as its view click
        // listener, and both routes end in onClick.
        buyPop.setClickListener(this);
        buyPop.setOnClickListener(this);
        priceText = contentView.findViewById(R.id.single_vip_text1);
        return contentView;
    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        // Throttled taps return early but still pair the enter call with an exit.
        if (ClickThrottle.isFastClick(view)) {
            NBSActionInstrumentation.onClickEventExit();
            return;
        }
        int id = view.getId();
        if (id == R.id.single_vip_close) {
            vipManager.onCloseClicked();
        } else if (id == R.id.single_vip_look) {
            vipManager.openSingleCloseAd();
        }
        // Taps on the pop body or its surrounding layout are swallowed so the dialog stays open.
        // Close, look and any other id fall through to closeDialog.
        if (id == R.id.reader_single_vip_pop || id== R.id.single_vip_pop_layout) {
            NBSActionInstrumentation.onClickEventExit();
            return;
        }
        closeDialog();
        NBSActionInstrumentation.onClickEventExit();

    }

    @Override
    public void showDialog() {
        super.showDialog();

        boolean isNight = BridgeManager.getAppUserBridge().isDarkMode();
        // Dark mode picks the highlight color "#FF947F" and day mode "#FF4242". The price line is
        // rebuilt each time the dialog is shown.
        priceText.setText(Html.fromHtml(String.format("每月仅需<font color='%1s'>0.5元起</font>", isNight ? "#FF947F" : "#FF4242")));
        Animation animation = AnimationUtils.loadAnimation(contentView.getContext(), R.anim.slide_bottom_in_300);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The pop is recorded as shown when the slide-in ends, not when the dialog opens.
                if (vipManager != null)
                    vipManager.recordPopupShown();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        buyPop.startAnimation(animation);
    }

    public void closeDialog() {
        dismissDialog(false);
    }
}

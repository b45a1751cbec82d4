package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.torlebex.qmreader.R;
import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmres.dialog.AbstractCustomDialog;

/**
 * Tells the reader the coins are not enough to pay the whole-book download; the user may go and
 * earn coins or close it.
 */
public class CoinsShortageDialog extends AbstractCustomDialog<String> {

    /**
     * Where the dialog was opened: 1 the reader, 2 the book's detail page.
     */
    public int scene;

    public CoinsShortageDialog(Activity fatherActivity) {
        super(fatherActivity);
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    @Override
    public View createDialogView(final Activity activity) {
        View rootView = LayoutInflater.from(activity).inflate(R.layout.reader_coins_shortage_dialog, null);
        rootView.findViewById(R.id.obtain_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 拦截背景点击
            }
        });
        rootView.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickGuard.isViewFastClick(view)) {
                    return;
                }
                dismissDialog();
            }
        });
        rootView.findViewById(R.id.confirm_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickGuard.isViewFastClick(view)) {
                    return;
                }
                BridgeManager.getPageRouterBridge().startGoldCoinWebView(activity);
                dismissDialog();
            }
        });
        return rootView;
    }
}

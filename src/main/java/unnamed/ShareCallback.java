/*
 * Connects share events to the app: messages appear as short toasts on the application context,
 * and share links open in a web page using the context given at construction.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.km.social.ShareManager;
import com.km.social.entity.KMShareEntity;
import com.dalsavel.reader.app.MainApplication;
import com.torlebex.qmsdk.tools.SetToast;

public class ShareCallback extends ShareManager.ShareListener {
    public Context context;

    public ShareCallback(Context context) {
        this.context = context;
    }

    @Override
    public void showToast(String msg) {
        // Null or empty messages are ignored.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        SetToast.setToastStrShort(MainApplication.getContext(), msg);
    }

    @Override
    public void openShareLink(KMShareEntity shareEntity) {
        // Opens the entity's link with both boolean options of PageRouter.openWebPage set to
        // false.
        PageRouter.openWebPage(context, shareEntity.getLink(), false, false);
    }
}

/*
 * Share callback that shows share messages as short toasts through the application context and
 * opens share links as web pages from the context it was built with.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.km.social.callback.ShareCallback;
import com.km.social.entity.KMShareEntity;
import com.dalsavel.reader.app.MainApplication;
import com.torlebex.qmsdk.tools.SetToast;

public class ShareCallbackImpl extends ShareCallback {

    public Context context;

    public ShareCallbackImpl(Context context) {
        this.context = context;
    }

    @Override
    public void showMessage(String text) {
        // A null or empty message shows no toast.
        if (!TextUtils.isEmpty(text)) {
            SetToast.setToastStrShort(MainApplication.getContext(), text);
        }

    }

    @Override
    public void openLink(KMShareEntity shareEntity) {
        // The context stored at construction is the one used to open the web page.
        PageRouter.openWebPage(context, shareEntity.getLink(), false, false);
    }
}

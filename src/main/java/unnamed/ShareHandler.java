package unnamed;

import android.app.Activity;

import com.km.social.ShareManager;
import com.km.social.entity.KMShareEntity;

/**
 * Declares three ways to share a KMShareEntity from an Activity, each reporting its outcome
 * through a ShareManager.ShareCallback: plain, with a listener, and in the background.
 */
public interface ShareHandler {

    void share(Activity activity, KMShareEntity shareEntity, ShareManager.ShareCallback shareCallback);

    void shareWithListener(Activity activity, KMShareEntity shareEntity, ShareManager.ShareCallback shareCallback);

    void shareInBackground(final Activity activity, final KMShareEntity shareEntity,
                                  final ShareManager.ShareCallback shareCallback);
}

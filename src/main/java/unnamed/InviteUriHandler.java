/*
 * Handles URIs whose authority is share or share_list. It decodes the param query value, parses it
 * as JSON into a share entity or an invite-list entity, and hands that to an
 * InviteUriHandlerBusiness, whose callback later calls shareSingle or shareList to open
 * ShareManager. Any other authority returns false so the URI is left unclaimed. Sharing only
 * starts when the context is an AppCompatActivity.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonSyntaxException;
import com.km.social.ShareManager;
import com.km.social.entity.KMInviteShareEntity;
import com.km.social.entity.KMShareEntity;
import com.dalsavel.reader.app.MainApplication;
import com.dalsavel.reader.webview.business.InviteUriHandlerBusiness;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmsdk.tools.encryption.EncryptionUtil;
import com.torlebex.qmutil.TextUtil;
import com.xk.qreader.R;

public class InviteUriHandler extends AuthorityHandler<KMShareEntity> {

    public final Context context;
    public final boolean newTask;
    public final boolean fromWebView;
    public final boolean loadByX5;
    public final boolean backEnable;

    /**
     * Created on first use by getCallback and reused afterwards.
     */
    public InviteUriHandlerBusiness.InviteBgCallback callback;

    public InviteUriHandler(Context mContext, boolean mNewTask, boolean mFromWebView, boolean mLoadByX5, boolean mBackEnable) {
        context = mContext;
        newTask = mNewTask;
        fromWebView = mFromWebView;
        loadByX5 = mLoadByX5;
        backEnable = mBackEnable;
    }

    public final void dispatchShare(String authority, KMShareEntity shareEntity, KMInviteShareEntity inviteShareEntity) {
        // With any other context type nothing happens and no error is shown.
        if (context instanceof AppCompatActivity) {
            // A new business object is made and added as a lifecycle observer of the activity on
            // every call, before handling starts.
            InviteUriHandlerBusiness inviteBusiness = new InviteUriHandlerBusiness();
            ((AppCompatActivity) context).getLifecycle().addObserver(inviteBusiness);

            if ("share".equals(authority)) {
                inviteBusiness.handleShare(context, shareEntity, getCallback());
            } else if ("share_list".equals(authority)) {
                inviteBusiness.handleInviteShare(context, inviteShareEntity, getCallback());
            }
        }
    }

    /**
     * The casts to Activity hold on the dispatchShare path, because dispatchShare only passes this
     * callback on when context is an AppCompatActivity.
     */
    public InviteUriHandlerBusiness.InviteBgCallback getCallback() {
        if (callback == null) {
            callback = new InviteUriHandlerBusiness.InviteBgCallback() {
                @Override
                public void onShareReady(KMShareEntity shareEntity) {
                    shareSingle((Activity) context, shareEntity);
                }

                @Override
                public void onInviteShareReady(KMInviteShareEntity shareEntity) {
                    shareList((Activity) context, shareEntity);
                }
            };
        }
        return callback;
    }

    @Override
    public boolean handleUri(@NonNull Uri uri, @NonNull RouteResult result, @Nullable KMShareEntity kmShareEntity) {
        // Switching on a null String throws NullPointerException, so a URI without an authority
        // fails here instead of returning false.
        String efficacy = uri.getAuthority();
        KMInviteShareEntity inviteShareEntity;
        switch (efficacy) {
            case "share":
                log("scheme -> 分享");
                try {
                    // Decoding failures are swallowed, leaving paramJson as it was before the
                    // call.
                    result.paramJson = EncryptionUtil.strDeCode(result.params.get("param"));
                } catch (Exception e) {
                }

                if (TextUtil.isNotEmpty(result.paramJson)) {
                    try {
                        // If paramJson is empty or the JSON is malformed, the entity passed in by
                        // the caller is kept and used.
                        kmShareEntity = GsonUtil.getInstance().getGson().fromJson(result.paramJson, KMShareEntity.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
                // Dispatched even when the entity is null; if that reaches shareSingle, a
                // share_error toast is shown.
                dispatchShare(uri.getAuthority(), kmShareEntity, null);
                // true means the authority was claimed, not that sharing succeeded.
                return true;
            case "share_list":
                log("scheme -> 分享列表");
                try {
                    result.paramJson = EncryptionUtil.strDeCode(result.params.get("param"));
                } catch (Exception e) {
                }

                inviteShareEntity = null;
                if (TextUtil.isNotEmpty(result.paramJson)) {
                    try {
                        inviteShareEntity = GsonUtil.getInstance().getGson().fromJson(result.paramJson, KMInviteShareEntity.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }

                // Unlike the share case, a missing invite entity dispatches nothing, yet the URI
                // still counts as handled.
                if (inviteShareEntity != null) {
                    dispatchShare(uri.getAuthority(), null, inviteShareEntity);
                }
                return true;
            default:
                return false;
        }
    }

    public final void shareSingle(final Activity shareActivity, KMShareEntity shareEntity) {
        if (shareEntity == null) {
            SetToast.setToastIntShort(MainApplication.getContext(), R.string.share_error);
            return;
        }
        ShareManager.getInstance().share(shareActivity, shareEntity, new ShareCallback(shareActivity));
    }

    public final void shareList(final Activity shareActivity, KMInviteShareEntity shareEntity) {
        // A null entity, or a null or empty share list, is rejected first. Then a negative
        // share_from, e.g. -1, shows share_error_miss_from, while 0 passes.
        if (shareEntity == null || shareEntity.getShare_list() == null || shareEntity.getShare_list().size() < 1) {
            SetToast.setToastIntShort(MainApplication.getContext(), R.string.share_error);
            return;
        }

        if (shareEntity.getShare_from() < 0) {
            SetToast.setToastIntShort(MainApplication.getContext(), R.string.share_error_miss_from);
            return;
        }

        ShareManager.getInstance().shareInviteList(shareActivity, shareEntity, new ShareCallback(shareActivity), ThemeManager.getInstance().getThemeMode());
    }

}

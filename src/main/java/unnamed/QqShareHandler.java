/*
 * Shares to QQ friends through a Tencent SDK instance created in the constructor from the
 * ShareManager config. share and shareWithListener send a link card whose image falls back from
 * the entity thumbnail to the QQ error thumbnail to the configured default. shareInBackground
 * sends a local image after a size check.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;

import com.km.social.ShareManager;
import com.km.social.entity.KMShareEntity;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.torlebex.qmutil.TextUtil;

import java.io.File;

/**
 * QQ好友分享
 */
public class QqShareHandler implements ShareHandler {
    public final Tencent tencent;

    public QqShareHandler(Activity activity) {
        // Only the application context goes to the SDK; each share call supplies its own activity.
        tencent = Tencent.createInstance(ShareManager.getConfig().getAppId(), activity.getApplicationContext(), ShareManager.getConfig().getAppKey());
    }

    @Override
    public void shareWithListener(Activity activity, KMShareEntity entity, ShareManager.ShareCallback callback) {
        final String link = entity.getLink();
        // Without a link nothing is shared and the callback receives no result.
        if (TextUtil.isEmpty(link)) {
            return;
        }
        final Bundle params = new Bundle();
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, entity.getTitle());
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, entity.getDesc());
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, link);

        // The image is chosen in order: a non-empty thumbnail, then a non-empty QQ error
        // thumbnail, then the configured default URL.
        if (!TextUtil.isEmpty(entity.getThumbimage())) {
            params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, entity.getThumbimage());
        } else if (TextUtil.isNotEmpty(entity.getQqErrorThumbImg())) {
            params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, entity.getQqErrorThumbImg());
        } else {
            params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, ShareManager.getConfig().getDefaultImageUrl());
        }

        // QQ reports the share's result (complete, cancel or error) to the callback itself.
        tencent.shareToQQ(activity, params, callback);
    }

    @Override
    public void shareInBackground(Activity activity, KMShareEntity entity, ShareManager.ShareCallback callback) {
        String img_url = entity.getImg_url();
        // An empty image path shares nothing. An oversized file stops at the next check, after
        // checkImageSize has already reported the error to the callback.
        if (TextUtil.isEmpty(img_url)) {
            return;
        }
        if (!checkImageSize(entity.getImg_url(), callback)) {
            return;
        }
        Bundle params = new Bundle();
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE);
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, img_url);
        tencent.shareToQQ(activity, params, callback);
    }


    /**
     * The limit is 5 * 1024 * 1024 = 5,242,880 bytes. A file of exactly that size gets UiError
     * code -16 and false, while a smaller file passes. A path that does not exist also returns
     * true.
     */
    public final boolean checkImageSize(String strPath, IUiListener listener) {
        File file = new File(strPath);
        if (file.exists()) {
            long iSize = file.length();
            if (iSize >= 5 * 1024 * 1024) {
                if (listener != null) {
                    listener.onError(new UiError(-16, "图片太大，请压缩到5M内再分享!", null));
                }
                return false;
            } else {
                return true;
            }
        }
        return true;
    }

    @Override
    public void share(Activity activity, KMShareEntity entity, ShareManager.ShareCallback callback) {
        shareWithListener(activity, entity, callback);
    }

    /**
     * onComplete is called only when a callback is given.
     */
    public final void notifyComplete(ShareManager.ShareCallback callback) {
        if (callback != null) {
            callback.onComplete();
        }
    }
}

package com.km.social;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.km.social.entity.KMInviteShareEntity;
import com.km.social.entity.KMShareEntity;
import com.km.social.widget.ShareView;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import unnamed.QqShareHandler;
import unnamed.QqShareHandler2;
import unnamed.ShareChannelItem;
import unnamed.ShareHandler;
import unnamed.WeChatShareHandler;

/**
 * Shares to WeChat, QQ and Qzone. The app sets it up once ({@link #init}) with its
 * {@link ShareConfig}: the platform app ids, the file provider and the default image and icon.
 * <p>
 * An entity's share_type picks the platform (0 WeChat friends, 1 WeChat moments, 3 QQ, 4 Qzone,
 * see ShareChannelItem) and its type how it is sent: "link" as a link card, "http_image" or
 * "local_image" as the image file at img_url, anything else as the text of desc.
 */
public class ShareManager {

    public static final String TYPE_LINK = "link";
    public static final String TYPE_HTTP_IMAGE = "http_image";
    public static final String TYPE_LOCAL_IMAGE = "local_image";

    /**
     * Night theme of ThemeManager.
     */
    public static final int THEME_NIGHT = 3;

    private static volatile ShareManager instance;

    private boolean debug;
    private ShareConfig shareConfig;

    public static ShareManager getInstance() {
        if (instance == null) {
            synchronized (ShareManager.class) {
                if (instance == null) {
                    instance = new ShareManager();
                }
            }
        }
        return instance;
    }

    public void init(boolean debug, ShareConfig config) {
        this.debug = debug;
        this.shareConfig = config;
    }

    public boolean isDebug() {
        return debug;
    }

    public static ShareConfig getConfig() {
        return getInstance().shareConfig;
    }

    public ShareConfig getShareConfig() {
        return shareConfig;
    }

    public String getAppId() {
        return shareConfig.getAppId();
    }

    public String getQqAppId() {
        return shareConfig.getAppId();
    }

    public String getWeChatAppId() {
        return shareConfig.getWechatAppId();
    }

    public String getProviderAuthority() {
        return shareConfig.getFileProviderAuthority();
    }

    public String getFileProviderAuthority() {
        return shareConfig.getFileProviderAuthority();
    }

    public String getDefaultShareImage() {
        return shareConfig.getDefaultImageUrl();
    }

    public int getDefaultThumbRes() {
        return shareConfig.getIconResId();
    }

    /**
     * The handler of the entity's platform, or null for a share_type no platform has.
     */
    public ShareHandler getHandler(Activity activity, int shareType) {
        switch (shareType) {
            case ShareChannelItem.WECHAT_FRIENDS:
            case ShareChannelItem.WECHAT_MOMENTS:
                return new WeChatShareHandler(activity);
            case ShareChannelItem.QQ:
                return new QqShareHandler(activity);
            case ShareChannelItem.QZONE:
                return new QqShareHandler2(activity);
            default:
                return null;
        }
    }

    /**
     * Sends the entity to its platform as its type says; an entity of no platform is reported
     * through onError.
     */
    public void shareLink(Activity activity, KMShareEntity entity, ShareCallback callback) {
        if (activity == null || entity == null) {
            if (callback != null) {
                callback.onError("KmShareEntity can't be empty!");
            }
            return;
        }
        ShareHandler handler = getHandler(activity, entity.getShare_type());
        if (handler == null) {
            if (callback != null) {
                callback.onError("unsupported share type: " + entity.getShare_type());
            }
            return;
        }
        String type = entity.getType();
        if (TYPE_LINK.equals(type)) {
            handler.shareWithListener(activity, entity, callback);
        } else if (TYPE_HTTP_IMAGE.equals(type) || TYPE_LOCAL_IMAGE.equals(type)) {
            handler.shareInBackground(activity, entity, callback);
        } else {
            handler.share(activity, entity, callback);
        }
    }

    /**
     * Shares an entity a page handed over. An entity without a type is a link share when it has
     * a link and an image share when it has only an image; one of no platform but with a link is
     * opened as a page instead.
     */
    public void share(Activity activity, KMShareEntity entity, ShareListener listener) {
        if (entity == null) {
            listener.onError("KmShareEntity can't be empty!");
            return;
        }
        if (TextUtils.isEmpty(entity.getType())) {
            if (!TextUtils.isEmpty(entity.getLink())) {
                entity.setType(TYPE_LINK);
            } else if (!TextUtils.isEmpty(entity.getImg_url())) {
                entity.setType(TYPE_HTTP_IMAGE);
            }
        }
        if (getHandler(activity, entity.getShare_type()) == null && !TextUtils.isEmpty(entity.getLink())) {
            listener.openShareLink(entity);
            return;
        }
        shareLink(activity, entity, listener);
    }

    /**
     * Offers the list's platforms in a share panel; the one picked is shared with its own entry.
     * Entries without a type take the list's.
     */
    public void shareInviteList(final Activity activity, final KMInviteShareEntity inviteEntity,
                                final ShareListener listener, int themeMode) {
        final List<KMShareEntity> entries = inviteEntity.getShare_list();
        List<ShareChannelItem> items = new ArrayList<>();
        for (KMShareEntity entry : entries) {
            items.add(new ShareChannelItem(activity, entry.getShare_type()));
        }
        final Dialog dialog = new Dialog(activity);
        ShareView shareView = new ShareView(activity);
        shareView.setCustomerData(items);
        shareView.setNightMode(themeMode == THEME_NIGHT);
        shareView.setOnShareViewItemClickListener(new ShareView.ShareItemClickListener() {
            @Override
            public void onItemClick(int shareToolItem, ShareChannelItem item, int position) {
                dialog.dismiss();
                KMShareEntity entry = entries.get(position);
                if (TextUtils.isEmpty(entry.getType())) {
                    entry.setType(inviteEntity.getType());
                }
                share(activity, entry, listener);
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }
        });
        dialog.setContentView(shareView);
        dialog.show();
    }

    /**
     * Writes the bitmap as a PNG file in the app's share folder off the main thread and answers
     * with its path on the main thread.
     */
    public void uploadBitmap(final Activity activity, final Bitmap bitmap, final SocialCallback callback) {
        final Context context = activity.getApplicationContext();
        callback.onLoading(true);
        Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                File dir = new File(context.getCacheDir(), "share");
                if (!dir.exists() && !dir.mkdirs()) {
                    throw new IllegalStateException("can't create " + dir);
                }
                File file = new File(dir, "share_" + System.currentTimeMillis() + ".png");
                OutputStream out = new FileOutputStream(file);
                try {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } finally {
                    out.close();
                }
                return file.getAbsolutePath();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String path) {
                callback.onLoading(false);
                callback.onSuccess(path);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                callback.onLoading(false);
                callback.onFailure(throwable);
            }
        });
    }

    /**
     * What the app tells the share module: the platform app ids, the file provider's authority,
     * the image a share falls back on and the app icon.
     */
    public abstract static class ShareConfig {

        private String localImagePath;

        public abstract String getFileProviderAuthority();

        public abstract String getAppId();

        public abstract String getShareImageUrl();

        public abstract int getIconResId();

        public abstract String getWechatAppId();

        /**
         * The QQ SDK's third argument, the file provider's authority.
         */
        public String getAppKey() {
            return getFileProviderAuthority();
        }

        public String getDefaultImageUrl() {
            return getShareImageUrl();
        }

        public String getLocalImagePath() {
            return localImagePath;
        }

        public void setLocalImagePath(String localImagePath) {
            this.localImagePath = localImagePath;
        }
    }

    /**
     * What a share reports. The QQ SDK reports through the same object (IUiListener). Each
     * report may be overridden; onComplete with no result and onShared mean that the share was
     * handed to the platform, and onShareStart only that it started.
     */
    public abstract static class ShareCallback implements IUiListener {

        public void onError(String error) {
        }

        public void onResult(String result) {
        }

        public void onComplete(Object object) {
        }

        public void onComplete() {
            onComplete(null);
        }

        public void onShareStart() {
        }

        public void onShared() {
            onComplete(null);
        }

        @Override
        public void onError(UiError error) {
            onError(error == null ? null : error.errorMessage);
        }

        @Override
        public void onCancel() {
        }

        public void onWarning(int code) {
        }
    }

    /**
     * A share callback of a page's share: errors are shown as a toast, and an entity of no
     * platform is opened as a page.
     */
    public abstract static class ShareListener extends ShareCallback {

        public abstract void showToast(String msg);

        public abstract void openShareLink(KMShareEntity shareEntity);

        @Override
        public void onError(String error) {
            showToast(error);
        }
    }

    /**
     * What {@link #uploadBitmap} reports; requesting tells a permission request is on.
     */
    public abstract static class SocialCallback {

        private boolean requesting;

        public abstract void onSuccess(String path);

        public abstract void onFailure(Throwable t);

        public abstract void onLoading(boolean shouldShow);

        public boolean isRequesting() {
            return requesting;
        }

        public void setRequesting(boolean requesting) {
            this.requesting = requesting;
        }
    }
}

/*
 * Sends shares to WeChat through its open SDK as SendMessageToWX requests. The message is either
 * plain text from the entity's description, a local image file, or a web page with a PNG
 * thumbnail. The entity's share type picks the scene, a type label plus the current time forms the
 * transaction id, and the callback's onShared runs right after sendReq returns. Images go as a
 * file URI string when the client and Android version allow; otherwise the decoded bitmap is
 * embedded with a scaled thumbnail.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.km.social.R;
import com.km.social.ShareManager;
import com.km.social.entity.KMShareEntity;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.torlebex.qmutil.TextUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;

@NBSInstrumented
public class WeChatShareHandler implements ShareHandler {
    /**
     * Thumbnail width in pixels for image shares; the height is scaled to keep the aspect ratio.
     */
    public static final int THUMB_SIZE = 120;

    /**
     * Registered with ShareManager's WeChat app id; every request and the client version check go
     * through it.
     */
    public final IWXAPI wxApi;

    public WeChatShareHandler(Activity activity) {
        wxApi = WXAPIFactory.createWXAPI(activity.getApplicationContext(),
                ShareManager.getInstance().getWeChatAppId(), true);
    }

    /**
     * The description is sent as the text. When it is empty nothing is sent and the callback is
     * not called.
     */
    @Override
    public void share(Activity activity, KMShareEntity entity, ShareManager.ShareCallback shareCallback) {
        String link = entity.getDesc();
        if (TextUtil.isEmpty(link)) {
            return;
        }

        WXTextObject textObj = new WXTextObject();
        textObj.text = link;
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = link;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("text");
        req.message = msg;
        req.scene = toWxScene(entity.getShare_type());
        wxApi.sendReq(req);

        notifyShared(shareCallback);
    }

    /**
     * Returns without a callback if the file is missing or cannot be decoded. When getImageUri
     * gives a URI, WeChat reads the file by path; otherwise the bitmap is embedded and a thumbnail
     * is built from it.
     */
    @Override
    public void shareInBackground(Activity activity, KMShareEntity entity, ShareManager.ShareCallback shareCallback) {
        String shareImgPath = entity.getImg_url();
        File file = new File(shareImgPath);
        if (!file.exists()) {
            return;
        }

        WXMediaMessage msg = new WXMediaMessage();
        String uri = getImageUri(activity, shareImgPath);
        WXImageObject imageObject;
        if (TextUtil.isEmpty(uri)) {
            Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeFile(shareImgPath);
            if (bitmap == null) {
                return;
            }

            imageObject = new WXImageObject(bitmap);
            final int bmpWidth = bitmap.getWidth();
            final int bmpHeight = bitmap.getHeight();
            // Example: a 480×800 image becomes 120×200 (800 × 120 / 480). A very wide one, such as
            // 2000×10, gives 0, which is raised to 120.
            if (THUMB_SIZE != bmpWidth) {
                int newWidth = THUMB_SIZE;
                int newHeight = bmpHeight * THUMB_SIZE / bmpWidth;
                if (0 == newHeight) {
                    newHeight = THUMB_SIZE;
                }
                // 按照目标大小生成新的位图
                Bitmap dstBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
                bitmap.recycle();
                msg.thumbData = compressToPngBytes(dstBitmap, true);
            } else {
                msg.thumbData = compressToPngBytes(bitmap, true);
            }
        } else {
            imageObject = new WXImageObject();
            imageObject.setImagePath(uri);
        }
        msg.mediaObject = imageObject;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = toWxScene(entity.getShare_type());
        wxApi.sendReq(req);

        notifyShared(shareCallback);
    }

    /**
     * PNG is lossless, so the quality value of 100 has no effect. With needRecycle true the source
     * is recycled, so callers must not use it afterwards; an error on close is only printed.
     */
    public final byte[] compressToPngBytes(Bitmap srcBitmap, boolean needRecycle) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        srcBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        if (needRecycle) {
            srcBitmap.recycle();
        }

        byte[] bitmapBytes = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmapBytes;
    }

    /**
     * A link is required. Without a thumbnail URL, the fallbacks in order are the entity's error
     * thumbnail (when non-zero), ShareManager's default and the app logo; an exception while
     * decoding jumps straight to the logo. With a URL, the image loads at 100×100 and sharing
     * happens in the callback. A downloaded bitmap is passed with needRecycle false, while locally
     * decoded ones are recycled after compression.
     */
    @Override
    public void shareWithListener(Activity activity, KMShareEntity entity, ShareManager.ShareCallback shareCallback) {
        final String shareLink = entity.getLink();
        if (TextUtil.isEmpty(shareLink)) {
            return;
        }
        final String shareThumbimage = entity.getThumbimage();
        if (TextUtil.isEmpty(shareThumbimage)) {
            Bitmap bitmap = null;
            try {
                if (0 != entity.getWxErrorThumbImg()) {
                    bitmap = NBSBitmapFactoryInstrumentation.decodeResource(activity.getResources(), entity.getWxErrorThumbImg());
                }
                if (null == bitmap) {
                    bitmap = NBSBitmapFactoryInstrumentation.decodeResource(activity.getResources(),
                            ShareManager.getInstance().getDefaultThumbRes());
                }
                if (null == bitmap) {
                    bitmap = NBSBitmapFactoryInstrumentation.decodeResource(activity.getResources(),
                            R.drawable.app_logo_roundedrectangle);
                }
            } catch (Exception e) {
                bitmap = NBSBitmapFactoryInstrumentation.decodeResource(activity.getResources(),
                        R.drawable.app_logo_roundedrectangle);
            }

            shareWebpage(entity, bitmap, true, shareCallback);
        } else {
            ImageDownloader.loadImage(activity, shareThumbimage, 100, 100, new ImageDownloader.DownloadCallback() {
                @Override
                public void onLoaded(@NonNull Uri imageUri, @NonNull Drawable drawable) {
                    Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                    shareWebpage(entity, bitmap, false, shareCallback);
                }

                @Override
                public void onFailed(Uri imageUri, Throwable exception) {
                    // 网络图片加载失败时使用默认缩略图
                    Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeResource(activity.getResources(),
                            ShareManager.getInstance().getDefaultThumbRes());
                    if (null == bitmap) {
                        bitmap = NBSBitmapFactoryInstrumentation.decodeResource(activity.getResources(),
                                R.drawable.app_logo_roundedrectangle);
                    }
                    shareWebpage(entity, bitmap, true, shareCallback);
                }
            });
        }
    }

    /**
     * 通过FileProvider生成图片文件的Uri，并授权微信读取
     *
     * @return 转换后的Uri字符串，文件不存在时为null
     */
    public final String getFileUri(Context context, File imgFile) {
        // The authority is the package name plus ".weixin.fileProvider" and must match a
        // FileProvider declared in the manifest, or getUriForFile throws. Read access is then
        // granted to the WeChat app package.
        if (imgFile != null && imgFile.exists()) {
            // 从 Android N 开始，需要通过FileProvider来生成Uri。
            Uri uri = FileProvider.getUriForFile(
                    context,
                    context.getPackageName() + ".weixin.fileProvider",
                    imgFile);
            context.grantUriPermission("com.tencent.mm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return uri.toString();
        }
        return null;
    }

    /**
     * There are three outcomes. On Nougat or later with client support it returns a content URI.
     * Below Nougat it returns the path reparsed as a string. On Nougat or later without support it
     * returns null, which makes shareInBackground embed the bitmap instead.
     */
    public final String getImageUri(Context context, String imagePath) {
        if (isWxApiSupportFileUri() && isAboveNougat()) {
            return getFileUri(context, new File(imagePath));
        } else if (!isAboveNougat()) {
            return Uri.parse(imagePath).toString();
        }
        return null;
    }

    public final void shareWebpage(KMShareEntity entity, Bitmap bitmap, boolean needRecycle, ShareManager.ShareCallback shareCallback) {
        //创建多媒体对象
        WXWebpageObject webpage = new WXWebpageObject();

        //通过多媒体对象，创建消息
        webpage.webpageUrl = entity.getLink();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = entity.getTitle();
        msg.description = entity.getDesc();
        Bitmap thumb = bitmap;
        msg.thumbData = compressToPngBytes(thumb, needRecycle);

        //通过req发送消息
        SendMessageToWX.Req req2 = new SendMessageToWX.Req();
        req2.transaction = buildTransaction("webpage");
        req2.message = msg;
        req2.scene = toWxScene(entity.getShare_type());
        wxApi.sendReq(req2);

        notifyShared(shareCallback);
    }

    public final void notifyShared(ShareManager.ShareCallback shareCallback) {
        if (shareCallback != null) {
            shareCallback.onShared();
        }
    }

    /**
     * Returns the type followed by the current milliseconds, such as "img" plus that count; a null
     * type gives the milliseconds alone.
     */
    public final String buildTransaction(final String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) : type
                + System.currentTimeMillis();
    }

    public boolean isAboveNougat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /**
     * 版本判断：支持时，应用内部的图片路径需要FileProvider转化为content://路径
     */
    public final boolean isWxApiSupportFileUri() {
        // Compares the installed client's supported API level against a fixed threshold;
        // getImageUri uses the answer to choose the image route.
        return wxApi.getWXAppSupportAPI() >= 0x27000D00;
    }

    /**
     * A share type of 1 selects the Timeline scene; every other value, including 0 and unknown
     * ones, selects Session.
     */
    public final int toWxScene(int shareType) {
        if (1 == shareType) {
            return SendMessageToWX.Req.WXSceneTimeline;
        } else {
            return SendMessageToWX.Req.WXSceneSession;
        }
    }
}

/*
 * Sends share content to QQ Zone through one Tencent client, built at construction with the app id
 * and file provider authority from ShareManager. shareWithListener sends a link with a title, a
 * summary and one thumbnail. shareInBackground publishes a single image, and share publishes text
 * only. After each SDK call, the callback's onShareStart runs.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;

import com.km.social.ShareManager;
import com.km.social.entity.KMShareEntity;
import com.tencent.tauth.Tencent;
import com.torlebex.qmutil.TextUtil;

import java.util.ArrayList;

public class QqShareHandler2 implements ShareHandler {
   public final Tencent tencentClient;

   public QqShareHandler2(Activity activity){
      tencentClient = Tencent.createInstance(ShareManager.getInstance().getQqAppId(),activity.getApplicationContext(),ShareManager.getInstance().getFileProviderAuthority());
   }

   @Override
   public void shareWithListener(Activity activity, KMShareEntity entity, ShareManager.ShareCallback callback){
      String url = entity.getLink();
      // Without a link nothing is sent and the callback is never notified.
      if (TextUtil.isEmpty(url)) {
         return;
      }
      Bundle bundle = new Bundle();
      bundle.putInt("req_type", 1);
      bundle.putString("title", entity.getTitle());
      bundle.putString("summary", entity.getDesc());
      bundle.putString("targetUrl", url);
      ArrayList<String> imgs = new ArrayList<String>();
      // Thumbnail fallback order: the entity thumbnail, then the QQ error thumbnail, then
      // ShareManager's default image, so the list always holds exactly one entry.
      if (!TextUtil.isEmpty(entity.getThumbimage())) {
         imgs.add(entity.getThumbimage());
      } else if (TextUtil.isNotEmpty(entity.getQqErrorThumbImg())) {
         imgs.add(entity.getQqErrorThumbImg());
      } else {
         imgs.add(ShareManager.getInstance().getDefaultShareImage());
      }
      bundle.putStringArrayList("imageUrl", imgs);
      tencentClient.shareToQzone(activity, bundle, callback);
      notifyCallback(callback);
   }

   @Override
   public void shareInBackground(Activity activity, KMShareEntity entity, ShareManager.ShareCallback callback){
      String image = entity.getImg_url();
      // Without an image URL the call returns without notifying the callback.
      if (TextUtil.isEmpty(image)) {
         return;
      }
      ArrayList<String> imageUrls = new ArrayList<String>();
      imageUrls.add(image);

      Bundle bundle = new Bundle();
      bundle.putInt("req_type", 3);
      bundle.putStringArrayList("imageUrl", imageUrls);
      tencentClient.publishToQzone(activity, bundle, callback);
      notifyCallback(callback);
   }

   /**
    * 以纯文本的方式推送至QQ空间
    * @param activity 上下文
    * @param entity 数据实体
    * @param callback 回调
    */
   @Override
   public void share(Activity activity, KMShareEntity entity, ShareManager.ShareCallback callback){
      String text = entity.getDesc();
      Bundle bundle = new Bundle();
      bundle.putInt("req_type", 3);
      bundle.putString("summary", text);
      tencentClient.publishToQzone(activity, bundle, callback);
      notifyCallback(callback);
   }

   /**
    * onShareStart fires right after the request is handed to the SDK, not when the share finishes;
    * a null callback is skipped.
    */
   public final void notifyCallback(ShareManager.ShareCallback callback) {
      if (callback != null) {
         callback.onShareStart();
      }
   }
}

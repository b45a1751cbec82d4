/*
 * Loads values from the "sdk-config" preference store in a task on FastCatExecutor and writes some
 * of them back, while the caller blocks on a one-shot latch until that task ends. The constructor
 * opens the store and its editor. loadAndWait then reads CRT, SERIAL, the privacy-permission flag
 * and the history entity, collects device info, and commits only the values that are set.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dalsavel.reader.app.MainApplication;
import com.dalsavel.reader.utils.CommonMethod;
import com.torlebex.qmapp.bugly.BuglyParams;

import java.util.concurrent.CountDownLatch;

public class SdkConfigLoader
{
   /**
    * The count is one and is never reset, so after the first loadAndWait finishes, later calls
    * return from await without waiting for their own task.
    */
   public CountDownLatch doneLatch = new CountDownLatch(1);
   public PreferenceStore2 configStore;
   public SharedPreferences.Editor editor;


   @SuppressLint("CommitPrefEdits")
   public SdkConfigLoader()
   {
      if (configStore == null)
      {
         configStore = SdkConfigRegistry.getInstance().getStore(MainApplication.getContext(), "sdk-config");
         editor =configStore.getAllPreferences().edit();
      }
   }

   public void loadAndWait(final Context context)
   {
      FastCatExecutor.getInstance().execute(new Runnable() {
         @Override
         public void run() {
            try {
               final int crt = configStore.getInt("CRT", 0);
               final String serial = configStore.getString("SERIAL", "");
               boolean hasPermission = CommonMethod.hasPrivacyPermission();
               final BuglyParams.HistoryVersionEntity entity = BuglyParams.loadHistoryEntity();
               DeviceInfoCollector.collect(context);
               if (crt == 1) {
                  // CRT is written back only when its value is 1; any other value leaves the key
                  // untouched.
                  editor.putInt("CRT", 1).commit();
               }
               // An empty or missing serial is not written.
               if (!TextUtils.isEmpty(serial)) {
                  editor.putString("SERIAL", serial).commit();
               }

               if (entity != null) {
                  BuglyParams.saveHistoryEntity(entity);
               }

               if (hasPermission) {
                  editor.putBoolean("PERMISSION_PRIVACY_TIPS", true).commit();
               }

            } catch (Exception ex) {
               //ignore
            }
            // This is counted down outside the try, so an exception above still releases the
            // waiting caller; without it, await would block that thread forever.
            if (doneLatch != null) {
               doneLatch.countDown();
            }
         }
      });
      //等待线程执行结束
      try {
         doneLatch.await();
      } catch (Exception ex) {
         //ignore
      }
   }
}

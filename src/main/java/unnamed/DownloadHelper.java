package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dalsavel.reader.download.DownLoadIntentService;
import com.torlebex.qmsdk.tools.SetToast;
import com.xk.qreader.R;

/**
 * Starts a file download (an app package a web page links to) in {@link DownLoadIntentService},
 * which shows its progress as a notification and offers the finished file for install.
 */
public class DownloadHelper {

    /**
     * @param fileName  the name the notification shows
     * @param needToast tell the user at once that the download is under way
     */
    public static void download(Context context, String fileName, String url, boolean needToast) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, DownLoadIntentService.class);
        intent.putExtra("download_url", url);
        intent.putExtra("download_filename", fileName);
        context.startService(intent);
        if (needToast) {
            SetToast.setToastStrShort(context, context.getString(R.string.downloading_toast_text));
        }
    }

    public static void startDownload(Context context, String fileName, String url, boolean needToast) {
        download(context, fileName, url, needToast);
    }
}

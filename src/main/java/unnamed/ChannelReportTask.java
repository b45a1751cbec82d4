package unnamed;

import android.text.TextUtils;

import com.tencent.bugly.crashreport.CrashReport;

/**
 * Launch step: hands the install channel to the crash reports and to the app's context holder.
 */
public class ChannelReportTask extends BaseInitTask {
    public final String channel;

    public ChannelReportTask(String channel) {
        this.channel = channel;
    }

    @Override
    public void run() {
        if (TextUtils.isEmpty(channel)) {
            return;
        }
        AppContextHolder.channel = channel;
        CrashReport.setAppChannel(context, channel);
    }
}

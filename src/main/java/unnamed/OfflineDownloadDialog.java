package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torlebex.qmreader.R;
import com.torlebex.qmres.dialog.AbstractCustomDialog;

/**
 * Shown when listening to a text book needs the offline voice that is not on the device yet: it
 * downloads the current offline voice as soon as it shows and tells the listener the result
 * (downloaded, or failed / cancelled by the cancel button).
 */
public class OfflineDownloadDialog extends AbstractCustomDialog implements View.OnClickListener {

    public TextView progressText;
    public ProgressBar progressBar;
    public View cancelView;
    public DownloadResultListener resultListener;
    public VoiceDownloader downloader = new VoiceDownloader();
    /**
     * Raised once the result was told (also by the cancel button), so a late end of the download
     * no longer reports.
     */
    public boolean finished;

    public OfflineDownloadDialog(Activity activity) {
        super(activity);
    }

    public void setResultListener(DownloadResultListener listener) {
        this.resultListener = listener;
    }

    @Override
    public View createDialogView(Activity activity) {
        View view = LayoutInflater.from(activity).inflate(R.layout.voice_download_progress_dialog_layout, null);
        progressText = view.findViewById(R.id.voice_download_progress);
        progressBar = view.findViewById(R.id.progress_bar);
        cancelView = view.findViewById(R.id.voice_download_cancel);
        cancelView.setOnClickListener(this);
        return view;
    }

    @Override
    public void showDialog() {
        super.showDialog();
        finished = false;
        showProgress(0);
        downloader.download(OfflineVoiceManager.getInstance().getVoiceType(), new VoiceDownloader.DownloadCallback() {
            @Override
            public void progress(DownloadEntity entity) {
                if (entity.getTotalSize() > 0) {
                    showProgress((int) (entity.getDownloadedSize() * 100 / entity.getTotalSize()));
                }
            }

            @Override
            public void taskEnd(DownloadEntity entity) {
                finish(true, false);
            }

            @Override
            public void taskError(DownloadEntity entity) {
                finish(false, false);
            }
        });
    }

    public final void showProgress(int percent) {
        if (progressText != null) {
            progressBar.setProgress(percent);
            progressText.setText(mContext.getString(R.string.voice_download_progress, percent));
        }
    }

    public final void finish(boolean result, boolean hasCancelled) {
        if (finished) {
            return;
        }
        finished = true;
        dismissDialog();
        if (resultListener != null) {
            resultListener.onResult(result, hasCancelled);
        }
    }

    @Override
    public void onClick(View v) {
        finish(false, true);
    }

    public interface DownloadResultListener {

        void onResult(boolean result, boolean hasCancelled);
    }
}

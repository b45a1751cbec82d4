package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torlebex.qmreader.R;
import com.torlebex.qmreader.ReaderUtil;
import com.torlebex.qmres.dialog.AbstractCustomDialog;

/**
 * Shows how far the download of the chosen voice has come (the data is the percent as text). The
 * cancel button closes it and tells the listener; a failed download shows the failure and leaves
 * only the cancel button.
 */
public class DownloadProgressDialog extends AbstractCustomDialog<String> implements View.OnClickListener {

    public TextView progressText;
    public ProgressBar progressBar;
    public View cancelView;
    public DownloadActionListener downloadListener;

    public DownloadProgressDialog(Activity activity) {
        super(activity);
    }

    public void setDownloadListener(DownloadActionListener listener) {
        this.downloadListener = listener;
    }

    @Override
    public View createDialogView(Activity activity) {
        View view = LayoutInflater.from(activity).inflate(R.layout.voice_download_progress_dialog_layout, null);
        progressText = view.findViewById(R.id.voice_download_progress);
        progressBar = view.findViewById(R.id.progress_bar);
        cancelView = view.findViewById(R.id.voice_download_cancel);
        cancelView.setOnClickListener(this);
        showProgress(mData);
        return view;
    }

    /**
     * The percent downloaded, "0" to "100".
     */
    @Override
    public void setData(String progress) {
        super.setData(progress);
        showProgress(progress);
    }

    public final void showProgress(String progress) {
        if (progressText == null || progress == null) {
            return;
        }
        int percent = ReaderUtil.parseIntOrMinusOne(progress);
        if (percent < 0) {
            return;
        }
        progressBar.setProgress(percent);
        progressText.setText(mContext.getString(R.string.voice_download_progress, percent));
    }

    /**
     * The download failed: the dialog says so and waits for the cancel button.
     */
    public void stopDownload() {
        if (progressText != null) {
            progressText.setText(R.string.voice_download_failed);
        }
    }

    @Override
    public void onClick(View v) {
        dismissDialog();
        if (downloadListener != null) {
            downloadListener.onCancel();
        }
    }

    public interface DownloadActionListener {

        void onCancel();
    }
}

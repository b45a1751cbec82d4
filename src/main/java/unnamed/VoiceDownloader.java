package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.torlebex.qmreader.bridge.app.entity.VoiceListInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads an offline voice of the speech engine into OfflineVoiceManager's folder: the voice's
 * speech model (its voice_url) and, when it is not there yet, the text model all voices share (the
 * offline voice url). The callback hears the progress and the end on the main thread.
 */
public class VoiceDownloader {

    public final OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(new ApiFactory.BackendServerInterceptor())
            .build();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * An id that is not among the offline voices, or a voice without a download address, fails
     * at once.
     */
    public void download(final String voiceId, final DownloadCallback callback) {
        final OfflineVoiceManager voices = OfflineVoiceManager.getInstance();
        VoiceListInfo voice = OfflineVoiceManager.findVoiceById(voices.getOfflineVoiceLists(), voiceId);
        final DownloadEntity entity = new DownloadEntity();
        entity.setUrl(voice != null ? voice.getVoice_url() : null);
        if (voice == null || TextUtils.isEmpty(voice.getVoice_url()) || TextUtils.isEmpty(voice.getSpeech_file())) {
            callback.taskError(entity);
            return;
        }
        String basePath = voices.getBasePath();
        final List<String[]> files = new ArrayList<>();
        files.add(new String[]{voice.getVoice_url(), basePath + voice.getSpeech_file()});
        String textUrl = voices.getOfflineVoiceUrl();
        if (!TextUtils.isEmpty(voice.getText_file()) && !new File(basePath + voice.getText_file()).exists()
                && !TextUtils.isEmpty(textUrl)) {
            // The offline voice url is kept as the folder of the text model (saveVoiceData).
            files.add(new String[]{textUrl + "/" + voice.getText_file(), basePath + voice.getText_file()});
        }
        entity.setTargetFilePath(basePath + voice.getSpeech_file());
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                try {
                    for (String[] file : files) {
                        fetch(file[0], new File(file[1]), entity, callback);
                    }
                    voices.buildPathMaps();
                    post(callback, entity, true);
                } catch (IOException e) {
                    post(callback, entity, false);
                }
            }
        });
    }

    /**
     * Writes to a ".tmp" file first, so a broken download never leaves a half file under the
     * voice's name.
     */
    public final void fetch(String url, File target, final DownloadEntity entity, final DownloadCallback callback) throws IOException {
        File parent = target.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("can't create " + parent);
        }
        File temp = new File(target.getPath() + ".tmp");
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("download failed: " + response.code());
            }
            entity.setTotal(body.contentLength());
            entity.setSoFar(0);
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int read;
                long lastPercent = -1;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    entity.setSoFar(entity.getDownloadedSize() + read);
                    // Told once per whole percent, so a large file does not flood the main thread.
                    long percent = entity.getTotalSize() > 0 ? entity.getDownloadedSize() * 100 / entity.getTotalSize() : -1;
                    if (percent == lastPercent) {
                        continue;
                    }
                    lastPercent = percent;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.progress(entity);
                        }
                    });
                }
            }
        }
        if (target.exists() && !target.delete() || !temp.renameTo(target)) {
            throw new IOException("can't move " + temp + " to " + target);
        }
    }

    public final void post(final DownloadCallback callback, final DownloadEntity entity, final boolean success) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    callback.taskEnd(entity);
                } else {
                    callback.taskError(entity);
                }
            }
        });
    }

    public abstract static class DownloadCallback {

        public abstract void progress(DownloadEntity entity);

        public abstract void taskEnd(DownloadEntity entity);

        public abstract void taskError(DownloadEntity entity);
    }
}

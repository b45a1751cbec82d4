/*
 * Static helpers that post download status messages to the MessageDispatcher singleton. Each
 * returns true when it posted a message and false when it posted none. There are three cases: a
 * path conflict reported by the validator, a target file that already exists, and a completed
 * model the validator reports active. The nested interfaces declare factories and validators for
 * file writers, streams, validation, message creation and the model store. A process-wide Context
 * is held in a static field set through setAppContext.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;

import com.liulishuo.filedownloader.model.FileDownloadModel;

import java.io.File;
import java.io.IOException;

public class DownloadMessageHelper {

    /**
     * Keeps whatever Context setAppContext last received for as long as the class is loaded; the
     * lint warning for that is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    public static Context appContext;

    public static boolean sendErrorMessage(final int id, final long soFarBytes, final String path, final String url,
                                           final DownloadTaskMonitor fileValidator) {
        // A null url or path returns false before the validator is consulted.
        if (url == null || path == null) {
            return false;
        }
        // Any nonzero code counts as a conflict. The message carries the code, path and url in a
        // DownloadConflict, together with the bytes written so far.
        final int validateErrCode = fileValidator.checkPath(path, id);
        if (validateErrCode != 0) {
            MessageDispatcher.getInstance().dispatch(com.liulishuo.filedownloader.message.a_2.b(
                    id, soFarBytes, new DownloadConflict(validateErrCode, path, url)));
            return true;
        }
        return false;
    }

    public static boolean sendExistingFileMessage(final int id, final String targetFilePath,
                                                  final boolean forceReDownload, final boolean reuseFinished) {
        // When a re-download is forced, an existing file is ignored and no message is sent.
        if (forceReDownload) {
            return false;
        }
        if (targetFilePath != null) {
            final File file = new File(targetFilePath);
            if (file.exists()) {
                MessageDispatcher.getInstance().dispatch(com.liulishuo.filedownloader.message.a_2.a(id, file, reuseFinished));
                return true;
            }
        }
        return false;
    }

    public static boolean sendCompletedMessage(final int id, final FileDownloadModel model,
                                               final DownloadTaskMonitor fileValidator, boolean reused) {
        // Dispatches only when isActive accepts the model. The reused flag is passed into the
        // message unchanged.
        if (fileValidator.isActive(model)) {
            MessageDispatcher.getInstance().dispatch(com.liulishuo.filedownloader.message.a_2.d(
                    id, model.j(), model.n(), reused));
            return true;
        }
        return false;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static void setAppContext(Context context) {
        DownloadMessageHelper.appContext = context;
    }

    public interface FileWriterFactory {

        boolean supportSeek();

        DownloadFileWriter createWriter(File file) throws IOException;
    }

    public interface FileStreamCreator {
        FileStream create(String path) throws IOException;
    }

    public interface FileValidator {
        int validateFile(final String path, final String url, final boolean forceReValidate);

        int validateTask(final int id, final String path, final String url, final boolean forceReValidate);
    }

    public interface MessageFactory {

        int createMessage(final int id, final String path, final String url, final long totalBytes);

    }

    public interface ModelProvider {
        ModelStore getModel();
    }
}

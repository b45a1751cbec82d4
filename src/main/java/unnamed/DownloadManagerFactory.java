/*
 * create builds one ManagerDownloadService on the application context, then returns it on every
 * later call. The service passes most calls straight to DownloadManager. It wraps each
 * TaskListener in a ListenerAdapter stored in adapters, so the same adapter is registered and
 * later found again for removal. Each engine event's DownloadEntity is turned into a
 * DownloadEntity2 by toEntity2. startTask only records the url; the download begins when
 * isDownloaded is called with that url, file name and directory. If the file is already there,
 * isDownloaded reports completion to the waiting listener instead.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Makes the DownloadService the reader's font and wallpaper models use: a front over the app's
 * DownloadManager. A task started by url waits for its target (isDownloaded(url, name, dir)
 * names it) and then downloads there; each TaskListener hears the events of its url.
 */
public class DownloadManagerFactory {

    /**
     * volatile makes the double-checked locking in create work: a thread that sees a non-null
     * instance also sees it fully built.
     */
    public static volatile DownloadService instance;

    public static DownloadService create(Context context) {
        if (instance == null) {
            synchronized (DownloadManagerFactory.class) {
                if (instance == null) {
                    // The application context is kept, so the single service never holds on to an
                    // Activity.
                    instance = new ManagerDownloadService(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Turns the engine's entity into the one the TaskListener callbacks take.
     */
    public static DownloadEntity2 toEntity2(DownloadEntity entity) {
        // A new DownloadEntity2 is built for each event. sizeText becomes the progress status,
        // total the content length, progress the current offset, path the save directory and
        // targetFilePath the save path.
        DownloadEntity2 entity2 = new DownloadEntity2();
        entity2.setId(entity.getId());
        entity2.setUrl(entity.getUrl());
        entity2.setFileName(entity.getFilename());
        entity2.setStatus(entity.getStatus());
        entity2.setProgressStatus(entity.getSizeText());
        entity2.setContentLength(entity.getTotal());
        entity2.setCurrentOffset(entity.getProgress());
        entity2.setSaveDirectoryPath(entity.getPath());
        entity2.setSavePath(entity.getTargetFilePath());
        return entity2;
    }

    /**
     * Hands the engine's events on to one TaskListener.
     */
    public static class ListenerAdapter implements DownloadListener2 {
        public final TaskListener taskListener;

        public ListenerAdapter(TaskListener taskListener) {
            this.taskListener = taskListener;
        }

        @Override
        public void pending(DownloadEntity entity) {
            taskListener.pending(toEntity2(entity));
        }

        @Override
        public void progress(DownloadEntity entity) {
            taskListener.progress(toEntity2(entity));
        }

        @Override
        public void pause(DownloadEntity entity) {
            taskListener.pause(toEntity2(entity));
        }

        @Override
        public void taskStart(DownloadEntity entity) {
            taskListener.taskStart(toEntity2(entity));
        }

        @Override
        public void taskEnd(DownloadEntity entity) {
            taskListener.taskEnd(toEntity2(entity));
        }

        @Override
        public void taskError(DownloadEntity entity) {
            taskListener.taskError(toEntity2(entity));
        }

        @Override
        public void warn(DownloadEntity entity) {
            taskListener.warn(toEntity2(entity));
        }
    }

    public static class ManagerDownloadService implements DownloadService {
        public final Context context;
        public final DownloadManager manager;
        /**
         * Urls whose start was asked for and whose target is not named yet, with their listener.
         */
        public final Map<String, TaskListener> waitingTasks = new ConcurrentHashMap<>();
        /**
         * Urls whose start was asked for without a listener and whose target is not named yet.
         */
        private final Set<String> waitingUrls = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
        /**
         * The manager only knows the adapters, so this map is how removeListener and isDownloaded
         * find which adapter to unregister for a given TaskListener.
         */
        public final Map<TaskListener, ListenerAdapter> adapters = new ConcurrentHashMap<>();
        public DownloadCallback downloadCallback;
        public boolean autoDownload;
        public boolean wifiOnly;

        public ManagerDownloadService(Context context) {
            this.context = context;
            this.manager = DownloadManager.getInstance(context);
            // Nothing else sets the engine up before the reader's first font or wallpaper
            // download.
            if (context instanceof Application) {
                DownloadEngine.init((Application) context);
            }
        }

        /**
         * Returns the adapter already made for this listener, or makes and stores one. Adding the
         * same listener again therefore hands the manager the same adapter object.
         */
        public final ListenerAdapter adapterOf(TaskListener taskListener) {
            ListenerAdapter adapter = adapters.get(taskListener);
            if (adapter == null) {
                adapter = new ListenerAdapter(taskListener);
                adapters.put(taskListener, adapter);
            }
            return adapter;
        }

        @Override
        public void initDownloader(Application context, String appKey, String channel) {
            DownloadEngine.init(context);
        }

        @Override
        public int createTask(String taskName, String url) {
            // With an empty name, the manager picks the default directory. Otherwise the file goes
            // into DownloadConfig's download directory under taskName. Either way, the engine's
            // task id is returned.
            DownloadTask2 task = TextUtils.isEmpty(taskName) ? manager.buildTaskInDefaultDir(url)
                    : manager.createTask(url, DownloadConfig.getDownloadDir(context), taskName);
            return task.getId();
        }

        /**
         * The callers pass the link and the file's path and read the engine's status of it.
         */
        @Override
        public int queryTaskId(String url, String path) {
            return manager.getStatusByPath(url, path);
        }

        @Override
        public void addListener(String url, TaskListener taskListener) {
            // Registered with the temp flag false, whereas startTask registers with true.
            manager.addListener(url, adapterOf(taskListener), false);
        }

        @Override
        public void addGlobalListener(TaskListener taskListener) {
            manager.addGlobalListener(adapterOf(taskListener));
        }

        @Override
        public void removeListener(TaskListener taskListener) {
            // Removing the entry here means a later add for the same listener builds a fresh
            // adapter.
            ListenerAdapter adapter = adapters.remove(taskListener);
            if (adapter != null) {
                manager.removeListener(adapter);
            }
        }

        /**
         * Registers the listener for this url (until the task ends); the download starts when
         * isDownloaded names the file.
         */
        @Override
        public void startTask(String url, TaskListener taskListener, boolean startFirst) {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            if (taskListener != null) {
                manager.addListener(url, adapterOf(taskListener), true);
                // A second startTask for the same url replaces the listener kept here.
                waitingTasks.put(url, taskListener);
            } else {
                // Without a listener the url is only remembered, so isDownloaded still knows to
                // start it.
                waitingUrls.add(url);
            }
        }

        @Override
        public int setTaskPriority(int priority, String url) {
            return priority;
        }

        @Override
        public boolean pause(int id) {
            return manager.pause(id);
        }

        @Override
        public boolean pauseAll() {
            return manager.pauseAll();
        }

        @Override
        public void cancelTask(String url) {
            // Dropping the url from both waiting sets stops a later isDownloaded from starting a
            // download that was cancelled.
            waitingTasks.remove(url);
            waitingUrls.remove(url);
            manager.cancelTask(url);
        }

        @Override
        public void cancelAll() {
            waitingTasks.clear();
            waitingUrls.clear();
            manager.cancelAll();
        }

        @Override
        public boolean verifyFile(String url, String fileName, String filePath, String md5) {
            // filePath is the directory and fileName the name inside it.
            File file = new File(filePath, fileName);
            if (!file.isFile()) {
                return false;
            }
            // An empty md5 accepts any existing file. Otherwise the comparison ignores case, so an
            // upper-case digest matches the lower-case hex from fileMd5. A read failure there
            // gives an empty digest, which matches no non-empty md5.
            return TextUtils.isEmpty(md5) || md5.equalsIgnoreCase(fileMd5(file));
        }

        public static String fileMd5(File file) {
            try (InputStream in = new FileInputStream(file)) {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                // The file is hashed in 8 KB chunks, so it is never read into memory whole.
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    digest.update(buffer, 0, read);
                }
                StringBuilder hex = new StringBuilder();
                for (byte b : digest.digest()) {
                    // %02x keeps leading zeros, so byte 0x0a becomes "0a" and the 16-byte digest
                    // always gives 32 hex characters.
                    hex.append(String.format("%02x", b));
                }
                return hex.toString();
            } catch (Exception e) {
                return "";
            }
        }

        /**
         * True when dir/fileName is there. Otherwise a start waiting for this url begins now,
         * into that file.
         */
        @Override
        public boolean isDownloaded(String url, String fileName, String dir) {
            File file = new File(dir, fileName);
            // Both waiting entries are taken out before the file check. A url therefore starts at
            // most once per startTask, even if isDownloaded is called again. An empty url touches
            // neither set.
            TaskListener waiting = TextUtils.isEmpty(url) ? null : waitingTasks.remove(url);
            boolean waitingBare = !TextUtils.isEmpty(url) && waitingUrls.remove(url);
            // A zero-length file counts as not downloaded, so the download still starts.
            if (file.isFile() && file.length() > 0) {
                if (waiting != null) {
                    // The waiting listener is unregistered and then told taskEnd with an entity
                    // built here, whose offset equals its length. It sees a finished download
                    // without the engine running; id and status stay at their defaults.
                    ListenerAdapter adapter = adapters.remove(waiting);
                    if (adapter != null) {
                        manager.removeListener(adapter);
                    }
                    DownloadEntity2 entity = new DownloadEntity2();
                    entity.setUrl(url);
                    entity.setFileName(fileName);
                    entity.setSaveDirectoryPath(dir);
                    entity.setSavePath(file.getPath());
                    entity.setContentLength(file.length());
                    entity.setCurrentOffset(file.length());
                    waiting.taskEnd(entity);
                }
                return true;
            }
            if (waiting != null || waitingBare) {
                // The url also serves as the key the manager stores the download under, which is
                // what getFilePath looks up later.
                manager.startTask(url, url, fileName, dir);
            }
            return false;
        }

        @Override
        public boolean canStart(DownloadTask2 task) {
            // A task without a url can never start, whatever the network.
            if (task == null || TextUtils.isEmpty(task.getUrl())) {
                return false;
            }
            if (!wifiOnly) {
                return true;
            }
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
            // With wifiOnly on, only a connected Wi-Fi network allows a start. Mobile data, no
            // active network or a missing ConnectivityManager all refuse it.
            return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
        }

        @Override
        public void setAutoDownload(boolean autoDownload) {
            this.autoDownload = autoDownload;
        }

        @Override
        public void setWifiOnly(boolean wifiOnly) {
            this.wifiOnly = wifiOnly;
        }

        @Override
        public void setDownloadCallback(DownloadCallback downloadCallback) {
            this.downloadCallback = downloadCallback;
        }

        @Override
        public String getFilePath(String url) {
            // Downloads begun through isDownloaded are keyed by their url, so passing that url
            // here finds their path.
            return manager.getPathByKey(url);
        }
    }
}

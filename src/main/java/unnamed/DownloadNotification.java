package unnamed;

/**
 * What a download's notification shows: its id, the texts, the small icon, and the state of the
 * download (status 0 running or done, any other value failed; progress in whole percent). A
 * finished download names its local file, which the notification offers to install; an
 * auto-installed package (the app's own update) is verified before it is installed.
 */
public class DownloadNotification {
    public int notifyId;
    public String ticker;
    public String title;
    public String content;
    public int smallIcon;
    public String channelId;
    public int status;
    public int progress;
    public String localPath;
    public String fileName;
    public String mirrorUrl;
    public String originUrl;
    public String extra;
    public String callback;
    public boolean autoInstall;

    public int getNotifyId() {
        return notifyId;
    }

    public String getTicker() {
        return ticker;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getSmallIcon() {
        return smallIcon;
    }

    public String getChannelId() {
        return channelId;
    }

    public int getStatus() {
        return status;
    }

    public int getProgress() {
        return progress;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getMirrorUrl() {
        return mirrorUrl;
    }

    public String getOriginUrl() {
        return originUrl;
    }

    /**
     * The package installs on its own once downloaded (the app's update), so it is checked first.
     */
    public boolean needVerifyApk() {
        return autoInstall;
    }

    /**
     * The download manager's and the download service's builders name some fields differently
     * (setId / setNotificationId, setState / setStatus, setFilename / setFileName); each pair sets
     * the same field.
     */
    public static class NotificationBuilder {
        private final DownloadNotification notification = new DownloadNotification();

        public NotificationBuilder setId(int id) {
            notification.notifyId = id;
            return this;
        }

        public NotificationBuilder setNotificationId(int id) {
            return setId(id);
        }

        public NotificationBuilder setTicker(String ticker) {
            notification.ticker = ticker;
            return this;
        }

        public NotificationBuilder setTitle(String title) {
            notification.title = title;
            return this;
        }

        public NotificationBuilder setContent(String content) {
            notification.content = content;
            return this;
        }

        public NotificationBuilder setSmallIcon(int smallIcon) {
            notification.smallIcon = smallIcon;
            return this;
        }

        public NotificationBuilder setState(int status) {
            notification.status = status;
            return this;
        }

        public NotificationBuilder setStatus(int status) {
            return setState(status);
        }

        public NotificationBuilder setProgress(int progress) {
            notification.progress = progress;
            return this;
        }

        public NotificationBuilder setFilePath(String filePath) {
            notification.localPath = filePath;
            return this;
        }

        public NotificationBuilder setFilename(String fileName) {
            notification.fileName = fileName;
            return this;
        }

        public NotificationBuilder setFileName(String fileName) {
            return setFilename(fileName);
        }

        public NotificationBuilder setExtra(String extra) {
            notification.extra = extra;
            return this;
        }

        public NotificationBuilder setCallback(String callback) {
            notification.callback = callback;
            return this;
        }

        public NotificationBuilder setAutoInstall(boolean autoInstall) {
            notification.autoInstall = autoInstall;
            return this;
        }

        public DownloadNotification build() {
            return notification;
        }
    }
}

package unnamed;

/**
 * The download callbacks a DownloadService is given (setDownloadCallback): the service keeps it
 * for the events of its downloads. No part of the app asks anything of it beyond being kept.
 */
public interface DownloadCallback {
}

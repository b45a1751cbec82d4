package unnamed;

/**
 * Rewrites a download's url before the download starts (DownloadManager.setUrlProcessor); the
 * download is kept under the url as the caller gave it.
 */
public interface UrlConverter {

    String convert(String url);
}

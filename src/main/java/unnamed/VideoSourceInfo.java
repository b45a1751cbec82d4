/*
 * Plain holder of a video's URL, title, cover, referer, user agent and player type.
 */
package unnamed;

public class VideoSourceInfo {
    public String cover;
    public String referer;
    public String title;
    public String url;
    public String userAgent;
    public tv.danmaku.ijk.media.player.a_2 playerType;
}

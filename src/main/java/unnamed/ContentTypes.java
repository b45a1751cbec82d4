/*
 * String constants, each a distinct lowercase snake_case tag for a kind of content: plain text,
 * three image sources, text with image, links, media, emoji, files and mini-program messages. Code
 * comparing tags sees these values, not the field names.
 */
package unnamed;

public class ContentTypes {
    public static final String text           = "text";            // 纯文本
    public static final String localImage     = "local_image";     // 本地图片
    public static final String httpImage      = "http_image";      // 网络图片
    public static final String base64Image    = "base64_image";    // base64图片
    /**
     * A separate tag for the combined case, not shared with the text or image tags.
     */
    public static final String textAndImage   = "text_and_image";  // 文字和图片

    public static final String link           = "link";            // 链接
    public static final String music          = "music";           // 音乐
    public static final String video          = "video";           // 视频

    /**
     * The value keeps the field's spelling exactly, so any code matching this tag must use the
     * same characters.
     */
    public static final String linkNoDiscript  = "link_no_discript";  // 无描述的链接
    public static final String emoji           = "emoji";             // 表情信息

    public static final String file        = "file";        // 文件信息
    public static final String minapp      = "minapp";      // 小程序消息
}

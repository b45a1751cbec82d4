// Stand-in for Tencent's QQ Connect SDK (com.tencent.connect.share), which this build does not
// have: the keys and kinds of a QQ share's parameters (the stand-in Tencent shares nothing).
package com.tencent.connect.share;

public class QQShare {

    public static final String SHARE_TO_QQ_KEY_TYPE = "req_type";
    public static final String SHARE_TO_QQ_TITLE = "title";
    public static final String SHARE_TO_QQ_SUMMARY = "summary";
    public static final String SHARE_TO_QQ_TARGET_URL = "targetUrl";
    public static final String SHARE_TO_QQ_IMAGE_URL = "imageUrl";
    public static final String SHARE_TO_QQ_IMAGE_LOCAL_URL = "imageLocalUrl";

    /** A link with a title, summary and image. */
    public static final int SHARE_TO_QQ_TYPE_DEFAULT = 1;
    /** A local image only. */
    public static final int SHARE_TO_QQ_TYPE_IMAGE = 5;
}

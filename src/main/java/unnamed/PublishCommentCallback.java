/*
 * Last step of the paragraph comment flow: after the permission check succeeds, opens the
 * paragraph comment publish page. It combines the IDs, offset and text held by ParaCommentCallback
 * with the p and c values of the fetched bean.
 */
package unnamed;

import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmreader.reader.model.response.ParaCommentResponse;

public class PublishCommentCallback extends TaskCallback<Boolean> {
    public final ParaCommentCallback commentCallback;
    public final ParaCommentResponse.DataBean.ChapterBean.ParaCommentBean paraCommentBean;

    public PublishCommentCallback(final ParaCommentCallback commentCallback, final ParaCommentResponse.DataBean.ChapterBean.ParaCommentBean paraCommentBean) {
        this.commentCallback = commentCallback;
        this.paraCommentBean = paraCommentBean;
    }

    @Override
    public void onTaskSuccess(final Boolean data) {
        BridgeManager.getPageRouterBridge().startParagraphCommentPublishActivity(commentCallback.fbReader, commentCallback.bookId,
                commentCallback.chapterId, commentCallback.chapterMd5, paraCommentBean.getP(),
                paraCommentBean.getC(), commentCallback.offset, commentCallback.content);
    }
}

/*
 * Receives the paragraph-comment lookup for a selection. When the result has a non-empty p, it
 * asks the comment manager to check commenting permission and passes a PublishCommentCallback that
 * holds this object and the result. The constructor keeps the book and chapter IDs, the chapter
 * hash, the offset and the selected text in public final fields. The follow-up callback reads
 * those fields to open the publish page.
 */
package unnamed;

import android.text.TextUtils;

import com.torlebex.qmreader.reader.manager.ParaCommentManager;
import com.torlebex.qmreader.reader.model.response.ParaCommentResponse;

import org.geometerplus.android.fbreader.FBReader;

public class ParaCommentCallback extends TaskCallback<ParaCommentResponse.DataBean.ChapterBean.ParaCommentBean> {
    public final SelectionActionListener actionListener;
    public final ParaCommentManager paraCommentManager;
    public final FBReader fbReader;
    public final String bookId;
    public final String chapterId;
    public final String chapterMd5;
    public final String offset;
    public final String content;

    public ParaCommentCallback(final SelectionActionListener actionListener, final ParaCommentManager paraCommentManager, final FBReader fbReader, String bookId, final String chapterId, final String chapterMd5, final String offset, final String content) {
        this.actionListener = actionListener;
        this.paraCommentManager = paraCommentManager;
        this.fbReader = fbReader;
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.chapterMd5 = chapterMd5;
        this.offset = offset;
        this.content = content;
    }

    @Override
    public void onTaskSuccess(final ParaCommentResponse.DataBean.ChapterBean.ParaCommentBean data) {
        // An empty p ends the flow with no permission check and no page; data itself is
        // dereferenced without a null check.
        if (TextUtils.isEmpty(data.getP())) {
            return;
        }
        // The bean travels to the next callback unchanged, because its p and c values are needed
        // to open the page.
        paraCommentManager.checkCommentPermission(fbReader, new PublishCommentCallback(this, data));
    }
}

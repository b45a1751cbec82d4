/*
 * Final step of the paragraph-comment chain, run when the login check and publish step started by
 * ParaCommentFetchCallback reports success. It opens the paragraph comment publish page through
 * the page-router bridge. The selection context comes from the fetch callback's fields, and the
 * getP() and getC() values come from the fetched bean.
 */
package com.torlebex.newreader.selection;

import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmreader.bridge.reader.IPageRouterBridge;
import com.torlebex.qmreader.reader.model.response.ParaCommentResponse;

import org.geometerplus.android.fbreader.FBReader;

import unnamed.DataCallback;

public class ParaCommentPublishCallback extends DataCallback<Boolean> {
    final ParaCommentFetchCallback fetchCallback;
    final ParaCommentResponse.DataBean.ChapterBean.ParaCommentBean paraCommentBean;

    public ParaCommentPublishCallback(ParaCommentFetchCallback fetchCallback,
                                      ParaCommentResponse.DataBean.ChapterBean.ParaCommentBean paraCommentBean) {
        this.fetchCallback = fetchCallback;
        this.paraCommentBean = paraCommentBean;
    }

    @Override
    public void onTaskSuccess(Boolean result) {
        IPageRouterBridge pageRouterBridge = BridgeManager.getPageRouterBridge();
        FBReader reader = fetchCallback.reader;
        // The arguments are positional: reader, bookId, chapterId, chapterMd5, getP(), getC(),
        // offset and content. Swapping two strings compiles but sends wrong data to the page.
        pageRouterBridge.startParagraphCommentPublishActivity(
                reader,
                fetchCallback.bookId,
                fetchCallback.chapterId,
                fetchCallback.chapterMd5,
                paraCommentBean.getP(),
                paraCommentBean.getC(),
                fetchCallback.offset,
                fetchCallback.content
        );
    }
}

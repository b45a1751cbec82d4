/*
 * Carries one selection's context (book, chapter, chapter checksum, offset string and selected
 * text) into the result of an asynchronous paragraph-comment fetch. When the fetched bean has a
 * non-empty getP() value, it asks the manager to check login and publish. It passes itself and the
 * bean to a ParaCommentPublishCallback, which later reads these fields to open the publish page.
 */
package com.torlebex.newreader.selection;

import android.text.TextUtils;

import com.torlebex.qmreader.reader.manager.ParaCommentManager;
import com.torlebex.qmreader.reader.model.response.ParaCommentResponse;

import org.geometerplus.android.fbreader.FBReader;

import unnamed.DataCallback;

public class ParaCommentFetchCallback extends DataCallback<ParaCommentResponse.DataBean.ChapterBean.ParaCommentBean> {
    /**
     * The fields are package-private and final so ParaCommentPublishCallback can read them
     * straight from this object after the fetch completes.
     */
    final SelectionActionListener actionListener;
    final ParaCommentManager paraCommentManager;
    final FBReader reader;
    final String bookId;
    final String chapterId;
    final String chapterMd5;
    final String offset;
    final String content;

    public ParaCommentFetchCallback(SelectionActionListener actionListener, ParaCommentManager paraCommentManager, FBReader reader, String bookId, String chapterId, String chapterMd5, String offset, String content) {
        this.actionListener = actionListener;
        this.paraCommentManager = paraCommentManager;
        this.reader = reader;
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.chapterMd5 = chapterMd5;
        this.offset = offset;
        this.content = content;
    }

    @Override
    public void onTaskSuccess(ParaCommentResponse.DataBean.ChapterBean.ParaCommentBean result) {
        // A null or empty getP() ends the chain here, so no login check runs and no publish page
        // opens.
        if (TextUtils.isEmpty(result.getP())) {
            return;
        }
        paraCommentManager.checkLoginAndPublish(reader, new ParaCommentPublishCallback(this, result));
    }
}

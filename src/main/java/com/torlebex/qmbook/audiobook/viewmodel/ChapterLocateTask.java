/*
 * Searches a chapter list for an id and, on a match, records the chapter's id and index on the
 * view model, then hands the play-status update back to the main thread.
 */
package com.torlebex.qmbook.audiobook.viewmodel;

import com.torlebex.qmbook.detail.model.response.ChapterResponse;
import com.torlebex.qmutil.TextUtil;

import java.util.List;

import unnamed.AppContextHolder;

public class ChapterLocateTask implements Runnable {
    public final AudioBookDetailViewModel viewModel;
    public final String chapterId;
    public final int playStatus;
    /**
     * Raw list whose items are cast to Chapter during the search.
     */
    public final List commonChapterList;

    public ChapterLocateTask(final AudioBookDetailViewModel viewModel, final List chapterList, final String chapterId, final int status) {
        this.viewModel = viewModel;
        this.commonChapterList = chapterList;
        this.chapterId = chapterId;
        this.playStatus = status;
    }

    @Override
    public void run() {
        int i = 0;
        // Linear scan: on a match, i stops at that index; otherwise it ends at the list size.
        for (i = 0; i < commonChapterList.size(); i++) {
            ChapterResponse.Chapter chapter = (ChapterResponse.Chapter) commonChapterList.get(i);
            if (chapter != null && chapterId.equals(chapter.getId())) {
                viewModel.currentChapterId = chapter.getId();
                viewModel.currentChapterIndex = i;
                break;
            }
        }
        // Not found leaves the view model's tracked chapter unchanged and posts nothing.
        if (i < commonChapterList.size()) {
            if (TextUtil.isEmpty(viewModel.currentChapterId)) {
                return;
            }
            // 播放状态需在主线程更新
            AppContextHolder.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    viewModel.setChapterPlayStatus(commonChapterList, playStatus);
                }
            });
        }
    }
}

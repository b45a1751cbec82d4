/*
 * Binds the chapter rows of a book's catalog. The title is trimmed, then drawn bold in the
 * current-chapter color when the row is the selected chapter, and otherwise drawn normal in a
 * color that depends on whether the chapter has been read. The secondary label shows download
 * state. In downloaded mode every chapter reads as downloaded; otherwise the code checks for the
 * chapter's text file under the app's download directory and labels the chapter as downloaded or
 * free. Chapters whose book type is "1" hide that label.
 */
package com.torlebex.qmreader.reader.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

import com.torlebex.qmreader.bookinfo.entity.KMChapter;
import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmutil.TextUtil;

import java.io.File;

public class ChapterCatalogAdapter extends BaseCatalogAdapter<KMChapter> {

    /**
     * Resolved once from the bridge's file config; chapter paths are built by plain concatenation
     * onto it, so it must end with a path separator.
     */
    public final String downloadDir;

    public ChapterCatalogAdapter(Context context, String bookId, int index, int bgIndex) {
        super(context, bookId, index, bgIndex);
        this.downloadDir = BridgeManager.getFileConfig().getAppDownloadBook(ReaderApplicationLike.getContext());
    }

    @Override
    public void bindItemView(CatalogViewHolder holder, KMChapter chapter, int position) {

        holder.titleView.setText(TextUtil.trimStringTwo(chapter.getChapterName()));
        boolean read = chapter.getIsRead() == 1;
        // Slots of themeColors as used here: 0 for read titles, 1 for unread titles, 2 for the
        // secondary label and 3 for the selected title.
        int textColor = themeColors[0];
        int currentTextColor = themeColors[3];
        if (downloaded) {
            if (sortType == BaseReadSlideCatalogFragment.ScrollDirection.POSITIVE) {
                //正序
                if (selectionIndex == position) {
                    holder.titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    holder.titleView.setTextColor(currentTextColor);
                    holder.consumeView.setTextColor(themeColors[2]);
                } else {
                    holder.titleView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    holder.titleView.setTextColor(read ? textColor : themeColors[1]);
                    holder.consumeView.setTextColor(themeColors[2]);
                }
            } else {
                //逆序
                if (selectionIndex == (getCount() - 1 - position)) {
                    holder.titleView.setTextColor(currentTextColor);
                    holder.consumeView.setTextColor(themeColors[2]);
                    holder.titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                } else {
                    holder.titleView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    holder.titleView.setTextColor(read ? textColor : themeColors[1]);
                    holder.consumeView.setTextColor(themeColors[2]);
                }
            }

            // Book type "1" hides the label instead of showing download state.
            if ("1".equals(chapter.getBookType())) {
                holder.consumeView.setVisibility(View.GONE);
            } else {
                holder.consumeView.setText("已下载");
            }
        } else {
            // Example: downloadDir "/d/", bookId "42" and chapter id "7" give "/d/42/7.txt"; this
            // check touches the file system on every bind.
            String chapterPath = downloadDir + bookId + "/" + chapter.getChapterId() + ".txt";
            File chapterFile = new File(chapterPath);
            boolean fileExists = chapterFile.exists();

            if (sortType == BaseReadSlideCatalogFragment.ScrollDirection.POSITIVE) {
                //正序
                if (selectionIndex == position) {
                    holder.titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    holder.titleView.setTextColor(currentTextColor);
                    holder.consumeView.setTextColor(themeColors[2]);
                } else {
                    holder.titleView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    holder.titleView.setTextColor(read ? textColor : themeColors[1]);
                    holder.consumeView.setTextColor(themeColors[2]);
                }
            } else {
                //逆序
                if (selectionIndex == (getCount() - 1 - position)) {
                    holder.titleView.setTextColor(currentTextColor);
                    holder.consumeView.setTextColor(themeColors[2]);
                    holder.titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                } else {
                    holder.titleView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    holder.titleView.setTextColor(read ? textColor : themeColors[1]);
                    holder.consumeView.setTextColor(themeColors[2]);
                }
            }
            if ("1".equals(chapter.getBookType())) {
                holder.consumeView.setVisibility(View.GONE);
            } else {
                // Outside downloaded mode the label reflects only whether the chapter's text file
                // exists on disk: "已下载" (downloaded) if present, "免费" (free) if not.
                holder.consumeView.setText(fileExists ? "已下载" : "免费");
            }
        }
    }
}

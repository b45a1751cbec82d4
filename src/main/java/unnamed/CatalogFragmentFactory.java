/*
 * Builds the reader's slide-out catalog fragment from an Intent, or returns null for a null
 * intent. Five catalog extras are copied into a Bundle that becomes the fragment's arguments, and
 * the book type picks the fragment class.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.torlebex.qmreader.reader.ui.BaseReadSlideCatalogFragment;
import com.torlebex.qmreader.reader.ui.ReadSlideCatalogChapterFragment;
import com.torlebex.qmreader.reader.ui.ReadSlideCatalogTocTreeFragment;

/**
 * 阅读器目录管理器（创建章节目录和目录树结构）
 */
public class CatalogFragmentFactory {
    public static BaseReadSlideCatalogFragment createFragment(Intent intent) {
        if (intent == null) {
            return null;
        } else {
            Bundle bundle = new Bundle();
            // A missing chapter id defaults to 0.
            bundle.putInt("catalog_chapter_id", intent.getIntExtra("catalog_chapter_id", 0));
            bundle.putString("catalog_book_id", intent.getStringExtra("catalog_book_id"));
            bundle.putString("catalog_book_type", intent.getStringExtra("catalog_book_type"));
            bundle.putString("catalog_book_name", intent.getStringExtra("catalog_book_name"));
            bundle.putString("catalog_book_over", intent.getStringExtra("catalog_book_over"));
            String bookType = intent.getStringExtra("catalog_book_type");
            BaseReadSlideCatalogFragment fragment;
            //书籍类别，杂志=3
            if (!TextUtils.isEmpty(bookType) && "3".equals(bookType)) {
                fragment = new ReadSlideCatalogTocTreeFragment();
            } else {
                fragment = new ReadSlideCatalogChapterFragment();
            }
            ((Fragment) fragment).setArguments(bundle);
            return fragment;
        }
    }

}

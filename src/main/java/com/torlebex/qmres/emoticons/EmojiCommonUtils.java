/*
 * Static helpers for comment emoticons: deleting backwards in an input while honouring emoticon
 * spans, attaching the emoticon filter to edit and text views, and building the emoticon panel's
 * paged data. getCommonAdapter parses the image emoticons and kaomoji lists, slices each list into
 * fixed-size pages, turns every page into a GridView backed by the private EmoticonGridAdapter,
 * and adds one PageSetEntity per non-empty list to a PageSetAdapter. Image pages get an extra
 * trailing cell that acts as a delete key, and taps on it or on an emoticon are reported through
 * the EmoticonClickListener.
 */
package com.torlebex.qmres.emoticons;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlebex.qmres.R;
import com.torlebex.qmres.emoticons.adapter.PageSetAdapter;
import com.torlebex.qmres.emoticons.data.EmoticonEntity;
import com.torlebex.qmres.emoticons.data.PageSetEntity;
import com.torlebex.qmres.emoticons.emoji.EmojiSpan;
import com.torlebex.qmres.emoticons.emoji.XHDEmoticons;
import com.torlebex.qmres.emoticons.filter.XHDFilter;
import com.torlebex.qmres.emoticons.interfaces.EmoticonClickListener;
import com.torlebex.qmres.emoticons.interfaces.EmoticonFilter;
import com.torlebex.qmres.emoticons.utils.EmojiConstants;
import com.torlebex.qmres.emoticons.utils.ParseDataUtils;
import com.torlebex.qmres.emoticons.widget.EmoticonsEditText;
import com.torlebex.qmres.emoticons.widget.EmoticonsTextView;

import java.util.List;

/**
 * 评论表情的公用方法：输入框/文本的表情过滤、删除键、表情面板的分页数据。
 */
public class EmojiCommonUtils {

    /**
     * 图片表情每页的列数与行数（末格为删除键）
     */
    private static final int EMOJI_COLUMNS = 7;
    private static final int EMOJI_ROWS = 3;

    /**
     * 颜文字每页的列数与行数
     */
    private static final int KAOMOJI_COLUMNS = 3;
    private static final int KAOMOJI_ROWS = 4;

    private static final String ASSETS_PREFIX = "assets://";

    /**
     * 删除光标前的一个表情或字符；有选中文字时删除选中的文字。
     *
     * @param editText 输入框
     */
    public static void delClick(EditText editText) {
        if (editText == null) {
            return;
        }
        Editable editable = editText.getText();
        if (editable == null || editable.length() == 0) {
            return;
        }
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        if (start < 0 || end < 0) {
            // A negative selection means there is no cursor, so deletion acts as if the cursor
            // were at the end of the text.
            start = end = editable.length();
        }
        if (start != end) {
            editable.delete(Math.min(start, end), Math.max(start, end));
            return;
        }
        if (end == 0) {
            return;
        }
        // 光标紧跟一个表情图时整段标签一起删除
        EmojiSpan[] spans = editable.getSpans(end, end, EmojiSpan.class);
        for (EmojiSpan span : spans) {
            if (editable.getSpanEnd(span) == end) {
                int spanStart = editable.getSpanStart(span);
                editable.removeSpan(span);
                editable.delete(spanStart, end);
                return;
            }
        }
        // Steps back one code point rather than one char, so a character stored as a surrogate
        // pair is removed whole.
        editable.delete(Character.offsetByCodePoints(editable, end, -1), end);
    }

    /**
     * 让输入框把输入的表情标签显示为表情图
     */
    public static void initEmoticonsEditText(EmoticonsEditText editText) {
        if (editText != null) {
            editText.addEmoticonFilter(new XHDFilter());
        }
    }

    /**
     * 让 TextView 把文本中的表情标签显示为表情图
     */
    public static void initEmoticonsTextView(EmoticonsTextView textView) {
        if (textView != null) {
            textView.addEmoticonFilter(new XHDFilter());
        }
    }

    public static PageSetAdapter getCommonAdapter(Context context, EmoticonClickListener emoticonClickListener) {
        return getCommonAdapter(context, emoticonClickListener, false);
    }

    /**
     * 表情面板的分页数据：图片表情一组（每页末格为删除键），颜文字一组。
     *
     * @param context               上下文
     * @param emoticonClickListener 表情点击回调
     * @param isNight               夜间模式
     * @return 表情面板的分页数据
     */
    public static PageSetAdapter getCommonAdapter(Context context, EmoticonClickListener emoticonClickListener, boolean isNight) {
        PageSetAdapter adapter = new PageSetAdapter();
        List<EmoticonEntity> emojis = ParseDataUtils.parseQMData(context);
        // An empty or null list adds no set, so the returned adapter can have zero, one or two
        // sets.
        if (emojis != null && !emojis.isEmpty()) {
            PageSetEntity emojiSet = new PageSetEntity("emoji", XHDEmoticons.getInstance(context).getTitleImage());
            // 7 × 3 − 1 = 20 emoticons per page, leaving the 21st cell for the delete key. For
            // example, 45 emoticons give pages 0–19, 20–39 and 40–44, which is three grids.
            int pageSize = EMOJI_COLUMNS * EMOJI_ROWS - 1;
            for (int start = 0; start < emojis.size(); start += pageSize) {
                // subList returns a view backed by the parsed list, so each grid reads from that
                // list rather than a separate copy.
                List<EmoticonEntity> page = emojis.subList(start, Math.min(emojis.size(), start + pageSize));
                emojiSet.addPageView(createGrid(context, page, EMOJI_COLUMNS, true, isNight, emoticonClickListener));
            }
            adapter.add(emojiSet);
        }
        List<EmoticonEntity> kaomojis = ParseDataUtils.parseKaomojiData(context);
        if (kaomojis != null && !kaomojis.isEmpty()) {
            PageSetEntity kaomojiSet = new PageSetEntity("kaomoji", "emoticon_bar_kaomoji");
            // 3 × 4 = 12 kaomoji per page, with no delete cell.
            int pageSize = KAOMOJI_COLUMNS * KAOMOJI_ROWS;
            for (int start = 0; start < kaomojis.size(); start += pageSize) {
                List<EmoticonEntity> page = kaomojis.subList(start, Math.min(kaomojis.size(), start + pageSize));
                kaomojiSet.addPageView(createGrid(context, page, KAOMOJI_COLUMNS, false, isNight, emoticonClickListener));
            }
            adapter.add(kaomojiSet);
        }
        return adapter;
    }

    /**
     * 一页表情网格；图片表情页的末格是删除键。
     */
    @SuppressWarnings("unchecked")
    private static GridView createGrid(Context context, List<EmoticonEntity> page, int columns, boolean isImage,
                                       boolean isNight, EmoticonClickListener listener) {
        GridView gridView = new GridView(context);
        gridView.setNumColumns(columns);
        gridView.setGravity(Gravity.CENTER);
        gridView.setSelector(android.R.color.transparent);
        gridView.setAdapter(new EmoticonGridAdapter(context, page, isImage, isNight));
        // The listener is passed raw, so the entity type is not checked at compile time.
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            if (listener == null) {
                return;
            }
            // Only image pages have a cell past page.size(), because getCount adds one for them,
            // so this branch is the delete key. It reports a null entity with the image click type
            // and isDel set to true.
            if (position >= page.size()) {
                listener.onEmoticonClick(null, EmojiConstants.EMOTICON_CLICK_IMAGE, true);
            } else {
                listener.onEmoticonClick(page.get(position), isImage ? EmojiConstants.EMOTICON_CLICK_IMAGE
                        : EmojiConstants.EMOTICON_CLICK_KAOMOJI, false);
            }
        });
        return gridView;
    }

    /**
     * Adapter for a single page grid: it shows kaomoji as one-line text cells, and image emoticons
     * plus a trailing delete key as image cells.
     */
    private static class EmoticonGridAdapter extends BaseAdapter {
        private final Context context;
        private final List<EmoticonEntity> page;
        private final boolean isImage;
        private final boolean isNight;
        private final int cellHeight;

        EmoticonGridAdapter(Context context, List<EmoticonEntity> page, boolean isImage, boolean isNight) {
            this.context = context;
            this.page = page;
            this.isImage = isImage;
            this.isNight = isNight;
            // Converts dp to pixels from the display density, for example 48 dp × 3.0 = 144 px for
            // image cells and 40 dp × 3.0 = 120 px for kaomoji.
            this.cellHeight = (int) (context.getResources().getDisplayMetrics().density * (isImage ? 48 : 40));
        }

        @Override
        public int getCount() {
            return isImage ? page.size() + 1 : page.size();
        }

        @Override
        public Object getItem(int position) {
            return position < page.size() ? page.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (!isImage) {
                // A grid never mixes cell kinds, so a recycled view of the right type can be
                // reused and only its content and size are reset.
                TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
                textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellHeight));
                textView.setGravity(Gravity.CENTER);
                textView.setMaxLines(1);
                textView.setTextColor(isNight ? Color.parseColor("#8A8A8A") : Color.parseColor("#222222"));
                textView.setText(page.get(position).getContent());
                return textView;
            }
            ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
            imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellHeight));
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            if (position >= page.size()) {
                imageView.setImageResource(isNight ? R.drawable.comment_emoticon_delete_night : R.drawable.comment_emoticon_delete);
                imageView.setAlpha(1f);
            } else {
                String iconUri = page.get(position).getIconUri();
                String fileName = iconUri != null && iconUri.startsWith(ASSETS_PREFIX)
                        ? iconUri.substring(ASSETS_PREFIX.length()) : iconUri;
                imageView.setImageDrawable(fileName == null ? null : EmoticonFilter.getDrawableFromAssets(context, fileName));
                // Emoticon images are dimmed in night mode while the delete key stays fully
                // opaque, and the alpha is reset on every bind because views are recycled.
                imageView.setAlpha(isNight ? 0.6f : 1f);
            }
            return imageView;
        }
    }
}

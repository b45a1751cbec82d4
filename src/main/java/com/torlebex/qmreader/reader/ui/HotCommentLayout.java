/*
 * Shows one featured comment on the book cover page with the commenter's avatar, the comment text,
 * a "more" label and an arrow. Construction inflates the layout, caches the child views and colors
 * them from the global theme mode. applyThemeMode must run only after those views are found, and
 * it can be called again later to recolor. setCommentData hides the whole block, or fills it and
 * wires click handlers on the "more" label and the comment body. Each handler logs an event, then
 * opens the entry's jump URL or, when there is none, the native comment page for the book.
 */
package com.torlebex.qmreader.reader.ui;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.torlebex.qmreader.ColorUtil;
import com.torlebex.qmreader.R;
import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmreader.reader.model.entity.CoverHotCommentEntity;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmutil.TextUtil;

import java.util.HashMap;

import unnamed.ClickUtil;
import unnamed.EventObservable;
import unnamed.EventTracker;

/**
 * Hot comment section shown on the book cover page.
 */
public class HotCommentLayout extends ConstraintLayout {

    /**
     * The last theme passed to applyThemeMode; the shown code writes it but never reads it.
     */
    public int mThemeMode;
    public TextView hotCommentText;
    public TextView moreCommentText;
    public KMImageView avatarImage;
    public TextView commentContentText;
    public ImageView detailArrow;
    public Context context;
    public View rootView;

    public HotCommentLayout(@NonNull Context context) {
        super(context);
        init(context);
    }

    public HotCommentLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HotCommentLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Picks two color resources per theme value, a title color and a link color; any value not
     * listed falls to the default branch, which matches -1 and 4. The comment body reuses the
     * title color with reduced alpha, and the arrow is tinted with the link color, so every theme
     * sets exactly three text colors and one tint.
     */
    public void applyThemeMode(int theme) {
        int hotCommentColorId = R.color.reader_cover_40290C;
        int moreColorId = R.color.reader_cover_4A7AAC;

        mThemeMode = theme;
        switch (theme) {
            case -1:
            default:
                hotCommentColorId = R.color.reader_cover_40290C;
                moreColorId = R.color.reader_cover_4A7AAC;
                break;
            case 1:
                hotCommentColorId = R.color.reader_cover_11300F;
                moreColorId = R.color.reader_cover_4A7AAC;
                break;
            case 2:
                hotCommentColorId = R.color.reader_cover_373737;
                moreColorId = R.color.reader_cover_4A7AAC;
                break;
            case 3:
                hotCommentColorId = R.color.reader_cover_CFDCE6;
                moreColorId = R.color.reader_cover_72ACE8;
                break;
            case 4:
                hotCommentColorId = R.color.reader_cover_40290C;
                moreColorId = R.color.reader_cover_4A7AAC;
                break;
            case 5:
                hotCommentColorId = R.color.reader_cover_A1948F;
                moreColorId = R.color.reader_cover_72ACE8;
                break;
            case 6:
                hotCommentColorId = R.color.reader_cover_8F98A1;
                moreColorId = R.color.reader_cover_72ACE8;
                break;
            case 7:
                hotCommentColorId = R.color.reader_cover_3B0700;
                moreColorId = R.color.reader_cover_4A7AAC;
                break;
            case 8:
                hotCommentColorId = R.color.reader_cover_888888;
                moreColorId = R.color.reader_cover_72ACE8;
                break;
            case 9:
                hotCommentColorId = R.color.reader_cover_1C1C1C;
                moreColorId = R.color.reader_cover_4A7AAC;
                break;
        }

        Resources resources = getContext().getResources();
        int commentTextColor = resources.getColor(hotCommentColorId);
        // Deriving the body color from the title color with a 0.80 alpha factor keeps the two
        // matched for every theme without a third color per case.
        int commentContentTextColor = ColorUtil.applyAlpha(0.80F, commentTextColor);
        int moreTextColor = resources.getColor(moreColorId);

        hotCommentText.setTextColor(commentTextColor);
        commentContentText.setTextColor(commentContentTextColor);
        moreCommentText.setTextColor(moreTextColor);
        // The tinted drawable replaces the arrow's background, so a later call tints whatever the
        // previous call left there.
        detailArrow.setBackground(ColorUtil.tintDrawable(detailArrow.getBackground(), moreTextColor));
    }

    public void init(Context context) {
        this.context = context;
        // Passing this as the root attaches the inflated children to this layout and returns that
        // hierarchy, so the lookups below search it.
        rootView = View.inflate(context, R.layout.reader_cover_hot_comment_layout, this);
        hotCommentText = rootView.findViewById(R.id.tv_hot_comment);
        moreCommentText = rootView.findViewById(R.id.tv_more_comment);
        avatarImage = rootView.findViewById(R.id.iv_avatar);
        commentContentText = rootView.findViewById(R.id.tv_comment_content);
        detailArrow = rootView.findViewById(R.id.detail_arrow);
        // In the layout editor preview the theme singleton is not consulted, and the colors
        // declared in the layout are kept.
        if (isInEditMode()) {
            return;
        }
        // This must stay after the lookups above, because applyThemeMode dereferences all four
        // text and arrow views.
        applyThemeMode(EventObservable.getInstance().getThemeMode());
    }

    /**
     * A null entity or empty content hides the block. Otherwise both click listeners are replaced
     * on every call, and each captures this entity, so a tap always acts on the most recently
     * bound comment.
     */
    public void setCommentData(final CoverHotCommentEntity entity) {
        if (entity != null && !TextUtil.isEmpty(entity.getContent())) {
            setVisibility(View.VISIBLE);
            avatarImage.setImageURI(entity.getAvatar());
            commentContentText.setText(entity.getContent());
            OnClickListener onClickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps that ClickUtil reports as too fast are dropped before any logging or
                    // navigation.
                    if (ClickUtil.isFastClick()) {
                        return;
                    }
                    HashMap<String, String> arguments = new HashMap<>(4);
                    arguments.put("bookid", entity.getBookId());
                    EventTracker.trackEventWithParams("reader-detail_comment_more_click", arguments);
                    // 点击评论更多
                    if (TextUtil.isNotEmpty(entity.getJump_url())) {
                        BridgeManager.getHomeService().handUri(context, entity.getJump_url());
                    } else {
                        //阅读器-> Native 评论详情页
                        BridgeManager.getPageRouterBridge().startBookCommentActivity(context, entity.getBookId(), "0", "1",
                                false, false, false);
                    }
                }
            };
            moreCommentText.setOnClickListener(onClickListener);
            // The body tap navigates exactly like the "more" label, but logs a different event and
            // also reports the comment id.
            commentContentText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickUtil.isFastClick()) {
                        return;
                    }
                    HashMap<String, String> arguments = new HashMap<>(4);
                    arguments.put("bookid", entity.getBookId());
                    arguments.put("commentid", entity.getComment_id());
                    EventTracker.trackEventWithParams("reader-detail_comment_#_click", arguments);
                    // 点评论内容
                    if (TextUtil.isNotEmpty(entity.getJump_url())) {
                        BridgeManager.getHomeService().handUri(context, entity.getJump_url());
                    } else {
                        //阅读器-> Native 评论详情页
                        BridgeManager.getPageRouterBridge().startBookCommentActivity(context, entity.getBookId(), "0", "1",
                                false, false, false);
                    }
                }
            });
        } else {
            // GONE takes no layout space; the previously bound text and listeners stay on the
            // hidden views until the next valid entity.
            setVisibility(View.GONE);
        }

    }

}

/*
 * Binds a famous-author row. bindItem sets the text and the tag image's visibility, while the
 * avatar and tag bitmaps load only in loadCover, so a complete row needs both calls. Both use
 * isValidEntity: bindItem hides the row and loadCover skips loading when there is no author. One
 * click listener is shared by the name, avatar, tag and description. It logs a statistic, then
 * opens the author page by user id, else by book id, else routes the jump URL. The name's maximum
 * width is computed on first use and cached.
 */
package com.torlebex.qmbook.store.view.adapter.viewholder.impl;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.store.model.entity.AuthorEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreMapEntity;
import com.torlebex.qmbook.store.view.adapter.viewholder.BookStoreBaseViewHolder;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import unnamed.UriRouter;
import unnamed.StatisticsAgent;
import unnamed.BookNavigator;
import unnamed.ClickGuard;

public class BookStoreFamousAuthorViewHolder extends BookStoreBaseViewHolder {

    public KMImageView authorImage;
    public TextView authorName;
    public KMImageView authorTagImage;
    public View authorNameLayout;
    public TextView authorDescription;

    /**
     * Pixel size for loading the tag image, filled in by the constructor.
     */
    public int tagImageWidth = 0, tagImageHeight = 0;
    /**
     * Zero or less means not yet computed; getMaxNameWidth fills it in and caches it.
     */
    public int maxNameWidth = 0;

    public BookStoreFamousAuthorViewHolder(View itemView) {
        super(itemView);
        authorImage = (KMImageView) itemView.findViewById(R.id.author_img);
        authorName = (TextView) itemView.findViewById(R.id.author_name);
        authorTagImage = (KMImageView) itemView.findViewById(R.id.author_tag_img);
        authorNameLayout = itemView.findViewById(R.id.author_name_layout);
        authorDescription = (TextView) itemView.findViewById(R.id.author_description);
        imageWidth = KMScreenUtil.getDimensPx(context, R.dimen.dp_40);
        imageHeight = KMScreenUtil.getDimensPx(context, R.dimen.dp_40);
        tagImageWidth = KMScreenUtil.getDimensPx(context, R.dimen.dp_112);
        tagImageHeight = KMScreenUtil.getDimensPx(context, R.dimen.dp_22);
    }

    @Override
    public void bindItem(BookStoreMapEntity entity, Context context, int position) {
        if (!isValidEntity(entity)) {
            itemView.setVisibility(View.GONE);
            return;
        }
        final AuthorEntity author = entity.getAuthor();
        itemView.setVisibility(View.VISIBLE);
        // Name and description are only written when non-empty. Otherwise they are cleared.
        if (TextUtil.isNotEmpty(author.getAuthor_name())) {
            authorName.setText(author.getAuthor_name());
        } else {
            authorName.setText("");
        }
        if (TextUtil.isNotEmpty(author.getAuthor_tag_image_link())) {
            authorTagImage.setVisibility(View.VISIBLE);
            // The name is narrowed only when the tag image is shown beside it.
            authorName.setMaxWidth(getMaxNameWidth());
        } else {
            authorTagImage.setVisibility(View.GONE);
        }
        if (TextUtil.isNotEmpty(author.getAuthor_description())) {
            authorDescription.setText(author.getAuthor_description());
        } else {
            authorDescription.setText("");
        }

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged on every tap, before the fast-click guard returns.
                StatisticsAgent.onEvent("bs-publish_author_author_click");
                if (ClickGuard.isFastClick()) {
                    return;
                }
                // User id comes first, then book id, then jump URL. If all three are empty, the
                // tap only logs the statistic.
                if (TextUtil.isNotEmpty(author.getUser_id())) {
                    BookNavigator.startAuthorPage(context, author.getUser_id(), "");
                } else if (TextUtil.isNotEmpty(author.getBook_id())) {
                    BookNavigator.startAuthorPage(context, "", author.getBook_id());
                } else if (TextUtil.isNotEmpty(author.getJump_url())) {
                    UriRouter.getInstance().handUri(context, author.getJump_url());
                }
            }
        };
        authorName.setOnClickListener(clickListener);
        authorImage.setOnClickListener(clickListener);
        authorTagImage.setOnClickListener(clickListener);
        authorDescription.setOnClickListener(clickListener);
    }

    @Override
    public void loadCover(BookStoreMapEntity entity) {
        // Base loading runs first, then the author images.
        super.loadCover(entity);
        if (isValidEntity(entity)) {
            final AuthorEntity author = entity.getAuthor();
            // Views are null-checked here. An empty link skips loading.
            if (authorImage != null && TextUtil.isNotEmpty(author.getAuthor_image_link())) {
                authorImage.setImageURI(author.getAuthor_image_link(), imageWidth, imageHeight);
            }
            if (authorTagImage != null && TextUtil.isNotEmpty(author.getAuthor_tag_image_link())) {
                authorTagImage.setImageURI(author.getAuthor_tag_image_link(), tagImageWidth, tagImageHeight);
            }
        }
    }

    public final int getMaxNameWidth() {
        // Worked example: on a 1080 px wide screen where dp_210 resolves to 630 px, the cap is 450
        // px. A result of zero or less is not cached, so it is computed again on the next call.
        if (maxNameWidth <= 0) {
            maxNameWidth = KMScreenUtil.getScreenWidth(context) - KMScreenUtil.getDimensPx(context, R.dimen.dp_210);
        }
        return maxNameWidth;
    }

    public final boolean isValidEntity(BookStoreMapEntity entity) {
        return entity != null && entity.getAuthor() != null;
    }
}

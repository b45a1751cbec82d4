/*
 * Builds and fills the header of a book-friend topic detail screen: it inflates a fixed layout,
 * caches its child views and fills them from one detail response in bindData. bindData shows or
 * hides the activity text and image, the recommended-book strip, the tag flow layout and the
 * author row, applies the response colors, and wires the add-to-shelf button. applyColors sets
 * textColor, which bindData then passes to the book adapter and the tag layout, so colors must be
 * applied before those are filled. notInShelf, set through updateAddShelfButton or setAddShelfBtn,
 * decides whether a tap on the add button submits the book list or only shows a toast.
 */
package com.torlebex.qmbook.comment.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.comment.model.entity.FollowPersonEntity;
import com.torlebex.qmbook.comment.model.response.BookFriendDetailResponse;
import com.torlebex.qmbook.store.model.entity.BookEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreBookEntity;
import com.torlebex.qmbook.widget.SingleBookView;
import com.torlebex.qmres.imageview.AvatarView;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;

import unnamed.ColorAlphaUtil;
import unnamed.UriRouter;
import unnamed.StatisticsAgent;
import unnamed.BookNavigator;
import unnamed.ColorUtil;
import unnamed.ClickGuard;
import unnamed.ClickUtil;

/***
 *书友圈详情头部视图
 */
public class TopicDetailHeadView extends LinearLayout {

    /**
     * Last bound response; setAddShelfBtn reads its recommended books again to check which are
     * still missing from the shelf.
     */
    public BookFriendDetailResponse.BookFriendDetailData data;

    public View contentBg;
    public TextView titleView;
    public KMImageView imageView;
    public TextView detailView;
    public View divider;
    public TextView topicTitleView;
    public TextView addShelfBtn;
    public RecyclerView recyclerView;
    public TopicDetailFlowLayout flowLayout;
    public AvatarView avatarView;
    public ImageView vipIcon;
    public TextView nickNameView;
    public TextView timeView;
    public TextView prevTitleView;
    public BookAdapter adapter;

    /**
     * Height given to the book list. It starts as cover height plus two side paddings and is
     * replaced once the title is measured, e.g. cover 285 and padding 60 give 405.
     */
    public int totalHeight;
    public int bookCoverHeight;
    public int bgColor;
    public int textColor;
    public int sidePadding;
    /**
     * True means at least one recommended book is taken to be missing from the shelf, so a tap
     * submits the list; false makes a tap show the already-added toast. It starts true, so the
     * first tap submits even before any shelf check has run.
     */
    public boolean notInShelf = true;

    public TopicDetailHeadView(Context context) {
        super(context);
        initView(context);
    }

    public TopicDetailHeadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TopicDetailHeadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Called from every constructor; all cached view fields and the adapter are set here, so
     * nothing else in the class works before it runs. Passing this as the root attaches the
     * inflated children directly to this layout.
     */
    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.book_friend_detail_head_layout, this);
        contentBg = findViewById(R.id.content_bg);
        titleView = findViewById(R.id.title_tv);
        imageView = findViewById(R.id.image_view);
        detailView = findViewById(R.id.detail_tv);
        divider = findViewById(R.id.line);
        topicTitleView = findViewById(R.id.topic_title_tv);
        addShelfBtn = findViewById(R.id.add_shelf_btn);
        recyclerView = findViewById(R.id.recycler_view);
        prevTitleView = findViewById(R.id.prev_title_tv);
        flowLayout = findViewById(R.id.flowLayout_view);
        avatarView = findViewById(R.id.user_icon);
        vipIcon = findViewById(R.id.vip_icon);
        nickNameView = findViewById(R.id.tv_user_nick);
        timeView = findViewById(R.id.time_tv);

        // A horizontal, non-reversed manager makes the recommended books scroll sideways.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new BookAdapter(context);
        recyclerView.setAdapter(adapter);

        setOrientation(LinearLayout.VERTICAL);
        sidePadding = KMScreenUtil.getDimensPx(context, R.dimen.dp_20);
        bookCoverHeight = KMScreenUtil.getDimensPx(context, R.dimen.dp_95);
        // First estimate only: cover plus padding above and below. The posted measurement in
        // bindData replaces one padding with the real title height.
        totalHeight = bookCoverHeight + sidePadding + sidePadding;

    }

    /**
     * 绑定表头数据
     */
    public void bindData(BookFriendDetailResponse.BookFriendDetailData data, String maxTitle) {
        // Null data returns at once, so views and listeners from a previous bind stay as they
        // were.
        if (data == null) {
            return;
        }
        this.data = data;
        if (titleView != null) {
            titleView.setText(data.getTitle());
        }

        BookFriendDetailResponse.ActivityInfoEntity activityInfo = data.getActivityInfo();
        // With no activity info, the detail text and image keep whatever visibility and content
        // they had from the layout or an earlier bind.
        if (activityInfo != null) {
            detailView.setVisibility(TextUtil.isNotEmpty(activityInfo.getDetail()) ? View.VISIBLE : View.GONE);
            detailView.setText(activityInfo.getDetail());

            imageView.setVisibility(TextUtil.isNotEmpty(activityInfo.getImg_url()) ? View.VISIBLE : View.GONE);
            imageView.setImageURI(activityInfo.getImg_url(), imageView.getWidth(), imageView.getHeight());
        }

        // A null or empty book list hides the divider, topic title, add button and list together;
        // a non-empty one shows all four.
        boolean bookListValid = data.getRecommend_booklist() != null && data.getRecommend_booklist().size() > 0;
        divider.setVisibility(bookListValid ? VISIBLE : GONE);
        topicTitleView.setVisibility(bookListValid ? VISIBLE : GONE);
        addShelfBtn.setVisibility(bookListValid ? VISIBLE : GONE);
        recyclerView.setVisibility(bookListValid ? VISIBLE : GONE);

        if (prevTitleView != null) {
            prevTitleView.setText(maxTitle);
            // 按标题实际高度调整书单列表高度
            prevTitleView.post(() -> {
                int titleHeight = prevTitleView.getMeasuredHeight();
                if (recyclerView == null || titleHeight <= 0) {
                    return;
                }
                int realHeight = titleHeight + bookCoverHeight + sidePadding;
                if (totalHeight != realHeight) {
                    totalHeight = realHeight;
                    recyclerView.getLayoutParams().height = totalHeight;
                    recyclerView.requestLayout();
                }
            });
        }

        // Must run before the adapter and flow layout are filled below, because both read
        // textColor.
        applyColors(data.getBg_color(), data.getTitle_color());

        if (adapter != null && bookListValid) {
            adapter.updateBooks(data.getRecommend_booklist(), textColor);
            // The counted flag lives on the response object, so binding the same data again does
            // not fire the list-show event a second time.
            if (!data.isCounted()) {
                data.setCounted(true);
                StatisticsAgent.track("booklist_books_#_show");
            }
        }

        // Non-empty tags show the flow layout tinted with the text color; otherwise it is hidden.
        if (TextUtil.isNotEmpty(data.getTopic_tags())) {
            flowLayout.setVisibility(View.VISIBLE);
            flowLayout.setTags(data.getTopic_tags(), textColor);
        } else {
            flowLayout.setVisibility(View.GONE);
        }

        FollowPersonEntity userInfo = data.getUser_info();
        // A present user shows avatar, nickname and time, and shows the VIP badge only for VIP
        // users, using the yearly icon when isShowYearVip is true. A null user hides all four
        // views.
        if (userInfo != null) {
            avatarView.setVisibility(View.VISIBLE);
            nickNameView.setVisibility(View.VISIBLE);
            timeView.setVisibility(View.VISIBLE);
            avatarView.setImageURI(userInfo.getAvatar());
            if (userInfo.isVip()) {
                vipIcon.setVisibility(View.VISIBLE);
                vipIcon.setImageResource(userInfo.isShowYearVip() ?
                        R.drawable.bookstore_portraits_yearly_privilege_small : R.drawable.bookstore_portraits_privilege_small);
            } else {
                vipIcon.setVisibility(View.GONE);
            }
            nickNameView.setText(userInfo.getNickName());

            // One listener is shared by avatar, VIP badge and nickname. The fast-click guard drops
            // repeated taps before the personal page for the user's uid is opened.
            View.OnClickListener userClickListener = new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ClickGuard.isFastClick()) {
                        return;
                    }
                    BookNavigator.openPersonalPage(view.getContext(), userInfo.getUid(), "");
                }
            };
            avatarView.setOnClickListener(userClickListener);
            vipIcon.setOnClickListener(userClickListener);
            nickNameView.setOnClickListener(userClickListener);
        } else {
            avatarView.setVisibility(View.GONE);
            vipIcon.setVisibility(View.GONE);
            nickNameView.setVisibility(View.GONE);
            timeView.setVisibility(View.GONE);
        }

        // The time text is set even when the author row is hidden.
        timeView.setText(data.getTopic_time());

        // The listener is attached only for a non-empty list with a shelf list present; otherwise
        // the button keeps any listener set by an earlier bind.
        if (bookListValid && data.getKmBookList() != null) {
            addShelfBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickUtil.isFastClick(v)) {
                        return;
                    }
                    // Once all books are marked as added, a tap only shows the toast and sends
                    // nothing.
                    if (!notInShelf) {
                        SetToast.setNewToastIntShort(getContext(), "已加入书架，请到书架中查看或移除书籍", Gravity.CENTER);
                        return;
                    }

                    StatisticsAgent.track("booklist_books_addtoshelf_click");
                    // The insert runs on the io scheduler and its result is handled on the main
                    // thread. True shows the success toast and switches the button to its added
                    // state. False or an error shows the retry toast and leaves notInShelf true,
                    // so another tap retries.
                    UriRouter.getBookShelfService().addBookToShelfIgnore(data.getKmBookList()).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(final Boolean aBoolean) throws Exception {
                                    if (aBoolean) {
                                        SetToast.setNewToastIntShort(getContext(), "已成功加入书架", Gravity.CENTER);
                                        updateAddShelfButton(false);
                                    } else {
                                        SetToast.setNewToastIntShort(getContext(), "添加失败，请重试", Gravity.CENTER);

                                    }

                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    SetToast.setNewToastIntShort(getContext(), "添加失败，请重试", Gravity.CENTER);
                                }
                            });

                }
            });
        }

    }

    /**
     * 设置背景色和文字颜色
     */
    public final void applyColors(String bgColorString, String textColorString) {
        // Each string is parsed only when ColorUtil.isColorString accepts it; otherwise a resource
        // color is used. Any throwable is swallowed, so a failure part way leaves the remaining
        // views with their old colors.
        try {
            if (!ColorUtil.isColorString(bgColorString)) {
                bgColor = ContextCompat.getColor(getContext(), R.color.standard_fill_f8f5ee);
            } else {
                bgColor = Color.parseColor(bgColorString);
            }

            if (!ColorUtil.isColorString(textColorString)) {
                textColor = ContextCompat.getColor(getContext(), R.color.standard_fill_382800);
            } else {
                textColor = Color.parseColor(textColorString);
            }
            // Only these views are colored here; book titles and tags receive textColor through
            // the adapter and flow layout in bindData.
            contentBg.setBackgroundColor(bgColor);
            divider.setBackgroundColor(textColor);
            titleView.setTextColor(textColor);
            detailView.setTextColor(textColor);
            nickNameView.setTextColor(textColor);
            timeView.setTextColor(textColor);
            topicTitleView.setTextColor(textColor);
            addShelfBtn.setTextColor(textColor);

        } catch (Throwable ignored) {
        }
    }

    /**
     * Changes the fill of a shape background in place; any other background type is left
     * unchanged.
     */
    public final void tintBackground(@NonNull View view, @ColorInt int color) {
        Drawable drawable = view.getBackground();
        if (!(drawable instanceof GradientDrawable)) {
            return; // 类型不匹配时快速返回
        }
        GradientDrawable gradientDrawable = (GradientDrawable) drawable;
        gradientDrawable.setColor(color);
        view.setBackground(gradientDrawable);

    }

    /**
     * 按是否还有未加入书架的书更新按钮
     */
    public void updateAddShelfButton(boolean isAny) {
        // True gives the "add all" label with 70% alpha text and a 60% alpha stroke; false gives
        // the "all added" label with 35% and 25%. Both are derived from textColor, so this should
        // run after applyColors.
        this.notInShelf = isAny;
        addShelfBtn.setText(isAny ? "一键加入书架" : "已全部加书架");
        addShelfBtn.setTextColor(ColorAlphaUtil.withAlpha(isAny ? 0.7f : 0.35f, textColor));
        Drawable bg = addShelfBtn.getBackground();
        if (bg instanceof GradientDrawable) {
            GradientDrawable shape = (GradientDrawable) bg;
            shape.setStroke(1, ColorAlphaUtil.withAlpha(isAny ? 0.6f : 0.25f, textColor));
        }
    }

    /**
     * The list holds ids already on the shelf; nothing happens if data, the list or the
     * recommended books are null. The loop stops at the first non-null book whose id is not in the
     * list. Example: books A and B with list [A] give true; with list [A, B] they give false. An
     * empty book list also gives false, showing the all-added state.
     */
    public void setAddShelfBtn(List<String> list) {
        if (data != null && list != null && data.getRecommend_booklist() != null) {
            boolean isAny = false;
            for (int i = 0; i < data.getRecommend_booklist().size(); i++) {
                BookEntity entity = data.getRecommend_booklist().get(i);
                if (entity == null || list.contains(entity.getId())) {
                    continue;
                }
                isAny = true;
                break;
            }
            updateAddShelfButton(isAny);
        }
    }

    public static class BookAdapter extends RecyclerView.Adapter<BookViewHolder> {
        /**
         * A start margin on the first item and an end margin on the last pad the strip's edges.
         */
        public final int itemMargin;

        public BookAdapter(@NonNull Context context) {
            itemMargin = KMScreenUtil.getDimensPx(context, R.dimen.dp_14);
        }

        public int titleColor;

        public List<BookStoreBookEntity> books;

        /**
         * Replaces the list reference and redraws every item; the title color is applied on each
         * bind.
         */
        public void updateBooks(List<BookStoreBookEntity> data, int titleColor) {
            this.books = data;
            this.titleColor = titleColor;
            notifyDataSetChanged();
        }


        @Override
        public int getItemCount() {
            return books == null ? 0 : books.size();
        }

        @Override
        public void onBindViewHolder(@NonNull BookViewHolder holder, int position) {
            if (TextUtil.isEmpty(books)) {
                return;
            }
            ViewGroup.LayoutParams layoutParams = holder.bookView.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) layoutParams;
                // Margins are reset for middle items because holders are recycled. With three
                // items, position 0 gets a start margin, position 2 an end margin and position 1
                // neither. A single item matches the first branch and gets only a start margin.
                if (position == 0) {
                    mlp.setMarginStart(itemMargin);
                    mlp.setMarginEnd(0);
                } else if (position == getItemCount() - 1) {
                    mlp.setMarginStart(0);
                    mlp.setMarginEnd(itemMargin);
                } else {
                    mlp.setMarginStart(0);
                    mlp.setMarginEnd(0);
                }
            }

            BookStoreBookEntity book = books.get(position);
            if (book != null) {
                holder.bookView.bindBook(book.getImage_link(), book.getTitle(), book.getOrder());
                // The exposed flag lives on each book entity, so the show event fires once per
                // entity with its id.
                if (!book.isExposed()) {
                    book.setExposed(true);
                    StatisticsAgent.track("booklist_books_book_show", buildBookIdParams(book.getId()));
                }
            }
            // The listener is set even for a null book and then returns at once. A non-empty jump
            // url wins over opening the book detail, and the click event is tracked after
            // navigating.
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (book == null) {
                        return;
                    }
                    if (ClickUtil.isFastClick()) {
                        return;
                    }
                    if (TextUtil.isNotEmpty(book.getJump_url())) {
                        UriRouter.getUriHandler().handUri(v.getContext(), book.getJump_url());
                    } else {
                        BookNavigator.openBookDetail(v.getContext(), book.getId());
                    }

                    StatisticsAgent.track("booklist_books_book_click", buildBookIdParams(book.getId()));
                }
            });

            // Set on every bind, so a recycled holder takes the current color.
            holder.bookView.setTitleColor(titleColor);
        }

        @NonNull
        @Override
        public BookViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            View itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.book_list_style_item, viewGroup, false);
            return new BookViewHolder(itemView);
        }

        /**
         * 构建书籍参数
         */
        public final HashMap<String, String> buildBookIdParams(String bookId) {
            // Capacity 2 is enough for the single bookid key.
            HashMap<String, String> map = new HashMap<>(2);
            map.put("bookid", bookId);
            return map;
        }

    }

    public static class BookViewHolder extends RecyclerView.ViewHolder {
        public final SingleBookView bookView;

        public BookViewHolder(@NonNull View itemView) {
            super(itemView);
            // The cast requires the item layout's root to be a SingleBookView, or a
            // ClassCastException is thrown; the title is ellipsized once per holder.
            bookView = (SingleBookView) itemView;
            bookView.ellipsizeTitle();
        }
    }
}

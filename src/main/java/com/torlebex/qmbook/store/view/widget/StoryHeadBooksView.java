/*
 * Shows one story-style book card under an optional section header. bindBook fills the header from
 * the map entity and the cover, title, intro and subtitle from the book entity, and wires a click
 * that hands the book to the listener. A touch listener on the card swaps its background to a
 * pressed look on touch down. The background is restored on up, on cancel and in the click
 * handler. getScrollView gives callers the tag scroll view, which this class only looks up.
 */
package com.torlebex.qmbook.store.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.store.model.entity.BookStoreBookEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreMapEntity;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import unnamed.BookClickListener;
import unnamed.ClickUtil;
import unnamed.UriRouter;

public class StoryHeadBooksView extends ConstraintLayout {

    public BookStoreScrollView tagScrollView;

    public View spaceView;

    public TextView leftTitle;

    public TextView rightTitle;

    public KMImageView bgImage;

    public View bookBgView;

    public KMImageView bookImage;
    public TextView titleText;
    public TextView introText;
    public TextView subTitleText;

    /**
     * The cover size in pixels, taken from two dimensions and used as the requested size when the
     * cover image loads.
     */
    public int coverWidth;
    public int coverHeight;

    public StoryHeadBooksView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public StoryHeadBooksView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StoryHeadBooksView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(@NonNull Context context) {
        LayoutInflater.from(context).inflate(R.layout.story_head_books_view_layout, this);
        spaceView = findViewById(R.id.space_1);
        tagScrollView = (BookStoreScrollView) findViewById(R.id.story_tag_view);
        bgImage = (KMImageView) findViewById(R.id.bg_img);
        leftTitle = (TextView) findViewById(R.id.tv_book_left_title);
        rightTitle = (TextView) findViewById(R.id.tv_book_right_title);
        bookBgView = (View) findViewById(R.id.book_bg_view);
        bookImage = (KMImageView) findViewById(R.id.img_book_one_book);
        titleText = (TextView) findViewById(R.id.title_tv);
        introText = (TextView) findViewById(R.id.intro_tv);
        subTitleText = (TextView) findViewById(R.id.sub_title_tv);

        coverWidth = KMScreenUtil.getDimensPx(context, R.dimen.dp_65);
        coverHeight = KMScreenUtil.getDimensPx(context, R.dimen.dp_87);

        // Returns false, so the touch is not consumed and still reaches the click listener set in
        // bindBook.
        bookBgView.setOnTouchListener(new OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        handlePress(true);
                        break;
                    case MotionEvent.ACTION_UP:
                    // Cancel restores the background too, so a gesture taken over by a scrolling
                    // parent does not leave the card looking pressed.
                    case MotionEvent.ACTION_CANCEL:
                        handlePress(false);
                        break;
                }
                return false;
            }
        });
    }

    public BookStoreScrollView getScrollView(){
        return tagScrollView;
    }

    public void bindBook(BookStoreMapEntity mapModel, BookStoreBookEntity bookBeanModel, BookClickListener bookstoreClickListener) {
        // If either entity is null, nothing is rebound, and the card keeps the previous content
        // and click handler.
        if(mapModel == null || bookBeanModel == null){
            return;
        }
        // Resets the background so a card left in the pressed state from earlier use looks normal
        // again.
        bookBgView.setBackgroundResource(R.drawable.bookstore_story_card_bg);

        // With a header, rightTitle is shown. Without one, rightTitle is hidden, but leftTitle,
        // bgImage and spaceView keep whatever the previous binding set.
        if(mapModel.getSectionHeader() != null){
            leftTitle.setText(mapModel.getSectionHeader().getSection_title());
            rightTitle.setVisibility(VISIBLE);
            leftTitle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The jump URL is read from mapModel when the header is clicked, not copied
                    // when the card is bound.
                    UriRouter.getInstance().handUri(v.getContext(), mapModel.getSectionHeader().getJump_url());
                }
            });
            bgImage.setImageURI(mapModel.getSectionHeader().getBg_url());
            // Shows the fallback drawable if the background image fails to load.
            bgImage.setFailureImage(R.drawable.bg_bookmal_winnow);
            spaceView.setVisibility(mapModel.isShowTopRound() ? VISIBLE : GONE);

        }else{
            rightTitle.setVisibility(GONE);
        }

        // Loads the cover at the coverWidth × coverHeight size worked out in init.
        bookImage.setImageURI(bookBeanModel.getImage_link(), coverWidth, coverHeight);
        titleText.setText(bookBeanModel.getTitle());
        introText.setText(TextUtil.bookDetailIntroTrimString(bookBeanModel.getIntro()));
        subTitleText.setText(bookBeanModel.getSub_title());

        bookBgView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops a repeat click on the same view that ClickUtil reports as too fast.
                if (ClickUtil.isFastDoubleClick(v)){
                    return;
                }
                // Restores the normal background before notifying the listener. The up event also
                // does this, so the second call only repeats the same state.
                handlePress(false);
                if(bookstoreClickListener != null){
                    bookstoreClickListener.onBookClick(bookBeanModel);
                }
            }
        });

    }

    /**
     * Returns early if the card view was never found. true shows the pressed background and false
     * shows the normal one.
     */
    public final void handlePress(boolean isPress) {
        if(bookBgView == null){
            return;
        }
        if(isPress){
            bookBgView.setBackgroundResource(R.drawable.shape_round_bg_line_9dp);
        }else{
            bookBgView.setBackgroundResource(R.drawable.bookstore_story_card_bg);
        }
    }
}

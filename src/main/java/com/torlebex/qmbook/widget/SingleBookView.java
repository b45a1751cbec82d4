/*
 * Shows one book as a cover image, a title and an optional rank badge, inflated from
 * single_book_view in init. bindBook fills all three from plain strings: it loads the cover at a
 * fixed pixel size read once in init and chooses the badge drawable from the rank string.
 */
package com.torlebex.qmbook.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torlebex.qmbook.R;
import com.torlebex.qmres.imageview.KMBookShadowImageView;
import com.torlebex.qmres.press.ConstraintLayoutForPress;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

/**
 * 有封面
 * 有排名标签
 * 有书名
 */
public class SingleBookView extends ConstraintLayoutForPress {
    public KMBookShadowImageView coverImage;
    public ImageView numberImage;
    public TextView numberText;
    public TextView titleText;
    /**
     * Pixel target size passed with every cover URL, read from the dp_65 and dp_87 dimens.
     */
    public int coverWidth, coverHeight;

    public SingleBookView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public SingleBookView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SingleBookView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void ellipsizeTitle() {
        if (titleText != null) {
            titleText.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    public void bindBook(String cover, String title, String numberId) {
        if (coverImage != null) {
            coverImage.setImageURI(cover, coverWidth, coverHeight);
        }
        if (titleText != null) {
            titleText.setText(title);
        }
        // The badge is touched only when both of its views exist.
        if (numberImage != null && numberText != null) {
            // An empty or non-numeric number hides the whole badge.
            if (TextUtil.isEmpty(numberId) || !TextUtil.isNumer(numberId)) {
                numberImage.setVisibility(GONE);
                numberText.setVisibility(GONE);
            } else {
                //显示
                int drawRes;
                boolean showNumberText = true;
                // Matching is on the exact string. "1" to "3" get their own drawable with no
                // number text. Any other numeric value, such as "7" or "01", gets the generic
                // drawable with the number drawn as text over it.
                switch (numberId) {
                    case "1":
                        drawRes = R.drawable.classify_icon_ranking_first;
                        showNumberText = false;
                        break;
                    case "2":
                        drawRes = R.drawable.classify_icon_ranking_second;
                        showNumberText = false;
                        break;
                    case "3":
                        drawRes = R.drawable.classify_icon_ranking_third;
                        showNumberText = false;
                        break;
                    default:
                        drawRes = R.drawable.classify_icon_ranking_four;
                        break;
                }
                numberImage.setVisibility(VISIBLE);
                numberImage.setImageResource(drawRes);
                numberText.setVisibility(showNumberText? VISIBLE : GONE);
                // The text is set even when hidden, so it always holds the latest number.
                numberText.setText(numberId);
            }
        }
    }


    public final void init(@NonNull Context context) {
        LayoutInflater.from(context).inflate(R.layout.single_book_view, this);
        coverImage = findViewById(R.id.img_iv);
        numberImage = findViewById(R.id.book_num_Image);
        numberText = findViewById(R.id.book_num_tv);
        titleText = findViewById(R.id.book_title_tv);
        // Read once here and reused for every bindBook call.
        coverWidth = KMScreenUtil.getDimensPx(context, R.dimen.dp_65);
        coverHeight = KMScreenUtil.getDimensPx(context, R.dimen.dp_87);
    }

    public void setTitleColor(int color){
        if(titleText!=null){
            titleText.setTextColor(color);
        }
    }
}

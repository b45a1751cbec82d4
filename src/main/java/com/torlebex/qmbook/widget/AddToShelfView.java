/*
 * Compound view that shows a shelf-status icon and label and switches between an "on shelf" state
 * and an "add to shelf" state. Every constructor inflates the layout and caches views, colors and
 * strings through init. updateState then swaps the icon, text, color and click handling, and it
 * depends on the fields init has filled.
 */
package com.torlebex.qmbook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torlebex.qmbook.R;

public class AddToShelfView extends LinearLayout {
    public ImageView statusIcon;
    public TextView addBookText;
    public int onShelfTextColor;
    public int notOnShelfTextColor;
    public String onShelfText;
    public String addText;

    public AddToShelfView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public AddToShelfView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AddToShelfView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates into this LinearLayout itself, so the icon and text become children found by id;
     * colors and strings are read once here and reused on every state change.
     */
    public final void init(@NonNull Context context) {
        LayoutInflater.from(context).inflate(R.layout.add_to_shelf_layout, this);
        statusIcon = findViewById(R.id.iv_book_status);
        addBookText = findViewById(R.id.add_book_tv);
        onShelfTextColor = getResources().getColor(R.color.color_999999);
        notOnShelfTextColor = getResources().getColor(R.color.color_666666);
        onShelfText = context.getString(R.string.book_detail_added_book2);
        addText = context.getString(R.string.book_detail_add_book);
    }

    /**
     * The same listener goes to both the container and the label, so a tap on either triggers it;
     * in the on-shelf state both listeners are cleared and clicks are disabled, so the action
     * cannot repeat.
     */
    public void updateState(boolean isOnShelf, View.OnClickListener listener) {

        if (isOnShelf) {// 已经在书架上
            statusIcon.setImageResource(R.drawable.bookdetails_listen_have_bookshelf);
            addBookText.setTextColor(onShelfTextColor);
            addBookText.setClickable(false);
            addBookText.setText(onShelfText);
            setClickable(false);
            setOnClickListener(null);
            addBookText.setOnClickListener(null);

        } else {// 没有加入书架
            statusIcon.setImageResource(R.drawable.recommend_books_add_shelf_selector);
            setClickable(true);
            addBookText.setClickable(true);
            addBookText.setTextColor(notOnShelfTextColor);
            addBookText.setText(addText);
            setClickable(true);
            addBookText.setOnClickListener(listener);
            setOnClickListener(listener);
        }
    }
}

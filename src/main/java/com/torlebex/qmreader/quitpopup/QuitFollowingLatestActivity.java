/*
 * Shows a prompt built entirely in code: a title, a message naming the book held by the
 * QuitFollowingManager singleton, and two buttons. The continue button only closes this page; the
 * quit button closes it and then asks the manager to leave the reader.
 */
package com.torlebex.qmreader.quitpopup;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlebex.qmreader.R;

import unnamed.QuitFollowingManager;

/**
 * 退出阅读时的追更提示页：已读到连载书的最新章节，可以继续阅读或离开阅读器
 */
public class QuitFollowingLatestActivity extends Activity {
    public TextView messageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 24 dp converted to pixels; at density 3.0 this is 72 px, and the message gets half of it
        // above and below.
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(padding, padding, padding, padding);

        TextView titleView = new TextView(this);
        titleView.setText(R.string.quit_following_latest_title);
        titleView.setTextSize(18);
        root.addView(titleView);

        messageView = new TextView(this);
        String bookName = QuitFollowingManager.getInstance().getBookName();
        // A null or empty name is swapped for an empty string so the formatted message never shows
        // the word null.
        messageView.setText(getString(R.string.quit_following_latest_message, TextUtils.isEmpty(bookName) ? "" : bookName));
        messageView.setPadding(0, padding / 2, 0, padding / 2);
        root.addView(messageView);

        Button keepReading = new Button(this);
        keepReading.setText(R.string.quit_following_latest_continue);
        keepReading.setOnClickListener(v -> finish());
        root.addView(keepReading);

        Button quit = new Button(this);
        quit.setText(R.string.quit_following_latest_quit);
        quit.setOnClickListener(v -> {
            finish();
            QuitFollowingManager.getInstance().exitReader();
        });
        root.addView(quit);
        setContentView(root);
    }
}

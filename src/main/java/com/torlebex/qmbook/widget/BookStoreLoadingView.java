/*
 * Load-status view whose every constructor calls initLoadingView. That method installs an empty
 * click listener and then calls the onInitViews hook, which does nothing here and is left for
 * subclasses to fill. createSuccessView returns null, so this view supplies no success content of
 * its own.
 */
package com.torlebex.qmbook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torlebex.qmres.loading.KMLoadStatusView;

public class BookStoreLoadingView extends KMLoadStatusView {
    public BookStoreLoadingView(@NonNull Context context) {
        super(context);
        initLoadingView();
    }

    public BookStoreLoadingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initLoadingView();
    }

    public BookStoreLoadingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLoadingView();
    }

    /**
     * Called from the constructor chain, so in a subclass it runs before that subclass's own
     * constructor body.
     */
    public void onInitViews() {

    }

    public final void initLoadingView() {
        // Consume clicks so they do not reach views underneath
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        onInitViews();
    }

    @Override
    public View createSuccessView() {
        // Returns null, so there is no success view to show.
        return null;
    }
}

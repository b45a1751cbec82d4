/*
 * Supplies a two-page pager for the login screen: position 0 is a one-click login view and
 * position 1 is a phone-number login view. Each page is built on instantiation and kept in a
 * field, so the activity can reach the current page views through the getters. The adapter tracks
 * the page the pager last settled on in primaryView, and release closes the one-click view's guide
 * popup.
 */
package com.torlebex.qmuser.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.torlebex.qmuser.ui.LoginActivity;
import com.torlebex.qmuser.ui.widget.OneClickLoginView;
import com.torlebex.qmuser.ui.widget.PhoneNumberLoginView;

public class LoginAdapter extends PagerAdapter {

    public PhoneNumberLoginView phoneNumberLoginView;
    public OneClickLoginView oneClickLoginView;
    public LoginActivity activity;
    public View primaryView;

    public LoginAdapter(LoginActivity activity) {
        this.activity = activity;
    }


    @Override
    public int getCount() {
        // Fixed at two pages, which match the two branches in instantiateItem.
        return 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is the view itself, so an identity check is enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        FrameLayout layout;
        // Position 0 gives the one-click view and any other position gives the phone view;
        // re-instantiating a page replaces the stored field with the new view.
        if (position == 0) {
            oneClickLoginView = createOneClickLoginView(activity);
            layout = oneClickLoginView;
        } else {
            phoneNumberLoginView = new PhoneNumberLoginView(activity);
            layout = phoneNumberLoginView;
        }
        container.addView(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return layout;
    }

    /**
     * Public and non-final, so a subclass can supply its own one-click view.
     */
    public OneClickLoginView createOneClickLoginView(Context context) {
        return new OneClickLoginView(context);
    }

    public void release(){
        // Does nothing if page 0 has not been instantiated yet.
        if(oneClickLoginView != null){
            oneClickLoginView.dismissGuidePopup();
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The removed view is still referenced by its field until the page is instantiated again.
        container.removeView((View) object);
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        // Updated each time the pager settles, so it always holds the page currently on screen.
        primaryView = (View) object;
    }

    public OneClickLoginView getOneClickLoginView() {
        return oneClickLoginView;
    }

    public PhoneNumberLoginView getPhoneNumberLoginView() {
        return phoneNumberLoginView;
    }

    public interface LoginListener {
        void onAction();
    }
}

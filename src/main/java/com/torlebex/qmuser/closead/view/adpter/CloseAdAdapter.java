/*
 * Supplies the close-ad ViewPager with a fixed set of three pages: position 1 is the pay view, 2
 * is the right-info view, and any other position is the home view. Each page is built anew
 * whenever the pager instantiates it. The newest instance of each kind is kept in a field so
 * callers can reach it through the getters. updateInfo feeds fresh ad info to the home page, and
 * setPrimaryItem tracks which page is shown.
 */
package com.torlebex.qmuser.closead.view.adpter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;

import com.torlebex.qmservice.ad.entity.AdButtonStateBean;
import com.torlebex.qmuser.closead.model.entity.CloseAdInfoEntity;
import com.torlebex.qmuser.closead.view.CloseAdActivity;
import com.torlebex.qmuser.closead.view.CloseAdHomeView;
import com.torlebex.qmuser.closead.view.CloseAdPayView;
import com.torlebex.qmuser.closead.view.CloseAdRightView;

public class CloseAdAdapter extends PagerAdapter {
    public CloseAdActivity activity;
    public CloseAdInfoEntity adInfo;
    public CloseAdHomeView homeView;
    public CloseAdPayView payView;
    public CloseAdRightView rightView;
    public AdButtonStateBean buttonState;
    public String bookId;
    public String bookImg;
    public View currentView;

    public CloseAdAdapter(CloseAdActivity activity, AdButtonStateBean state, String bookId, String coverImg) {
            this.activity = activity;
            buttonState = state;
            this.bookId = bookId;
            this.bookImg = coverImg;
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // instantiateItem returns the page view itself as the key object, so an identity
        // comparison is enough.
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ConstraintLayout pageView;
        if (position == 1) {
            payView = new CloseAdPayView(activity);
            payView.setBookId(bookId);
            payView.setImageUrl(bookImg);
            pageView = payView;
        } else if (position == 2){
            pageView = rightView = new CloseAdRightView(activity);
        } else {
            // The home view receives adInfo as it is at creation time, which is null until
            // updateInfo has run; updateInfo then pushes the data into the existing view.
            pageView = homeView = new CloseAdHomeView(activity,adInfo,buttonState);
        }
        container.addView(pageView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        return pageView;
    }



    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        // Every object this adapter returns is a view added to the container, so this cast holds.
        currentView = (View) object;
    }

    public void updateInfo(CloseAdInfoEntity info) {

        adInfo = info;
        if (homeView!=null){
            homeView.setData(adInfo);
        }
        // With the default getItemPosition, every page stays in place on this call, so an existing
        // home view only sees new data through the setData call above.
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);

    }

    public CloseAdHomeView getHomeView() {
        return homeView;
    }

    public CloseAdRightView getRightView() {
        return rightView;
    }

    public CloseAdPayView getPayView() {
        return payView;
    }

    public interface PageChangeListener{
        void onPageChanged();
    }
}

/*
 * Builds the five bubble descriptors for a splash-screen float animation, each a BubbleFloatInfo
 * with a start point, an end point, sizes, a delay and an emit duration. create() calls the
 * coordinate helpers when it runs, so setFullScreen must be called before it for the full-screen
 * end heights to take effect. Icons come from bundled drawables unless at least five URLs were
 * supplied. Start heights come from the overridden getScreenHeight, which places them below the
 * superclass height.
 */
package com.dalsavel.mobad.util.animate;

import android.content.Context;
import android.graphics.Point;
import android.widget.ImageView;

import com.dalsavel.mobad.R;
import com.dalsavel.mobad.core.AdContextManager;
import com.torlebex.qmutil.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class SplashBubbleFloatHolder extends BubbleFloatHolder {
    private boolean isFullScreen;
    /**
     * Used only for the screen-height lookups; pixel sizes are read through
     * AdContextManager.getContext() instead.
     */
    private Context context;

    public void setFullScreen(boolean fullScreen) {
        isFullScreen = fullScreen;
    }


    public SplashBubbleFloatHolder(List<String> iconUrlList, Context context) {
        super(iconUrlList);
        this.context = context;
    }


    /**
     * Builds a new list, always ordered one to five. Each bubble's start and end share an x, so it
     * moves vertically. Three starts higher than the rest and has delay 0, so it goes first, then
     * one (250), five (350), and two and four (500).
     */
    @Override
    public List<BubbleFloatInfo> create() {
        List<BubbleFloatInfo> listFloatInfo = new ArrayList<>();
        BubbleFloatInfo one = new BubbleFloatInfo(new Point(oneX(), getScreenHeight(context)), new Point(oneX(), oneY())).outSize(oneOutSize()).innerSize(dimen100()).delayTime(250).emitDuration(595).threshold(dimen16());
        BubbleFloatInfo two = new BubbleFloatInfo(new Point(twoX(), getScreenHeight(context)), new Point(twoX(), twoY())).outSize(dimen90()).innerSize(dimen72()).delayTime(500).emitDuration(322).threshold(dimen16());
        BubbleFloatInfo three = new BubbleFloatInfo(new Point(threeX(), threeStartY()), new Point(threeX(), threeY())).outSize(dimen90()).innerSize(dimen72()).delayTime(0).emitDuration(770).threshold(dimen16());
        BubbleFloatInfo four = new BubbleFloatInfo(new Point(fourX(), getScreenHeight(context)), new Point(fourX(), fourY())).outSize(dimen126()).innerSize(dimen100()).delayTime(500).emitDuration(350).threshold(dimen16());
        BubbleFloatInfo five = new BubbleFloatInfo(new Point(fiveX(), getScreenHeight(context)), new Point(fiveX(), fiveY())).outSize(dimen90()).innerSize(dimen72()).delayTime(350).emitDuration(595).threshold(dimen16());
        // An empty list or four or fewer URLs switches all five bubbles to local drawables: four
        // URLs still gives local icons, and with seven URLs only the first five are used.
        if (!TextUtil.isNotEmpty(iconUrlList) || iconUrlList.size() <= 4) {
            one.useLocalRes(true).defaultIcon(R.drawable.ad_bubble_icon_one);
            two.useLocalRes(true).defaultIcon(R.drawable.ad_bubble_icon_two);
            three.useLocalRes(true).defaultIcon(R.drawable.ad_bubble_icon_three);
            four.useLocalRes(true).defaultIcon(R.drawable.ad_bubble_icon_four);
            five.useLocalRes(true).defaultIcon(R.drawable.ad_bubble_icon_five);
        } else {
            one.url(iconUrlList.get(0));
            two.url(iconUrlList.get(1));
            three.url(iconUrlList.get(2));
            four.url(iconUrlList.get(3));
            five.url(iconUrlList.get(4));
        }

        listFloatInfo.add(one);
        listFloatInfo.add(two);
        listFloatInfo.add(three);
        listFloatInfo.add(four);
        listFloatInfo.add(five);
        return listFloatInfo;
    }


    /**
     * Empty override, so the superclass's limit-region handling does not run for this holder.
     */
    @Override
    public void setLimitRegion(int x, int y, int screenWidth, int screenHeight, List<ImageView> listRegion) {
        //do nothing
    }

    private int dimen16() {
        return AdContextManager.getContext().getResources().getDimensionPixelSize(R.dimen.dp_16);
    }

    private int dimen100() {
        return AdContextManager.getContext().getResources().getDimensionPixelSize(R.dimen.dp_100);
    }

    private int dimen126() {
        return AdContextManager.getContext().getResources().getDimensionPixelSize(R.dimen.dp_126);
    }

    private int dimen72() {
        return AdContextManager.getContext().getResources().getDimensionPixelSize(R.dimen.dp_72);
    }

    private int dimen90() {
        return AdContextManager.getContext().getResources().getDimensionPixelSize(R.dimen.dp_90);
    }

    private int oneOutSize() {
        return AdContextManager.getContext().getResources().getDimensionPixelSize(R.dimen.dp_124);
    }

    private int oneX() {
        return getX(9);
    }

    /**
     * In every end-height helper, the full-screen getY argument is 6 more than the windowed one,
     * e.g. 13 instead of 7 here.
     */
    private int oneY() {
        if (isFullScreen) {
            return getY(13);
        } else {
            return getY(7);
        }
    }

    private int twoX() {
        return getX(54);
    }

    private int twoY() {
        if (isFullScreen) {
            return getY(28);
        } else {
            return getY(22);
        }

    }

    private int threeX() {
        return getX(18);
    }

    private int threeY() {
        if (isFullScreen) {
            return getY(36);
        } else {
            return getY(30);
        }
    }

    /**
     * Overridden screen height (super height plus dp_100) minus dp_60, so bubble three starts
     * about 40dp below the superclass height instead of 100dp.
     */
    private int threeStartY() {
        return getScreenHeight(context) - AdContextManager.getContext().getResources().getDimensionPixelSize(R.dimen.dp_60);
    }

    private int fourX() {
        return getX(57);
    }

    private int fourY() {
        if (isFullScreen) {
            return getY(45);
        } else {
            return getY(39);
        }

    }

    private int fiveX() {
        return getX(8);
    }

    private int fiveY() {
        if (isFullScreen) {
            return getY(54);
        } else {
            return getY(48);
        }
    }

    /**
     * create() and threeStartY call getScreenHeight(context) on this object, so they get this
     * version and their start points sit dp_100 pixels lower than the superclass height.
     */
    @Override
    public int getScreenHeight(Context context) {
        return super.getScreenHeight(context) + dimen100();
    }
}

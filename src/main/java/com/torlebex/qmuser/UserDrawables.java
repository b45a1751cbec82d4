package com.torlebex.qmuser;

/**
 * Drawables of the user pages chosen in one place.
 */
public class UserDrawables {

    /**
     * Background of the mine tab's header.
     */
    public static int userInfoBg = R.drawable.mine_user_info_bg;
}

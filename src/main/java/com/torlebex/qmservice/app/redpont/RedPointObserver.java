package com.torlebex.qmservice.app.redpont;

import com.torlebex.qmservice.app.redpont.entity.RedPointResponse;

/**
 * Told each time the red points come (RedPointManager): the home tabs and the user's page.
 */
public interface RedPointObserver {

    void onUpdate(RedPointResponse redPointResponse);
}

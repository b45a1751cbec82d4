/*
 * Logs each popup shown under module "app", tag "popup", event "show", naming the Activity behind
 * the popup's view by its simple class name. One shared instance serves every caller.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

/**
 * Notes each popup menu shown in the app's log, with the page it showed on.
 */
public class PopupStatisticsManager {
    private static final PopupStatisticsManager INSTANCE = new PopupStatisticsManager();

    public static PopupStatisticsManager getInstance() {
        return INSTANCE;
    }

    public void onPopupShow(View contentView) {
        if (contentView == null) {
            return;
        }
        Context context = contentView.getContext();
        // Walks down ContextWrapper layers until an Activity turns up; if none does, the page
        // logged is empty.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        String page = context instanceof Activity ? context.getClass().getSimpleName() : "";
        LogBuilder.module("app").tag("popup").event("show").info(page);
    }
}

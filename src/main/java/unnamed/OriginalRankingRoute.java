/*
 * Route target annotated with host "book" and path "/original-ranking". It resolves to
 * OriginalRankingActivity and reports that login is required.
 */
package unnamed;

import com.torlebex.qmbook.originalarea.view.OriginalRankingActivity;

@RouteAnnotation(host = "book",
        path = "/original-ranking")
public class OriginalRankingRoute extends BaseRouteTarget {
    @Override
    public Class<?> getTargetClass() {
        return OriginalRankingActivity.class;
    }

    @Override
    public boolean isLoginRequired() {
        return true;
    }
}

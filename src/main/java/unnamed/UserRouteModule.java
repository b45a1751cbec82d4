/*
 * Registers the user module's routes with a RouteRegistry. Each call maps a path in the "user"
 * group either to an activity, given as a class name string, or to a handler object. Every entry
 * passes the same first argument and false as the final flag.
 */
package unnamed;

import com.torlebex.qmuser.feedback.model.preload.FeedbackInfoHandler;
import com.torlebex.qmuser.feedback.model.preload.FeedbackListHandler;
import com.torlebex.qmuser.feedback.model.preload.IssueListHandler;
import com.torlebex.qmuser.model.FriendListHandler;
import com.torlebex.qmuser.model.UserAvatarChoiceHandler;

public class UserRouteModule implements RouteModule {
    @Override
    public void registerRoutes(RouteRegistry handler) {
        // The only route with an interceptor. A new BindPhoneInterceptor is made on each
        // registerRoutes call.
        handler.registerActivityWithInterceptor("", "user", "/bind-phone", "com.torlebex.qmuser.ui.BindPhoneActivity", false, new BindPhoneInterceptor());
        // Activities are named by string, so each string must match the class's fully qualified
        // name, and renaming or moving the class will not break compilation.
        handler.registerActivity("", "user", "/login", "com.torlebex.qmuser.ui.LoginActivity", false);
        // Handlers are constructed here, once per registerRoutes call, and passed as instances.
        handler.registerHandler("", "user", "/home", new UserHomeHandler(), false);
        handler.registerHandler("", "user", "/message", new MessageHandler(), false);
        handler.registerHandler("", "user", "/book-reward-rank", new BookRewardRankHandler(), false);
        handler.registerHandler("", "user", "/book-reward", new BookRewardHandler(), false);
        handler.registerHandler("", "user", "/close-ad", new CloseAdHandler(), false);
        // This route and /close-ad are separate paths served by different handlers.
        handler.registerHandler("", "user", "/single-close-ad", new CloseAdRouteHandler(), false);
        handler.registerActivity("", "user", "/feedback", "com.torlebex.qmuser.feedback.ui.FeedbackActivity", false);
        // These feedback routes use handlers from the feedback preload package, while /feedback
        // itself opens an activity.
        handler.registerHandler("", "user", "/feedback-info", new FeedbackInfoHandler(), false);
        handler.registerHandler("", "user", "/issues", new IssueListHandler(), false);
        handler.registerHandler("", "user", "/feedback-list", new FeedbackListHandler(), false);
        handler.registerHandler("", "user", "/modify-avatar", new UserAvatarChoiceHandler(), false);
        handler.registerHandler("", "user", "/friend-list", new FriendListHandler(), false);
        // The remaining routes all open activities, named by class string.
        handler.registerActivity("", "user", "/modify-nickname", "com.torlebex.qmuser.view.ModifyNicknameActivity", false);
        handler.registerActivity("", "user", "/user-info", "com.torlebex.qmuser.view.BaseInfoActivity", false);
        handler.registerActivity("", "user", "/setting", "com.torlebex.qmuser.view.SettingActivity", false);
        handler.registerActivity("", "user", "/young-entrance", "com.torlebex.qmuser.view.YoungModelEntranceActivity", false);
        handler.registerActivity("", "user", "/account", "com.torlebex.qmuser.view.AccountManagerActivity", false);
        handler.registerActivity("", "user", "/reader-like", "com.torlebex.qmuser.view.ReadPreferenceChooseAgainActivity", false);
        handler.registerActivity("", "user", "/about", "com.torlebex.qmuser.view.AppAboutActivity", false);
    }
}

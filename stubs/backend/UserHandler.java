/*
 * Stands in for the app's backend (the hosts of the domain keys): the user part's pages beyond
 * sign-in (AccountHandler), starting with the mine tab (UserServiceApi.loadMyCenterData on
 * "main"). Not part of the app.
 */
package backend;

import java.util.Arrays;

/**
 * The mine tab's page for whoever the request's token names: the signed-in user's name, or the
 * tourist's header, and the entries under it. The entries open the app's own qmread://user pages.
 */
final class UserHandler {

    private final State state;

    UserHandler(State state) {
        this.state = state;
    }

    void register(Routes routes) {
        // MineResponseV2: user_area (base_info, panels, follows, assets) and func_area (rows).
        routes.add("/api/v3/user/my-center", request -> Reply.data(myCenter(state.user(request))));
    }

    static Json myCenter(State.User user) {
        boolean signedIn = user.token != null && !user.tourist;
        Json baseInfo = Json.obj()
                .put("login", signedIn ? "1" : "0")
                .put("nickname", signedIn ? user.nickname : "")
                .put("avatar", "")
                .put("type", user.tourist ? "0" : "1")
                .put("tourist_mode", user.tourist ? "1" : "0")
                .put("is_vip", "0")
                .put("tourists_name", user.tourist && user.token != null ? "游客" + user.id : "");
        Json userArea = Json.obj()
                .put("base_info", baseInfo)
                .put("func_panel", Arrays.asList(
                        panel("message", "消息", "qmread://user/message"),
                        panel("person_comment", "我的点评", "qmread://user/home"),
                        panel("book_friend", "书友", "qmread://user/friend-list"),
                        panel("feedback", "帮助反馈", "qmread://user/issues")))
                .put("user_follow", Arrays.asList(
                        figure("follow", "关注", "0", "qmread://user/friend-list"),
                        figure("fans", "粉丝", "0", "qmread://user/friend-list")))
                .put("assets", Arrays.asList(
                        figure("coin", "金币", "0", ""),
                        figure("read_duration", "今日阅读(分钟)", "0", "")));
        return Json.obj()
                .put("user_area", userArea)
                .put("func_area", Arrays.asList(
                        entry("", "read_preference", "阅读偏好", "", "qmread://user/reader-like"),
                        entry("", "young_model", "青少年模式", "", "qmread://user/young-entrance"),
                        entry("", "feedback", "帮助与反馈", "", "qmread://user/issues"),
                        entry("", "setting", "设置", "", "qmread://user/setting")));
    }

    private static Json panel(String type, String title, String link) {
        return Json.obj()
                .put("type", type)
                .put("first_title", title)
                .put("icon_url", "")
                .put("link_url", link)
                .put("stat_code", "my_#_" + type + "_click")
                .put("number", "")
                .put("red_point_show_type", "0")
                .put("red_point_text", "");
    }

    private static Json figure(String type, String title, String num, String link) {
        return Json.obj()
                .put("type", type)
                .put("title", title)
                .put("num", num)
                .put("link_url", link)
                .put("stat_code", "my_#_" + type + "_click");
    }

    private static Json entry(String showType, String type, String title, String subtitle, String link) {
        return Json.obj()
                .put("show_type", showType)
                .put("type", type)
                .put("first_title", title)
                .put("second_title", subtitle)
                .put("link_url", link)
                .put("stat_code", "my_#_" + type + "_click")
                .put("red_point", "0");
    }
}

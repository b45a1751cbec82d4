/*
 * Stands in for the app's backend (the hosts of the domain keys): the endpoints of the launch and
 * home (the book given to a new user, what the install prefers, the delayed config, the version
 * check, the install's attribution and source uid, the red points). Not part of the app.
 */
package backend;

import com.google.gson.JsonElement;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The launch's and home's requests (PresentBookService, LoadingModel.LoadingApi, UpdateApi,
 * HomeModel.HomeApi, RedPointManager.RedPointApi), answered from the library and the user's
 * state.
 */
final class AppHandler {

    private final Catalog catalog;
    private final State state;

    AppHandler(Catalog catalog, State state) {
        this.catalog = catalog;
        this.state = state;
    }

    void register(Routes routes) {
        // PresentBookResponse (PresentBookEntity): the first book of the library is given.
        routes.add("/api/v1/init/present-book", request -> {
            List<Library.Book> books = catalog.library.all();
            if (books.isEmpty()) {
                return Reply.data(Json.obj().build());
            }
            Library.Book book = books.get(0);
            List<Library.Chapter> chapters = book.chapters;
            return Reply.data(Json.obj()
                    .put("book_id", book.id)
                    .put("book_type", "0")
                    .put("title", book.title)
                    .put("alias_title", book.title)
                    .put("author", book.author)
                    .put("image_link", catalog.coverUrl(book))
                    .put("chapter_ver", 1)
                    .put("latest_chapter_id", chapters.isEmpty() ? "" : chapters.get(chapters.size() - 1).id)
                    .put("gender", "男生".equals(book.channel) ? "1" : "2")
                    .put("read_preference", ""));
        });
        // FirstInstallEntity.FirstInstallData: what the user chose, as the state keeps it.
        routes.add("/api/v1/init/first-install", request -> {
            State.User user = state.user(request);
            return Reply.data(Json.obj()
                    .put("read_preference", user.readPreference)
                    .put("gender", user.gender));
        });
        // DelayConfigResponse.DelayConfigData: the task center's address (the 福利 tab), the ad-free
        // page's (the 免广告 of the players and the reader), the level rules' and my level's (the
        // comments' level badges), each served below, the coin features on,
        // one home campaign (a popup over the shelf, the store and the user's tab, once a day,
        // that leads to the task center tab), no young mode times, the paragraph comments on, the
        // book tickets' entries open, and no newer version named.
        routes.add("/api/v1/init/delay-config", request -> Reply.data(Json.obj()
                .put("task_center_url", "https://h5.books.example/task-center")
                .put("vip_pay_url", "https://h5.books.example/vip/pay")
                .put("level_desc_url", LEVEL_DESC_URL)
                .put("my_level_url", MY_LEVEL_URL)
                .put("net_profit", "1")
                .put("main_activities", Json.obj().put("popups", Collections.singletonList(Json.obj()
                        .put("id", "welfare")
                        .put("title", "福利中心")
                        .put("image", catalog.coverUrl(catalog.library.all().get(0)))
                        .put("jump_url", "freereader://home_taskcenter")
                        .put("show_count", 1)
                        .put("tabs", Arrays.asList(0, 1, 4)).build())).build())
                .put("default_paragraph_comment_switch", "1")
                .put("ticket_entrance_switch", "1")
                .put("new_app_ver", "")));
        // The ad-free page: the offers of data/vip_offers.json with their prices.
        routes.add("/vip/pay", request -> {
            StringBuilder html = new StringBuilder();
            for (JsonElement offer : Json.parse(Library.readText(Library.DATA + "vip_offers.json"))
                    .getAsJsonObject().getAsJsonArray("content")) {
                html.append("<p>").append(ReaderHandler.escape(offer.getAsJsonObject().get("title").getAsString()))
                        .append(" ¥").append(offer.getAsJsonObject().get("money").getAsString()).append("</p>");
            }
            return Reply.page("免广告", html.toString());
        });
        // The task center (福利): the day's tasks of data/tasks.json with their coins.
        routes.add("/task-center", request -> {
            StringBuilder tasks = new StringBuilder();
            for (JsonElement task : UserHandler.tasks().getAsJsonArray("tasks")) {
                tasks.append("<p>").append(ReaderHandler.escape(task.getAsJsonObject().get("title").getAsString()))
                        .append(" +").append(task.getAsJsonObject().get("coin").getAsString()).append("金币</p>");
            }
            return Reply.page("福利中心", tasks.toString());
        });
        // The level rules, and my level (the web view sends no token to this host, so the page
        // names no reader).
        routes.add("/level-desc", request -> Reply.page("等级说明",
                "<p>写评论（书评、章评、段评）、回复和书友圈推荐都会积累经验：从Lv1起，每写两条升一级，最高Lv9。</p>"));
        routes.add("/my-level", request -> Reply.page("我的等级", "<p>等级随经验提升，每写两条评论、回复或推荐升一级。</p>"));
        // AppUpdateResponse is read without the envelope: no newer version to offer.
        routes.add("/api/v1/app/check-update", request -> Reply.json(200, Json.obj()
                .put("version_code", "0")
                .put("version", "")
                .put("download_url", "")
                .put("update_type", "")
                .put("need_show_dialog", false)
                .build()));
        // The install's reports (BaseResponse): taken and acknowledged.
        routes.add("/api/v1/init/attribution", request -> Reply.data(Json.obj().build()));
        routes.add("/api/v1/init/source-uid", request -> Reply.data(Json.obj().build()));
        // RedPointResponse: the state has no message nor task for anyone, so no red point.
        routes.add("/api/v1/user/red-point", request -> Reply.data(Json.obj()
                .put("list", Collections.emptyList())));
    }

    /** The level rules' page, which the comments' badges and the nickname page open. */
    static final String LEVEL_DESC_URL = "https://h5.books.example/level-desc";
    static final String MY_LEVEL_URL = "https://h5.books.example/my-level";
}

/*
 * Stands in for the app's backend (the hosts of the domain keys): the user part's pages beyond
 * sign-in (AccountHandler), starting with the mine tab (UserServiceApi.loadMyCenterData on
 * "main"). Not part of the app.
 */
package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The mine tab's page for whoever the request's token names: the signed-in user's name, or the
 * tourist's header, and the entries under it. The entries open the app's own qmread://user pages.
 */
final class UserHandler {

    private final Catalog catalog;
    private final State state;

    /** The system avatars as shipped: category name, then each avatar's id and picture link. */
    private final com.google.gson.JsonObject systemAvatars;

    private String avatarLink(String id) {
        for (com.google.gson.JsonElement avatar : systemAvatars.getAsJsonArray("avatars")) {
            if (id.equals(Json.text(avatar.getAsJsonObject(), "id", ""))) {
                return Json.text(avatar.getAsJsonObject(), "image_link", "");
            }
        }
        return null;
    }

    UserHandler(Catalog catalog, State state) {
        this.catalog = catalog;
        this.state = state;
        try {
            this.systemAvatars = Json.parse(Library.readText(Library.DATA + "avatars.json")).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * UserPageResponse of a sample book's author (author_uid in books.json): the author's name,
     * role 1 (author), the books written, and the fans and follow counts; no such author answers
     * that the user does not exist.
     */
    private Reply authorPage(String uid, State.User viewer) {
        List<String> titles = new ArrayList<>();
        String name = null;
        for (Library.Book book : catalog.library.all()) {
            if (!uid.isEmpty() && uid.equals(book.authorUid)) {
                name = book.author;
                titles.add("《" + book.title + "》");
            }
        }
        if (name == null) {
            return Reply.error(AccountHandler.NOT_AVAILABLE, "用户不存在");
        }
        List<Json> extras = Arrays.asList(
                Json.obj().put("title", "粉丝").put("type", "fans").put("value", String.valueOf(state.friends(uid, true).size())),
                Json.obj().put("title", "关注").put("type", "follow").put("value", String.valueOf(state.friends(uid, false).size())));
        return Reply.data(Json.obj().put("uid", uid).put("nickname", name).put("avatar", "").put("gender", "0")
                .put("role", "1").put("is_vip", "0").put("author_id", uid)
                .put("follow_status", state.follows(viewer.id, uid) ? "1" : "0")
                .put("author_intro", "作品：" + String.join("", titles))
                .put("extra_info_list", extras).put("sections", Arrays.asList()));
    }

    void register(Routes routes) {
        // MineResponseV2: user_area (base_info, panels, follows, assets) and func_area (rows).
        routes.add("/api/v3/user/my-center", request -> Reply.data(myCenter(state.user(request))));
        // The readers' level badges (level_icon), one plain pill a level, and the same level's
        // round dot for a square slot (<n>-dot.png).
        routes.addPrefix("/levels/", (request, rest) -> {
            if (!rest.matches("[1-9](-dot)?\\.png")) {
                return Reply.notFound(request.path);
            }
            boolean dot = rest.contains("-dot");
            return Reply.bytes("image/png", catalog.icon((rest.charAt(0) - '1') / 9f, dot ? 88 : 56, dot ? 88 : 28));
        });
        // BindResponse: binding a phone to the signed-in account (encrypt_phone), or binding a new
        // one in place of the bound phone (phone, with ori_phone and the code that verified it on
        // /validation-phone); any six-digit code will do. The number then signs in to the account.
        routes.add("/api/v1/bind/bind-account-confirm", request -> {
            State.User user = state.user(request);
            String phone = AccountHandler.plainPhone(request.param("encrypt_phone", request.param("phone", "")));
            String verify = request.param("verify");
            if (user.token == null) {
                return Reply.error(AccountHandler.NOT_SIGNED_IN, "未登录");
            }
            if (phone.isEmpty()) {
                return Reply.error(AccountHandler.NO_PHONE, "请输入手机号");
            }
            if (verify == null || !verify.matches("\\d{6}")) {
                return Reply.error(AccountHandler.BAD_CODE, "验证码错误");
            }
            if (request.param("ori_phone") != null) {
                String verified;
                synchronized (verifiedPhones) {
                    verified = verifiedPhones.get(user.id);
                }
                if (!(user.phone + " " + request.param("ori_verify", "")).equals(verified)
                        || !user.phone.equals(AccountHandler.plainPhone(request.param("ori_phone")))) {
                    return Reply.error(AccountHandler.BAD_CODE, "请先验证原手机号");
                }
            }
            if (!state.bindPhone(user, phone)) {
                return Reply.error(AccountHandler.NOT_AVAILABLE, "该手机号已绑定其他账号");
            }
            return Reply.data(Json.obj().put("status", "1").put("title", "绑定成功")
                    .put("id", user.id).put("nickname", user.nickname).put("phone", phone));
        });
        // BindResponse: the code of the signed-in user's bound phone, before a new one is bound.
        routes.add("/api/v1/bind/validation-phone", request -> {
            State.User user = state.user(request);
            String verify = request.param("verify", "");
            if (user.token == null) {
                return Reply.error(AccountHandler.NOT_SIGNED_IN, "未登录");
            }
            if (user.phone.isEmpty() || !user.phone.equals(AccountHandler.plainPhone(request.param("phone", "")))) {
                return Reply.error(AccountHandler.NO_PHONE, "不是该账号绑定的手机号");
            }
            if (!verify.matches("\\d{6}")) {
                return Reply.error(AccountHandler.BAD_CODE, "验证码错误");
            }
            synchronized (verifiedPhones) {
                verifiedPhones.put(user.id, user.phone + " " + verify);
            }
            return Reply.data(Json.obj().put("status", "1").put("id", user.id));
        });
        // UserPageResponse (UserPagerEntry): the page of a user who signed in here, by uid.
        routes.add("/api/v1/user/page", request -> {
            State.User user = state.userById(request.param("uid", ""));
            if (user == null) {
                return authorPage(request.param("uid", ""), state.user(request));
            }
            State.User viewer = state.user(request);
            // The fans and follow counts open the user's friend lists.
            List<Json> extras = Arrays.asList(
                    Json.obj().put("title", "粉丝").put("type", "fans").put("value", String.valueOf(state.friends(user.id, true).size())),
                    Json.obj().put("title", "关注").put("type", "follow").put("value", String.valueOf(state.friends(user.id, false).size())));
            return Reply.data(Json.obj().put("uid", user.id).put("nickname", user.nickname)
                    .put("avatar", user.avatar).put("gender", user.gender).put("role", "0").put("is_vip", "0")
                    .put("level_icon", catalog.levelIcon(state.level(user.id)))
                    .put("follow_status", state.followStatus(viewer.id, user.id)).put("author_intro", "")
                    .put("extra_info_list", extras).put("sections", Arrays.asList()));
        });
        // FollowDataResponse: the signed-in user follows (type 1) or unfollows (0) follow_id.
        routes.add("/api/v1/follow/do", request -> {
            State.User user = state.user(request);
            State.User other = state.userById(request.param("follow_id", ""));
            if (user.token == null || user.tourist) {
                return Reply.error(AccountHandler.NOT_SIGNED_IN, "请先登录");
            }
            if (other == null || other == user) {
                return Reply.error(AccountHandler.NOT_AVAILABLE, "用户不存在");
            }
            boolean follow = "1".equals(request.param("type"));
            state.follow(user.id, other.id, follow);
            return Reply.data(Json.obj().put("follow_status", state.followStatus(user.id, other.id)));
        });
        // FriendResponse: the fans (kind 1) or the follows (kind 2) of uid, one page.
        routes.add("/api/v1/follow/friend-list", request -> {
            String uid = request.param("uid", "");
            State.User viewer = state.user(request);
            List<Json> list = new ArrayList<>();
            for (String id : state.friends(uid, !"2".equals(request.param("kind")))) {
                State.User friend = state.userById(id);
                list.add(Json.obj().put("uid", id).put("nickname", friend == null ? "" : friend.nickname)
                        .put("avatar", friend == null ? "" : friend.avatar).put("role", "0").put("is_vip", "0")
                        .put("level_icon", catalog.levelIcon(state.level(id)))
                        .put("follow_status", state.followStatus(viewer.id, id)));
            }
            return Reply.data(Json.obj().put("list", list).put("next_id", "")
                    .put("total_fans_num", String.valueOf(state.friends(uid, true).size()))
                    .put("total_follow_num", String.valueOf(state.friends(uid, false).size())));
        });
        // CloseAdInfoEntity: the ad-free offers, as shipped; an order for one goes to PayHandler,
        // which leaves it unpaid.
        routes.add("/vip/app/v1/index", request -> Reply.data(
                Json.parse(Library.readText(Library.DATA + "vip_offers.json"))));
        // MsgNoticeSystemListResponse: the system notices of the signed-in user, one page; a
        // signed-out reader has none.
        routes.add("/api/v2/message/index", request -> {
            State.User user = state.user(request);
            java.util.List<Json> notices = user.token == null ? Arrays.asList() : Arrays.asList(
                    Json.obj().put("type", "1").put("title", "欢迎").put("content", "欢迎来到书城，祝你阅读愉快")
                            .put("time", "刚刚"));
            return Reply.data(Json.obj().put("comment_list", notices).put("next_id", "")
                    .put("latest_read_time", "0"));
        });
        // RewardInfoEntity: the gifts a reader may give a shipped book, paid in coins (pay type
        // "0"); the order itself goes to PayHandler, which leaves it unpaid.
        routes.add("/reward/v2/gift/list", request -> {
            Library.Book book = catalog.library.book(request.param("book_id", ""));
            if (book == null) {
                return Reply.error(AccountHandler.NOT_AVAILABLE, "书籍不存在");
            }
            return Reply.data(Json.obj()
                    .put("author_detail", Json.obj().put("author", book.author).put("avatar", "")
                            .put("book_name", book.title).put("message", "").put("is_qm_author", "0")
                            .put("is_vip", "0"))
                    .put("coin", "0")
                    .put("gift_list", Arrays.asList(Arrays.asList(
                            gift("1", "推荐票", "10"), gift("2", "鲜花", "100"), gift("3", "奶茶", "500"))))
                    .put("pay_config", Arrays.asList("0"))
                    .put("reward_rule_url", "")
                    .put("reward_user", Arrays.asList())
                    .put("reward_user_num", "0")
                    .put("today_max_reward", 0)
                    .put("today_limit_reward", 0));
        });
        // RewardRankEntity: a shipped book's reward ranks of the month and of all time. Reward
        // orders are never paid here, so both ranks are empty.
        routes.add("/reward/v2/rank/list", request -> {
            if (catalog.library.book(request.param("book_id", "")) == null) {
                return Reply.error(AccountHandler.NOT_AVAILABLE, "书籍不存在");
            }
            return Reply.data(Json.obj()
                    .put("rank_month", Json.obj().put("list", Arrays.asList()).put("top_tips", ""))
                    .put("rank_total", Json.obj().put("list", Arrays.asList()).put("top_tips", ""))
                    .put("month_left", "")
                    .put("reward_exchange", ""));
        });
        // AvatarsListEntity: the shipped system avatars to choose from, one category; the one the
        // user chose last is checked.
        routes.add("/api/v1/system-avatar/index", request -> {
            State.User user = state.user(request);
            List<Json> avatars = new ArrayList<>();
            for (com.google.gson.JsonElement element : systemAvatars.getAsJsonArray("avatars")) {
                String link = Json.text(element.getAsJsonObject(), "image_link", "");
                avatars.add(Json.obj().put("id", Json.text(element.getAsJsonObject(), "id", "")).put("image_link", link)
                        .put("is_check", !link.isEmpty() && link.equals(user.avatar) ? 1 : 0));
            }
            return Reply.data(Json.obj().put("avatar_type_title", "系统头像").put("avatar_tips", "")
                    .put("avatar_type", "0").put("bottom_title", "")
                    .put("list", Arrays.asList(Json.obj().put("category_name", Json.text(systemAvatars, "category_name", ""))
                            .put("avatar_data", avatars))));
        });
        // AvatarSaveResultBean: the signed-in user takes system avatar id; id 1 answers "saved".
        routes.add("/api/v1/system-avatar/save", request -> {
            State.User user = state.user(request);
            String id = request.param("id", "");
            if (user.token == null || user.tourist) {
                return Reply.error(AccountHandler.NOT_SIGNED_IN, "请先登录");
            }
            String link = avatarLink(id);
            if (link == null) {
                return Reply.error(AccountHandler.NOT_AVAILABLE, "头像不存在");
            }
            state.locked(() -> user.avatar = link);
            return Reply.data(Json.obj().put("id", 1).put("title", "头像修改成功"));
        });
        // AllowModifyCountResponse: how often the avatar may still change this month.
        routes.add("/api/v1/user/get-avatar-change", request -> Reply.data(Json.obj()
                .put("upt_num", "3").put("upt_num_desc", "本月还可修改3次")
                .put("dialog_upt_num_desc", "本月还可修改3次头像").put("is_system_nickname", "0")
                .put("level_privilege_desc_jump_url", LEVEL_DESC_LINK)));
        // ModifyUserInfoResponse: the signed-in user's own picture (multipart part "avatar")
        // becomes the avatar under a new link here (the picture's bytes are not kept).
        routes.add("/api/v1/user/update-avatar", request -> {
            State.User user = state.user(request);
            if (user.token == null || user.tourist) {
                return Reply.error(AccountHandler.NOT_SIGNED_IN, "请先登录");
            }
            if (FeedbackHandler.readMultipart(request, new java.util.HashMap<>()).isEmpty()) {
                return Reply.error(AccountHandler.NOT_AVAILABLE, "请选择图片");
            }
            String link = "https://img.example/avatar/custom-" + user.id + "-" + System.currentTimeMillis() + ".jpg";
            state.locked(() -> user.avatar = link);
            return Reply.data(Json.obj().put("avatar", link).put("title", "头像修改成功"));
        });
        // Account deletion. LogoutAccountResponse: the notice shown before applying.
        routes.add("/api/v1/account-cancellation/index", request -> Reply.data(Json.obj()
                .put("template", "<p>注销后，账号的书架、阅读记录和金币将无法找回。</p><p>申请后7天内再次登录可放弃注销。</p>")));
        // LogoutResultResponse: a signed-in user with any six-digit code applies; status "1".
        routes.add("/api/v1/account-cancellation/apply-account-cancellation", request -> {
            State.User user = state.user(request);
            if (user.token == null || user.tourist) {
                return Reply.error(AccountHandler.NOT_SIGNED_IN, "请先登录");
            }
            if (!request.param("verification_code", "").matches("\\d{6}")) {
                return Reply.error(AccountHandler.BAD_CODE, "验证码错误");
            }
            state.locked(() -> user.deleting = true);
            return Reply.data(Json.obj().put("status", "1").put("info", "注销申请已提交")
                    .put("detail", "账号将在7天后注销，期间登录可放弃注销"));
        });
        // RenounceLogoutResponse: the renounce page of the account the login's token names.
        routes.add("/api/v1/account-cancellation/confirm-cancel-account", request -> {
            State.User user = state.userByToken(request.param("token", ""));
            if (user == null || !user.deleting) {
                return Reply.error(AccountHandler.NOT_AVAILABLE, "该账号未在注销中");
            }
            return Reply.data(Json.obj().put("status", "0").put("title", "放弃注销")
                    .put("first_copy", "你的账号正在注销中").put("avatar", user.avatar).put("nickname", user.nickname)
                    .put("second_copy", "放弃注销后，账号可照常使用"));
        });
        // RenounceLogoutResponse: taking the deletion back; status "1", and the account stays.
        routes.add("/api/v1/account-cancellation/do-cancel-account", request -> {
            State.User user = state.userByToken(request.param("token", ""));
            if (user == null || !user.deleting) {
                return Reply.error(AccountHandler.NOT_AVAILABLE, "该账号未在注销中");
            }
            state.locked(() -> user.deleting = false);
            return Reply.data(Json.obj().put("status", "1"));
        });
        // AllowModifyCountResponse: how often the nickname may still change this month.
        routes.add("/api/v1/user/get-nickname-change", request -> Reply.data(Json.obj()
                .put("upt_num", "3")
                .put("upt_num_desc", "本月还可修改3次")
                .put("dialog_upt_num_desc", "本月还可修改3次，确定修改吗？")
                .put("is_system_nickname", "0")
                .put("level_privilege_desc_jump_url", LEVEL_DESC_LINK)));
        // CheckNicknameResponse: the name asked for is free unless another user holds it.
        routes.add("/api/v1/user/verify-nickname", request -> {
            String nickname = request.param("nickname", "").trim();
            if (nickname.isEmpty()) {
                return Reply.error(AccountHandler.BAD_CODE, "昵称不能为空");
            }
            return Reply.data(Json.obj().put("title", "昵称可用").put("nickname", nickname));
        });
        // TaskListResponse: the day's tasks as shipped (tasks.json), none of them begun (this
        // server counts no reading or listening time), the user's coins (none are ever paid) and
        // the task center entry.
        routes.add("/api/v1/task/list", request -> {
            com.google.gson.JsonObject shipped = tasks();
            com.google.gson.JsonArray list = shipped.getAsJsonArray("tasks");
            for (com.google.gson.JsonElement task : list) {
                task.getAsJsonObject().addProperty("status", "0");
                task.getAsJsonObject().addProperty("progress", 0);
            }
            return Reply.data(Json.obj().put("coin", "0").put("today_coin", "0").put("list", list)
                    .put("task_center", shipped.get("task_center")));
        });
        // TaskRewardResponse: the coins of a finished task. No task is ever finished here, so
        // every claim is refused and nothing is paid.
        routes.add("/api/v1/task/reward", request -> {
            String taskId = request.param("task_id", "");
            boolean known = false;
            for (com.google.gson.JsonElement task : tasks().getAsJsonArray("tasks")) {
                known |= taskId.equals(Json.text(task.getAsJsonObject(), "id", ""));
            }
            if (!known) {
                return Reply.error(AccountHandler.NOT_AVAILABLE, "任务不存在");
            }
            if (state.user(request).token == null) {
                return Reply.error(AccountHandler.NOT_SIGNED_IN, "请先登录");
            }
            return Reply.error(TASK_NOT_DONE, "任务未完成，暂不能领取");
        });
    }

    /** 查看详细规则> of the nickname and avatar pages: the level rules' page, as its url. */
    private static final String LEVEL_DESC_LINK = "qmread://main/level-desc?url="
            + java.net.URLEncoder.encode(AppHandler.LEVEL_DESC_URL, java.nio.charset.StandardCharsets.UTF_8);

    /** The level-up popup's button: my level's page, as its url. */
    private static final String MY_LEVEL_LINK = "qmread://main/my-level?url="
            + java.net.URLEncoder.encode(AppHandler.MY_LEVEL_URL, java.nio.charset.StandardCharsets.UTF_8);

    /** A task that is claimed before it was done. */
    static final int TASK_NOT_DONE = 13040001;

    static com.google.gson.JsonObject tasks() throws java.io.IOException {
        return Json.parse(Library.readText(Library.DATA + "tasks.json")).getAsJsonObject();
    }

    /** The bound phone each user verified last, with its code (user id to "phone code"). */
    private final java.util.Map<String, String> verifiedPhones = new java.util.HashMap<>();

    Json myCenter(State.User user) {
        boolean signedIn = user.token != null && !user.tourist;
        int level = state.level(user.id);
        Json baseInfo = Json.obj()
                .put("login", signedIn ? "1" : "0")
                .put("nickname", signedIn ? user.nickname : "")
                .put("avatar", signedIn ? user.avatar : "")
                .put("type", user.tourist ? "0" : "1")
                .put("tourist_mode", user.tourist ? "1" : "0")
                .put("is_vip", "0")
                .put("level_icon", user.token == null ? "" : catalog.levelIcon(level))
                .put("tourists_name", user.tourist && user.token != null ? "游客" + user.id : "");
        if (signedIn && level > 1) {
            baseInfo.put("level", level(user, level));
        }
        Json userArea = Json.obj()
                .put("base_info", baseInfo)
                .put("func_panel", Arrays.asList(
                        panel("message", "消息", "qmread://user/message"),
                        panel("person_comment", "我的点评", "qmread://user/home?KEY_USER_ID=" + user.id),
                        panel("book_friend", "书友", "qmread://user/friend-list?KEY_USER_ID=" + user.id),
                        panel("feedback", "帮助反馈", "qmread://user/issues")))
                .put("user_follow", Arrays.asList(
                        figure("follow", "关注", String.valueOf(state.friends(user.id, false).size()), "qmread://user/friend-list?uid=" + user.id),
                        figure("fans", "粉丝", String.valueOf(state.friends(user.id, true).size()), "qmread://user/friend-list?uid=" + user.id)))
                .put("assets", Arrays.asList(
                        figure("coin", "金币", "0", ""),
                        figure("cash", "零钱(元)", "0.00", ""),
                        figure("read_duration", "今日阅读(分钟)", "0", "")));
        return Json.obj()
                .put("user_area", userArea)
                .put("func_area", Arrays.asList(
                        entry("", "read_preference", "阅读偏好", "", "qmread://user/reader-like"),
                        entry("", "young_model", "青少年模式", "", "qmread://user/young-entrance"),
                        entry("", "feedback", "帮助与反馈", "", "qmread://user/issues"),
                        entry("", "setting", "设置", "", "qmread://user/setting")));
    }

    /**
     * LevelEntity: the signed-in reader's level (above the first) for the level-up popup, which
     * shows once each level_alert_version; its three entries are the round dots of the levels
     * around it (the popup's slots are square), each with the comments and replies it takes.
     */
    private Json level(State.User user, int level) {
        List<Json> levels = new ArrayList<>();
        for (int n = Math.max(1, Math.min(level - 1, 7)); levels.size() < 3; n++) {
            levels.add(Json.obj().put("icon_url", catalog.levelDot(n)).put("first_title", "Lv" + n)
                    .put("second_title", "评论回复" + (n - 1) * 2 + "条"));
        }
        return Json.obj().put("first_title", "恭喜升到Lv" + level).put("second_title", "每写两条评论或回复升一级")
                .put("level_alert_version", String.valueOf(level)).put("avatar", user.avatar)
                .put("button_title", "查看我的等级").put("button_jump_url", MY_LEVEL_LINK).put("list", levels);
    }

    private static Json gift(String id, String name, String coins) {
        return Json.obj().put("gift_id", id).put("gift_name", name).put("gift_img", "").put("money", coins)
                .put("pay_type", "0").put("tag", "").put("tag_color", "");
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

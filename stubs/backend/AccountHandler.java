/*
 * Stands in for the app's backend (the hosts of the domain keys): sign-in and the account
 * endpoints (UserServiceApi on "main"). A plain stand-in: a phone number with any six-digit code
 * signs in as the user made for that number; no code is really sent. Not part of the app.
 */
package backend;

/**
 * Users and tokens live in {@link State}; the token handed out here is what identifies the user
 * on later requests.
 */
final class AccountHandler {

    /** The app reads these codes as "sign in again" (LoginErrorHandler). */
    static final int TOKEN_INVALID = 44010109;
    static final int NOT_SIGNED_IN = 13010001;
    static final int BAD_CODE = 13010002;
    static final int NO_PHONE = 13010003;
    static final int NOT_AVAILABLE = 13010004;

    private final State state;

    AccountHandler(State state) {
        this.state = state;
    }

    void register(Routes routes) {
        // SendCaptchaResponse: the code is "sent"; any six digits will do.
        routes.add("/api/v1/login/send-code", request -> {
            String phone = request.param("encrypt_phone");
            if (phone == null || phone.isEmpty()) {
                return Reply.error(NO_PHONE, "请输入手机号");
            }
            return Reply.data(Json.obj().put("title", "验证码已发送").put("countdown", "60"));
        });
        // CaptchaResponse: no picture captcha is asked for. The entity is still being written, so
        // the flag goes under both names its getter getIsOpen() may read.
        routes.add("/api/v1/init/is-open-sm-code", request -> Reply.data(Json.obj()
                .put("is_open", "0").put("isOpen", "0")));
        // WechatLoginStateResponse: the state WeChat's authorisation echoes back to the login.
        routes.add("/api/v1/login/get-we-chat-state", request -> {
            String wechatState = "wx-" + java.util.UUID.randomUUID().toString().replace("-", "");
            synchronized (wechatStates) {
                wechatStates.add(wechatState);
            }
            return Reply.data(Json.obj().put("state", wechatState));
        });
        // UserInfoResponse: phone sign-in, or WeChat sign-in (no phone: a state of ours and the
        // code WeChat gave). WeChat's servers are not here: the code stands for the WeChat account.
        routes.add("/api/v1/login/index", request -> {
            String phone = plainPhone(request.param("encrypt_phone", ""));
            String verify = request.param("verify");
            if (phone.isEmpty()) {
                boolean ours;
                synchronized (wechatStates) {
                    ours = wechatStates.remove(request.param("state", ""));
                }
                if (!ours || verify == null || verify.isEmpty()) {
                    return Reply.error(NOT_AVAILABLE, "微信授权已失效，请重新登录");
                }
                return Reply.data(userInfo(state.signIn(WECHAT + verify), "登录成功"));
            }
            if (verify == null || !verify.matches("\\d{6}")) {
                return Reply.error(BAD_CODE, "验证码错误");
            }
            State.User user = state.signIn(phone);
            if (user.phone.isEmpty()) {
                state.bindPhone(user, phone);
            }
            if (user.deleting) {
                // 24010114: the account is being deleted; the app offers to take that back with
                // this token and keeps no session.
                return Reply.data(Json.obj().put("errorCode", 24010114).put("token", user.token)
                        .put("detail", "该账号正在注销中，登录需先放弃注销"));
            }
            return Reply.data(userInfo(user, "登录成功"));
        });
        // The one-tap sign-in SDK is not here: refused plainly.
        routes.add("/api/v1/login/phone-onekey-login", request ->
                Reply.error(NOT_AVAILABLE, "一键登录暂不可用，请使用验证码登录"));
        routes.add("/api/v1/login/tourist", request -> Reply.data(userInfo(state.signInTourist(), "")));
        routes.add("/api/v1/user/get-user-info", request -> {
            State.User user = state.user(request);
            if (user.token == null) {
                return carriesOurToken(request) ? Reply.error(TOKEN_INVALID, "登录已失效，请重新登录")
                        : Reply.error(NOT_SIGNED_IN, "未登录");
            }
            return Reply.data(userInfo(user, ""));
        });
        routes.add("/api/v1/user/update-nickname", request -> {
            State.User user = signedIn(request);
            String nickname = request.param("nickname");
            if (user == null) {
                return Reply.error(NOT_SIGNED_IN, "未登录");
            }
            if (nickname == null || nickname.trim().isEmpty()) {
                return Reply.error(BAD_CODE, "昵称不能为空");
            }
            state.locked(() -> user.nickname = nickname.trim());
            return Reply.data(Json.obj().put("nickname", user.nickname).put("title", "修改成功"));
        });
        routes.add("/api/v1/user/update-gender", request -> {
            State.User user = state.user(request);
            String gender = request.param("gender", user.gender);
            state.locked(() -> user.gender = gender);
            return Reply.data(Json.obj().put("gender", gender).put("title", "修改成功"));
        });
        routes.add("/api/v1/user/read-preference-report", request -> {
            State.User user = state.user(request);
            String preference = request.param("read_preference", user.readPreference);
            state.locked(() -> user.readPreference = preference);
            return Reply.data(Json.obj().put("read_preference", preference).put("title", "修改成功"));
        });
        // YoungModelResponse: teen mode is off unless the app turned it on, which it does on the
        // device; the account carries no teen mode of its own.
        routes.add("/api/v1/teens/check", request -> Reply.data(Json.obj().put("status", "0")));
        // YoungModelResponse: turning teen mode on (teens_status 1) keeps the password as the app
        // hashed it; once kept, a 1 (the rest screen's "go on") and turning it off (0) need that
        // same password. Status 1 answers "done".
        routes.add("/api/v1/teens/operate", request -> {
            State.User user = state.user(request);
            String password = request.param("teens_pwd", "");
            synchronized (teensPasswords) {
                String kept = teensPasswords.get(user.id);
                if ("1".equals(request.param("teens_status")) && (kept == null || kept.equals(password))) {
                    teensPasswords.put(user.id, password);
                } else if (password.equals(teensPasswords.get(user.id))) {
                    teensPasswords.remove(user.id);
                } else {
                    return Reply.error(BAD_CODE, "密码错误");
                }
            }
            return Reply.data(Json.obj().put("status", "1"));
        });
    }

    /** Prefix of the sign-in key of a WeChat account (no phone). */
    static final String WECHAT = "wx:";

    /** The WeChat states handed out and not yet used by a login. */
    private final java.util.Set<String> wechatStates = new java.util.HashSet<>();

    /** The teen mode password each user set (user id to the hash the app sent). */
    private final java.util.Map<String, String> teensPasswords = new java.util.HashMap<>();

    private State.User signedIn(Request request) {
        State.User user = state.user(request);
        return user.token == null ? null : user;
    }

    private static boolean carriesOurToken(Request request) {
        for (String value : request.headerValues()) {
            if (value.contains("qr-")) {
                return true;
            }
        }
        return false;
    }

    /**
     * UserInfoResponse.Data. The VIP flag is left out: the app reads it encoded, and unset means
     * no VIP.
     */
    static Json userInfo(State.User user, String title) {
        return Json.obj()
                .put("id", user.id)
                .put("token", user.token)
                .put("nickname", user.nickname)
                .put("phone", user.phone)
                .put("avatar", user.avatar)
                .put("gender", user.gender)
                .put("type", user.tourist ? "0" : "1")
                .put("tourist_mode", user.tourist ? "1" : "0")
                .put("account_status", "0")
                .put("device_status", "0")
                .put("teens_status", "0")
                .put("reg", "0")
                .put("is_sign_in", 0)
                .put("title", title);
    }

    /** The characters of Base64, and what the app's phone form puts in place of each. */
    private static final String BASE64 = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=";
    private static final String SENT = "9saI0oy_HGitgNA8Fk3hfRqC4pmBOuc6Kx5T-2zSZ1VvjQ7DwnLeMUlErYWbdJPX=";

    /**
     * The phone number that the app sends in the protocol's form (its EncryptionUtil.encrypt:
     * Base64 of the number with each character swapped as SENT has it), as the app reads numbers
     * back (plain digits, the app masks them itself); digits come as they are, and anything
     * else as "".
     */
    static String plainPhone(String sent) {
        if (sent.matches("\\d+")) {
            return sent;
        }
        StringBuilder base64 = new StringBuilder();
        for (char c : sent.trim().toCharArray()) {
            int i = SENT.indexOf(c);
            if (i < 0) {
                return "";
            }
            base64.append(BASE64.charAt(i));
        }
        try {
            String phone = new String(java.util.Base64.getDecoder().decode(base64.toString()),
                    java.nio.charset.StandardCharsets.UTF_8);
            return phone.matches("\\d+") ? phone : "";
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}

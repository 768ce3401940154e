// Stand-in for the app's backend logic (the real server is not available): users and tokens,
// the question bank, money, tasks, red envelopes, draws, withdrawals, uploads and reports, all in
// memory. AnswerServer puts it on HTTP; answer-data.json beside this file holds the content.
package com.belranex.answer.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.LongSupplier;

public final class AnswerBackend {
    public static final int OK = 100;
    public static final int BAD_INPUT = 400;
    public static final int NOT_LOGGED_IN = 401;
    public static final int NOT_FOUND = 404;
    public static final int REFUSED = 409;

    /** Money for the first right answer of a new user, the new-user withdrawal amount. */
    public static final double NEW_USER_AMOUNT = 0.3;
    static final double RIGHT_MONEY = 0.1;
    static final int LEVEL_STEP = 10;
    static final long RED_WAIT_SECONDS = 300;
    static final long LUCK_WAIT_SECONDS = 600;
    /** How long the withdraw chance opened by reaching a level's target lasts. */
    static final long CAN_OUT_SECONDS = 600;
    /** How long a tier drawn today may be withdrawn after the draw. */
    public static final long TODAY_DRAW_SECONDS = 3600;

    /** A reply: the code, a message and the result; the server wraps it as the endpoint expects. */
    public static final class Reply {
        public final int code;
        public final String msg;
        public final Object result;

        Reply(int code, String msg, Object result) {
            this.code = code;
            this.msg = msg;
            this.result = result;
        }
    }

    static final class User {
        final String userId;
        final String deviceId;
        String wxCode = "";
        double money;
        int todayCorrect;
        int totalCorrect;
        int continueTime;
        int level = 1;
        int levelCorrect;
        int questionIndex;
        double lastReward;
        boolean paid;
        /** The review screenshot's state: "0" none, "1" under review, "2" passed, "3" refused. */
        String approveStatus = "0";
        LocalDate today;
        /** The days on which the user logged in or fetched the user info. */
        final Set<LocalDate> loginDays = new HashSet<>();
        /** Until when (seconds) the withdraw chance of the last reached level target lasts. */
        long canOutUntil;
        final long[] redReadyAt = new long[10];
        final double[] redMoney = new double[10];
        long luckReadyAt;
        final Map<String, LocalDate> todayDraws = new HashMap<>();
        /** The end (epoch ms) of each draw's withdraw window, by winNo. */
        final Map<String, Long> drawEnds = new HashMap<>();
        final List<String> doneTasks = new ArrayList<>();
        final List<String> claimedVideoTags = new ArrayList<>();

        User(String userId, String deviceId) {
            this.userId = userId;
            this.deviceId = deviceId;
        }
    }

    private final JsonObject data;
    private final Map<String, User> users = new ConcurrentHashMap<>();
    private int usersCreated;
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** The picture every xiehouyu shows (a plain placeholder), served among the files. */
    static final String XHY_PICTURE = "xhy.png";
    /** The avatar of every WeChat user (a plain placeholder), served among the files. */
    static final String AVATAR_PICTURE = "avatar.png";
    private final List<String> bullets = new ArrayList<>();
    /** Switch values the getSwitch endpoint serves; a test or the operator may change them. */
    public final Map<String, String> switches = new LinkedHashMap<>();
    /** Every statistic, ad report and pause log received, as "endpoint: body". */
    public final List<String> reports = new ArrayList<>();
    private final Random random = new Random();
    private final LongSupplier clock;

    public AnswerBackend(LongSupplier clock) {
        this.clock = clock;
        try (InputStream in = AnswerBackend.class.getResourceAsStream("answer-data.json")) {
            data = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
        } catch (Exception e) {
            throw new IllegalStateException("answer-data.json missing", e);
        }
        for (String key : new String[]{"forceLogin", "pickMoney", "redForceSeeAd", "answerCountDown",
                "riskControl"}) switches.put(key, "0");
        for (String key : new String[]{"value", "openScreenAd", "videoAd", "insertScreenAd", "showRedLuck",
                "showTodayPick", "showTomorrowPick"}) switches.put(key, "0");
        switches.put("countDownSecond", "180");
        for (String picture : new String[]{XHY_PICTURE, AVATAR_PICTURE}) {
            try (InputStream in = AnswerBackend.class.getResourceAsStream(picture)) {
                files.put(picture, in.readAllBytes());
            } catch (Exception e) {
                throw new IllegalStateException(picture + " missing", e);
            }
        }
    }

    private long nowSeconds() {
        return clock.getAsLong() / 1000;
    }

    static Reply ok(Object result) {
        return new Reply(OK, "success", result);
    }

    static Reply fail(int code, String msg) {
        return new Reply(code, msg, null);
    }

    private static String str(JsonObject body, String key) {
        JsonElement e = body == null ? null : body.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** The user the token belongs to, or null. */
    public User byToken(String token) {
        String id = token == null ? null : tokens.get(token);
        return id == null ? null : users.get(id);
    }

    /** The user named by userId, or null. */
    private User byId(String userId) {
        return userId == null || userId.isEmpty() ? null : users.get(userId);
    }

    private User rollDay(User u) {
        LocalDate today = LocalDate.ofEpochDay(nowSeconds() / 86400);
        if (!today.equals(u.today)) {
            u.today = today;
            u.todayCorrect = 0;
        }
        return u;
    }

    // ---- session ----

    public synchronized Reply wxLogin(JsonObject body) {
        String code = str(body, "code");
        String deviceId = str(body, "deviceId");
        User user = null;
        if (!code.isEmpty()) {
            // A WeChat code names the account; a guest on the same device is upgraded in place.
            for (User u : users.values()) if (code.equals(u.wxCode)) user = u;
            if (user == null && !deviceId.isEmpty()) {
                for (User u : users.values()) if (u.wxCode.isEmpty() && deviceId.equals(u.deviceId)) user = u;
            }
        } else if (!deviceId.isEmpty()) {
            for (User u : users.values()) if (u.wxCode.isEmpty() && deviceId.equals(u.deviceId)) user = u;
        }
        if (user == null) {
            // Ids are never handed out again, also after an account was deleted.
            user = new User(String.valueOf(100000 + ++usersCreated), deviceId);
            users.put(user.userId, user);
        }
        if (!code.isEmpty()) user.wxCode = code;
        rollDay(user).loginDays.add(user.today);
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.userId);
        Map<String, String> result = new LinkedHashMap<>();
        result.put("token", token);
        result.put("userId", user.userId);
        return ok(result);
    }

    public synchronized Reply deleteSelf(User u) {
        if (u == null) return fail(NOT_LOGGED_IN, "not logged in");
        users.remove(u.userId);
        tokens.values().removeIf(u.userId::equals);
        return ok("deleted");
    }

    public synchronized Reply antiLogin(User u, JsonObject body) {
        // A device may log in unless risk control is on and no black box came with the request.
        boolean refused = "1".equals(switches.get("riskControl")) && str(body, "blackBox").isEmpty();
        Map<String, String> result = new LinkedHashMap<>();
        result.put("result", refused ? "no" : "yes");
        return ok(result);
    }

    public synchronized Reply getUserInfo(String userId, String baseUrl) {
        if (userId == null || userId.isEmpty()) return fail(BAD_INPUT, "userId is empty");
        User u = byId(userId);
        if (u == null) return fail(NOT_FOUND, "unknown user");
        rollDay(u).loginDays.add(u.today);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("uuid", u.userId);
        r.put("nikeName", u.wxCode.isEmpty() ? "游客" + u.userId : "微信用户" + u.userId);
        r.put("guestStatus", u.wxCode.isEmpty() ? "0" : "1");
        r.put("wxLoginStatus", u.wxCode.isEmpty() ? "0" : "1");
        r.put("iconPath", u.wxCode.isEmpty() ? "" : baseUrl + "files/" + AVATAR_PICTURE);
        r.put("approveStatus", u.approveStatus);
        r.put("payStatus", u.paid ? "1" : "0");
        r.put("level", String.valueOf(u.level));
        r.put("currentMoney", round(u.money));
        r.put("floorMoney", floorMoney(u));
        r.put("canOutMoney", round(u.money));
        r.put("todayCorrectCount", u.todayCorrect);
        r.put("totalCorrectCount", u.totalCorrect);
        r.put("continueTime", u.continueTime);
        r.put("continueLoginTimes", u.loginDays.size());
        // "0" offers the next-day withdrawal; its rule asks for two login days, so it stands through the first two.
        r.put("showUserTomorrowPick", u.loginDays.size() <= 2 ? "0" : "1");
        r.put("questionLevel", u.level * LEVEL_STEP);
        // Once ready, the lucky-draw chance shows with a countdown that starts again every LUCK_WAIT_SECONDS.
        boolean luckReady = u.luckReadyAt <= nowSeconds();
        r.put("showLuckDraw", luckReady ? "1" : "0");
        r.put("luckDrawRestTime", luckReady ? LUCK_WAIT_SECONDS - (nowSeconds() - u.luckReadyAt) % LUCK_WAIT_SECONDS
                : 0);
        long canOutLeft = Math.max(0, u.canOutUntil - nowSeconds());
        r.put("showCanOutMoney", canOutLeft > 0 ? "1" : "0");
        r.put("canOutMoneyRestTime", canOutLeft);
        // Today's two withdraw tiers (winNo "0" and "1"), each with the amount drawn today, 0 before, and the
        // end of its withdraw window while that is open, 0 otherwise.
        r.put("showOneHundred", "1");
        r.put("oneHundredOutMoney", u.today.equals(u.todayDraws.get("0")) ? todayDrawMoney("0") : 0.0);
        r.put("oneHundredTime", drawEnd(u, "0"));
        r.put("showTwoHundred", "1");
        r.put("twoHundredOutMoney", u.today.equals(u.todayDraws.get("1")) ? todayDrawMoney("1") : 0.0);
        r.put("twoHundredTime", drawEnd(u, "1"));
        return ok(r);
    }

    /**
     * The next amount [u] may withdraw: the smallest that the Mine tab offers above the balance (the new-user amount
     * while it is not taken, the next-day 20 or else 300, then 500, 1000, 2000), the largest once all are reached.
     */
    private double floorMoney(User u) {
        boolean newUser = "1".equals(switches.get("pickMoney")) && !u.paid;
        boolean nextDay = "0".equals(switches.get("showTomorrowPick")) && u.loginDays.size() <= 2;
        for (double amount : new double[]{newUser ? NEW_USER_AMOUNT : 0, nextDay ? 20 : 300, 500, 1000, 2000}) {
            if (amount > round(u.money)) return amount;
        }
        return 2000;
    }

    private long drawEnd(User u, String winNo) {
        long end = u.drawEnds.getOrDefault(winNo, 0L);
        return u.today.equals(u.todayDraws.get(winNo)) && end > clock.getAsLong() ? end : 0;
    }

    /** The operator's review of the user's uploaded screenshot: approveStatus "2" passed, "3" refused. */
    public synchronized void review(String userId, boolean passed) {
        User u = byId(userId);
        if (u != null && !"0".equals(u.approveStatus)) u.approveStatus = passed ? "2" : "3";
    }

    // ---- questions ----

    private JsonArray questions() {
        return data.getAsJsonArray("questions");
    }

    private Map<String, Object> questionFor(User u, int index) {
        JsonObject q = questions().get(index % questions().size()).getAsJsonObject();
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("questionId", q.get("id").getAsString());
        r.put("questionDesc", q.get("desc").getAsString());
        List<String> items = new ArrayList<>();
        for (JsonElement e : q.getAsJsonArray("items")) items.add(e.getAsString());
        r.put("items", items);
        r.put("questionLevel", String.valueOf(u == null ? LEVEL_STEP : u.level * LEVEL_STEP));
        r.put("correctCount", String.valueOf(u == null ? 0 : u.levelCorrect));
        r.put("questionNum", index + 1);
        return r;
    }

    public synchronized Reply getQuestion(JsonObject body) {
        String userId = str(body, "userId");
        if (userId.isEmpty()) return fail(BAD_INPUT, "userId is empty");
        User u = byId(userId);
        if (u == null) return fail(NOT_FOUND, "unknown user");
        return ok(questionFor(u, u.questionIndex));
    }

    public synchronized Reply getFirstQuestion() {
        return ok(questionFor(null, 0));
    }

    public synchronized Reply checkSelection(JsonObject body) {
        String userId = str(body, "userId");
        String questionId = str(body, "questionId");
        String selection = str(body, "selection");
        if (userId.isEmpty()) return fail(BAD_INPUT, "userId is empty");
        User u = byId(userId);
        if (u == null) return fail(NOT_FOUND, "unknown user");
        JsonObject q = questions().get(u.questionIndex % questions().size()).getAsJsonObject();
        if (!q.get("id").getAsString().equals(questionId)) return fail(BAD_INPUT, "unknown question id");
        if (!selection.matches("[A-C]")) return fail(BAD_INPUT, "bad selection");
        rollDay(u);
        Map<String, Object> r = new LinkedHashMap<>();
        boolean right = q.get("answer").getAsString().equals(selection);
        r.put("result", right);
        if (right) {
            double money = u.totalCorrect == 0 ? NEW_USER_AMOUNT : RIGHT_MONEY;
            u.money += money;
            u.lastReward = money;
            u.totalCorrect++;
            u.todayCorrect++;
            u.continueTime++;
            if (u.levelCorrect >= u.level * LEVEL_STEP) {
                u.level++;
                u.levelCorrect = 0;
            }
            u.levelCorrect++;
            // Reaching the level's target opens a withdraw chance of the balance for CAN_OUT_SECONDS.
            if (u.levelCorrect == u.level * LEVEL_STEP) u.canOutUntil = nowSeconds() + CAN_OUT_SECONDS;
            u.questionIndex++;
            r.put("money", money);
            // Every fifth right answer forces a video; the one before it asks to preload one.
            if (u.totalCorrect % 5 == 0) r.put("forceAd", "1");
            else if (u.totalCorrect % 5 == 4) r.put("forceAd", "2");
        } else {
            u.continueTime = 0;
            r.put("money", 0.0);
            // A wrong answer is revived with a video.
            r.put("forceAd", "1");
        }
        return ok(r);
    }

    // ---- rewards ----

    public synchronized Reply getUnFinishedUserTasks(User u) {
        if (u == null) return fail(NOT_LOGGED_IN, "not logged in");
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("tasks")) {
            JsonObject t = e.getAsJsonObject();
            String no = t.get("taskNo").getAsString();
            if (u.doneTasks.contains(no)) continue;
            Map<String, Object> task = new LinkedHashMap<>();
            task.put("taskNo", no);
            task.put("taskCount", t.get("taskCount").getAsInt());
            task.put("totalCorrect", Math.min(u.totalCorrect, t.get("taskCount").getAsInt()));
            task.put("taskMoney", t.get("taskMoney").getAsDouble());
            task.put("complete", "1");
            list.add(task);
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("userTaskList", list);
        return ok(r);
    }

    private JsonObject task(String taskNo) {
        for (JsonElement e : data.getAsJsonArray("tasks")) {
            if (e.getAsJsonObject().get("taskNo").getAsString().equals(taskNo)) return e.getAsJsonObject();
        }
        return null;
    }

    public synchronized Reply completedTask(User u, JsonObject body) {
        if (u == null) return fail(NOT_LOGGED_IN, "not logged in");
        String taskNo = str(body, "taskNo");
        JsonObject t = task(taskNo);
        if (t == null) return fail(BAD_INPUT, "unknown task");
        if (u.doneTasks.contains(taskNo)) return fail(REFUSED, "task already completed");
        if (u.totalCorrect < t.get("taskCount").getAsInt()) return fail(REFUSED, "task not reached");
        u.doneTasks.add(taskNo);
        u.money += t.get("taskMoney").getAsDouble();
        u.lastReward = t.get("taskMoney").getAsDouble();
        return ok(String.valueOf(t.get("taskMoney").getAsDouble()));
    }

    public synchronized Reply getTenRedEnvelope(String userId) {
        if (userId == null || userId.isEmpty()) return fail(BAD_INPUT, "userId is empty");
        User u = byId(userId);
        if (u == null) return fail(NOT_FOUND, "unknown user");
        String[] names = {"one", "two", "three", "four", "five", "six", "seven", "eight", "nine", "ten"};
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < 10; i++) r.put(names[i] + "WaitTime", Math.max(0, u.redReadyAt[i] - nowSeconds()));
        return ok(r);
    }

    public synchronized Reply openRedEnvelope(JsonObject body) {
        String userId = str(body, "userId");
        if (userId.isEmpty()) return fail(BAD_INPUT, "userId is empty");
        User u = byId(userId);
        if (u == null) return fail(NOT_FOUND, "unknown user");
        int no;
        try {
            no = Integer.parseInt(str(body, "redEnveNo"));
        } catch (NumberFormatException e) {
            return fail(BAD_INPUT, "bad redEnveNo");
        }
        if (no < 1 || no > 10) return fail(BAD_INPUT, "bad redEnveNo");
        if (u.redReadyAt[no - 1] > nowSeconds()) return fail(REFUSED, "red envelope not ready");
        double money = round(0.01 * (1 + random.nextInt(20)));
        u.money += money;
        u.lastReward = money;
        u.redReadyAt[no - 1] = nowSeconds() + RED_WAIT_SECONDS * no;
        u.redMoney[no - 1] = money;
        bullets.add("用户" + u.userId + "拆开红包，获得" + money + "元");
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("redEnveNo", String.valueOf(no));
        r.put("money", money);
        return ok(r);
    }

    public synchronized Reply openTodayDraw(String userId, String winNo) {
        if (userId == null || userId.isEmpty()) return fail(BAD_INPUT, "userId is empty");
        User u = byId(userId);
        if (u == null) return fail(NOT_FOUND, "unknown user");
        if (winNo == null || !winNo.matches("[0-9]")) return fail(BAD_INPUT, "bad winNo");
        rollDay(u);
        if (u.today.equals(u.todayDraws.get(winNo))) return fail(REFUSED, "already drawn today");
        u.todayDraws.put(winNo, u.today);
        u.drawEnds.put(winNo, clock.getAsLong() + TODAY_DRAW_SECONDS * 1000);
        double money = todayDrawMoney(winNo);
        u.money += money;
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("money", money);
        return ok(r);
    }

    /** Today's draw number n pays n times the new-user amount, number 0 as much as number 1. */
    private static double todayDrawMoney(String winNo) {
        return round(NEW_USER_AMOUNT * Math.max(1, Integer.parseInt(winNo)));
    }

    public synchronized Reply openLuckDraw(String userId) {
        if (userId == null || userId.isEmpty()) return fail(BAD_INPUT, "userId is empty");
        User u = byId(userId);
        if (u == null) return fail(NOT_FOUND, "unknown user");
        if (u.luckReadyAt > nowSeconds()) return fail(REFUSED, "luck draw not ready");
        u.luckReadyAt = nowSeconds() + LUCK_WAIT_SECONDS;
        boolean win = random.nextInt(3) > 0;
        double money = win ? round(0.05 * (1 + random.nextInt(10))) : 0.0;
        u.money += money;
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("type", win ? "1" : "0");
        r.put("money", money);
        return ok(r);
    }

    /** type "1": revive after a wrong answer; "2": double the last right-answer money. */
    public synchronized Reply seeAd(User u, String type) {
        if (u == null) return fail(NOT_LOGGED_IN, "not logged in");
        if ("1".equals(type)) return ok("revived");
        if (!"2".equals(type)) return fail(BAD_INPUT, "bad type");
        if (u.lastReward <= 0) return fail(REFUSED, "nothing to double");
        double money = u.lastReward;
        u.money += money;
        u.lastReward = 0;
        return ok(String.valueOf(money));
    }

    /** type "1": a red envelope's video bonus (no = envelope); "2": a task's (no = taskNo). */
    public synchronized Reply seeAdRedOrTask(User u, JsonObject body) {
        if (u == null) return fail(NOT_LOGGED_IN, "not logged in");
        String no = str(body, "no");
        String type = str(body, "type");
        if (no.isEmpty() || !(type.equals("1") || type.equals("2"))) return fail(BAD_INPUT, "bad no or type");
        String tag;
        double money;
        if ("2".equals(type)) {
            if (!u.doneTasks.contains(no)) return fail(REFUSED, "task not completed");
            tag = "2:" + no;
            money = task(no).get("taskMoney").getAsDouble();
        } else {
            int i = no.matches("10|[1-9]") ? Integer.parseInt(no) - 1 : -1;
            if (i < 0 || u.redReadyAt[i] <= nowSeconds()) return fail(REFUSED, "red envelope not opened");
            tag = "1:" + no + ":" + u.redReadyAt[i];
            money = u.redMoney[i];
        }
        if (u.claimedVideoTags.contains(tag)) return fail(REFUSED, "already claimed");
        u.claimedVideoTags.add(tag);
        u.money += money;
        return ok(String.valueOf(money));
    }

    public synchronized Reply firstPay(User u) {
        if (u == null) return fail(NOT_LOGGED_IN, "not logged in");
        if (u.paid) return fail(REFUSED, "新人提现仅限一次");
        if (u.money + 1e-9 < NEW_USER_AMOUNT) return fail(REFUSED, "余额不足");
        u.paid = true;
        u.money -= NEW_USER_AMOUNT;
        bullets.add("用户" + u.userId + "成功提现" + NEW_USER_AMOUNT + "元");
        return new Reply(OK, "提现成功", String.valueOf(NEW_USER_AMOUNT));
    }

    // ---- content ----

    public synchronized Reply getBulletScreens() {
        List<Map<String, String>> list = new ArrayList<>();
        List<String> lines = new ArrayList<>(bullets);
        for (JsonElement e : data.getAsJsonArray("bullets")) lines.add(e.getAsString());
        for (String line : lines) {
            Map<String, String> b = new LinkedHashMap<>();
            b.put("content", line);
            list.add(b);
        }
        return ok(list);
    }

    public synchronized Reply getSwitch() {
        Map<String, Object> r = new LinkedHashMap<>(switches);
        r.put("countDownSecond", Integer.parseInt(switches.get("countDownSecond")));
        return ok(r);
    }

    /** The agreement's state: "0" while it is in force and needs no new consent; set it to ask for consent again. */
    public volatile String agreementState = "0";

    public Reply getAgreement() {
        return ok(agreementState);
    }

    public Reply getApkXy(String baseUrl) {
        Map<String, String> r = new LinkedHashMap<>();
        r.put("yhxy", baseUrl + "page/yhxy");
        r.put("ysxy", baseUrl + "page/ysxy");
        return ok(r);
    }

    /** The idioms of one week (code = week id), with the number of weeks as total. */
    public synchronized Reply getCyQuestion(String code) {
        int week;
        try {
            week = Integer.parseInt(code);
        } catch (NumberFormatException e) {
            return fail(BAD_INPUT, "bad week");
        }
        int total = 0;
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("cy")) {
            JsonObject c = e.getAsJsonObject();
            total = Math.max(total, c.get("weekId").getAsInt());
            if (c.get("weekId").getAsInt() != week) continue;
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", c.get("id").getAsInt());
            item.put("weekId", week);
            item.put("queDesc", c.get("desc").getAsString());
            item.put("queDetail", c.get("detail").getAsString());
            list.add(item);
        }
        if (list.isEmpty()) return fail(NOT_FOUND, "no such week");
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("total", total);
        r.put("cyList", list);
        return ok(r);
    }

    public synchronized Reply getXhyQuestion(JsonObject body, String baseUrl) {
        int page, size;
        try {
            page = Integer.parseInt(str(body, "page"));
            size = Integer.parseInt(str(body, "pageSize"));
        } catch (NumberFormatException e) {
            return fail(BAD_INPUT, "bad page");
        }
        if (page < 1 || size < 1) return fail(BAD_INPUT, "bad page");
        JsonArray all = data.getAsJsonArray("xhy");
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            JsonObject x = all.get(i).getAsJsonObject();
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", x.get("id").getAsInt());
            item.put("photoUrl", baseUrl + "files/" + XHY_PICTURE);
            item.put("queDesc", x.get("desc").getAsString());
            list.add(item);
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("xhyList", list);
        return ok(r);
    }

    // ---- files and reports ----

    /** Stores one uploaded file and returns its name; [u]'s review screenshot is then under review. */
    public synchronized String storeFile(User u, byte[] bytes) {
        if (u != null) u.approveStatus = "1";
        String name = UUID.randomUUID().toString().replace("-", "") + ".jpg";
        files.put(name, bytes);
        return name;
    }

    public byte[] file(String name) {
        return files.get(name);
    }

    public synchronized Reply record(String endpoint, JsonObject body) {
        if ("statistic".equals(endpoint) && str(body, "userId").isEmpty()) return fail(BAD_INPUT, "userId is empty");
        reports.add(endpoint + ": " + body);
        return ok(null);
    }

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }
}

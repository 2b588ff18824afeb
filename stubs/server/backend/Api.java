// Stand-in for the app's HTTP backend: its state, loaded from the data file and kept in memory, and
// every POST path the app calls under /business-app/{user,find,other,activity,home}/. Each answer is
// computed from that state and the request; JSON keys are the field names of the app's model classes.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

final class Api {
    private static final Gson GSON = new Gson();
    /** table, id key, name key, what a missing row is called. */
    private static final String[][] KINDS = {
            {"music", "musicId", "musicName", "歌曲"}, {"programs", "pgId", "pgName", "节目"},
            {"videos", "videoId", "videoName", "视频"}, {"sheets", "musicSheetId", "musicSheetName", "歌单"},
            {"users", "userId", "userName", "用户"}, {"gifts", "giftId", "giftName", "礼品"},
            {"messages", "msgId", "msgName", "消息"}, {"help", "hId", "hTitle", "帮助"},
            {"activities", "actId", "actName", "活动"}, {"dynamics", "dyId", "dyContent", "动态"},
            {"userGifts", "userGiftId", "giftId", "兑换记录"}};
    /** collect type (1 music, 2 programme, 3 video, 4 sheet) -> table. */
    private static final String[] COLLECT = {null, "music", "programs", "videos", "sheets"};
    /** search record type -> typeDesc. */
    private static final String[] RECORD_TYPES = {null, "原创", "节目", "视频", "音乐人", "歌单", "翻唱"};
    /** rank type (1 原创, 2 节目, 3 视频, 4 翻唱) -> RankModel field prefix. */
    private static final String[] RANKS = {null, "original", "program", "video", "cover"};
    private static final int SIGN_BONUS = 5;

    private final JsonObject db;
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Function<Q, Object>> routes = new HashMap<>();
    private final Map<String, String> okMsgs = new HashMap<>();
    private final Random random = new Random();

    private static final class Fail extends RuntimeException {
        Fail(String msg) {
            super(msg);
        }
    }

    /** The parameter map the app posts as a JSON object; numbers come as JSON numbers or strings. */
    private static final class Q {
        final JsonObject o;

        Q(JsonObject o) {
            this.o = o;
        }

        String s(String k) {
            return str(o, k);
        }

        int i(String k, int def) {
            String v = s(k);
            try {
                return v == null || v.trim().isEmpty() ? def : (int) Double.parseDouble(v.trim());
            } catch (NumberFormatException e) {
                throw new Fail("参数错误: " + k);
            }
        }

        String need(String k, String msg) {
            String v = s(k);
            if (v == null || v.trim().isEmpty()) throw new Fail(msg);
            return v;
        }
    }

    Api(JsonObject db) {
        this.db = db;
        userRoutes();
        otherRoutes();
        findRoutes();
        activityRoutes();
        homeRoutes();
    }

    synchronized String sentCode(String phone) {
        return codes.get(phone);
    }

    synchronized JsonObject call(String path, String body) {
        Function<Q, Object> route = routes.get(path);
        if (route == null) return envelope(1, "接口不存在: " + path, null);
        try {
            JsonElement in = body.trim().isEmpty() ? new JsonObject() : new JsonParser().parse(body);
            Object data = route.apply(new Q(in.isJsonObject() ? in.getAsJsonObject() : new JsonObject()));
            return envelope(0, okMsgs.get(path), data == null ? null : GSON.toJsonTree(data));
        } catch (Fail f) {
            return envelope(1, f.getMessage(), null);
        } catch (JsonParseException e) {
            return envelope(1, "请求格式错误", null);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return envelope(1, "服务器内部错误", null);
        }
    }

    static JsonObject envelope(int code, String msg, JsonElement data) {
        JsonObject e = new JsonObject();
        e.addProperty("code", code);
        e.addProperty("msg", msg);
        e.add("data", data);
        return e;
    }

    private void on(String path, String okMsg, Function<Q, Object> route) {
        routes.put(path, route);
        okMsgs.put(path, okMsg);
    }

    // ---- user/ ----

    private void userRoutes() {
        on("user/login", "登录成功", q -> {
            JsonObject u = byPhone(q.need("phone", "请输入手机号"));
            if (u == null) throw new Fail("用户不存在");
            if (!Objects.equals(str(u, "password"), q.s("password"))) throw new Fail("密码错误");
            return str(u, "userId");
        });
        on("user/other/login", "登录成功", q -> {
            String authId = q.need("authId", "授权失败");
            JsonObject u = where("users", "authId", authId).findFirst().orElse(null);
            if (u == null) u = newUser("authId", authId, "userName", q.s("userName"), "headImg", q.s("headImg"));
            return o("userId", str(u, "userId"), "retCode", str(u, "phone") == null ? 0 : 1);
        });
        on("user/sendCode", "验证码已发送", q -> {
            String phone = q.s("phone");
            if (phone == null || !phone.matches("1\\d{10}")) throw new Fail("手机号格式不正确");
            String code = String.format("%06d", random.nextInt(1_000_000));
            codes.put(phone, code);
            System.out.println("[backend] verification code for " + phone + ": " + code);
            return null;
        });
        on("user/regedit", "注册成功", q -> {
            if (byPhone(q.need("phone", "请输入手机号")) != null) throw new Fail("手机号已注册");
            String password = q.need("password", "请输入密码");
            checkCode(q);
            String phone = q.s("phone");
            newUser("phone", phone, "password", password, "areaId", q.s("areaId"), "userName", "乐友" + phone.substring(phone.length() - 4));
            return null;
        });
        on("user/forgetPwd", "密码已重置", q -> {
            JsonObject u = byPhone(q.need("phone", "请输入手机号"));
            if (u == null) throw new Fail("用户不存在");
            String password = q.need("password", "请输入密码");
            checkCode(q);
            u.addProperty("password", password);
            return null;
        });
        on("user/bindphone", "绑定成功", q -> {
            JsonObject u = me(q), other = byPhone(q.need("phone", "请输入手机号"));
            if (other != null && other != u) throw new Fail("手机号已注册");
            String password = q.need("password", "请输入密码");
            checkCode(q);
            with(u, "phone", q.s("phone"), "password", password, "areaId", q.s("areaId"));
            return null;
        });
        on("user/signIn", "签到成功", q -> {
            JsonObject u = me(q);
            String today = LocalDate.now().toString();
            if (today.equals(str(u, "signDate"))) throw new Fail("今天已经签到过了");
            with(u, "signDate", today, "yueDouNum", num(u, "yueDouNum") + SIGN_BONUS);
            return num(u, "yueDouNum");
        });
        on("user/my", "成功", q -> {
            JsonObject u = me(q);
            return with(profile(u), "yueDouNum", num(u, "yueDouNum"),
                    "isSign", LocalDate.now().toString().equals(str(u, "signDate")) ? 1 : 0);
        });
        on("user/username/update", "修改成功", q -> update(q, "userName", q.need("userName", "昵称不能为空")));
        on("user/sex/update", "修改成功", q -> update(q, "sex", q.i("sex", 1)));
        on("user/desc/update", "修改成功", q -> update(q, "remark", q.s("userDesc")));
        on("user/area/update", "修改成功", q -> update(q, "areaId", q.s("areaId")));
        on("user/img/update", "修改成功", q -> update(q, "headImg", q.need("headImg", "请先上传头像")));
        on("user/my/musicsheet", "成功", q -> page(q, newest(where("sheets", "userId", q.s("userId")), "pushTime").map(this::sheet)));
        on("user/musicsheet/add", "歌单创建成功", q -> {
            JsonObject u = me(q);
            JsonObject s = o("musicSheetId", "sh" + uid(), "musicSheetName", q.need("musicSheetName", "请输入歌单名称"),
                    "musicCover", q.s("cover"), "userId", str(u, "userId"), "isRecommend", 0, "pushTime", now(), "musicIds", new JsonArray());
            table("sheets").add(s);
            return List.of(sheet(s));
        });
        on("user/musicsheet/delete", "删除成功", q -> {
            JsonObject s = ownSheet(q);
            remove("sheets", "musicSheetId", str(s, "musicSheetId"));
            remove("collects", "type", 4, "objId", str(s, "musicSheetId"));
            return null;
        });
        on("user/list/music/add", "已添加到歌单", q -> {
            JsonObject s = ownSheet(q);
            String musicId = str(get("music", q.s("musicId")), "musicId");
            if (musicIds(s).contains(musicId)) throw new Fail("歌曲已在歌单中");
            s.getAsJsonArray("musicIds").add(musicId);
            return null;
        });
        on("user/my/collect/list", "成功", q -> {
            JsonObject u = me(q);
            String table = collectTable(q.i("type", 1));
            Stream<JsonObject> rows = newest(where("collects", "userId", str(u, "userId"), "type", q.i("type", 1)), "time")
                    .map(c -> find(table, str(c, "objId"))).filter(Objects::nonNull);
            return page(q, rows.map(r -> o("recordId", id(table, r), "recordName", name(table, r), "imgCover", cover(r))));
        });
        on("user/my/production", "成功", q -> works(q, q.s("userId")));
    }

    // ---- other/ ----

    private void otherRoutes() {
        on("other/collect/create", "收藏成功", q -> toggle(true, "collects", collectKey(q), "time", now()));
        on("other/collect/cancel", "已取消收藏", q -> toggle(false, "collects", collectKey(q)));
        on("other/aboutme/get", "成功", q -> str(db, "aboutUs"));
        on("other/msg/list", "成功", q -> page(q, rows("messages").map(m -> pick(m, "msgId", "msgName"))));
        on("other/msg/info", "成功", q -> str(get("messages", q.s("msgId")), "content"));
        on("other/help/list", "成功", q -> page(q, rows("help").map(h -> pick(h, "hId", "hTitle"))));
        on("other/help/info", "成功", q -> str(get("help", q.s("hId")), "content"));
        on("other/opinion/put", "感谢您的反馈", q -> {
            add("opinions", "userId", str(me(q), "userId"), "opinion", q.need("opinion", "请输入反馈内容"), "time", now());
            return null;
        });
        on("other/gift/list", "成功", q -> page(q, rows("gifts").map(this::gift)));
        on("other/gift/info", "成功", q -> gift(get("gifts", q.s("giftId"))));
        on("other/gift/exchange", "兑换成功", q -> {
            JsonObject u = me(q), g = get("gifts", q.s("giftId"));
            int n = q.i("giftCount", 1), cost = n * num(g, "giftDou");
            if (n < 1) throw new Fail("礼品数量不能小于1");
            if (n > num(g, "giftLeft")) throw new Fail("库存不足");
            if (cost > num(u, "yueDouNum")) throw new Fail("乐豆不足");
            with(g, "giftLeft", num(g, "giftLeft") - n);
            with(u, "yueDouNum", num(u, "yueDouNum") - cost);
            String id = "ug" + uid();
            add("userGifts", "userGiftId", id, "userId", str(u, "userId"), "giftId", str(g, "giftId"), "giftCount", n, "time", now());
            return id;
        });
        on("other/gift/exchange/update", "提交成功", q -> {
            JsonObject ug = get("userGifts", q.s("userGiftId"));
            if (!str(me(q), "userId").equals(str(ug, "userId"))) throw new Fail("兑换记录不存在");
            with(ug, "contactName", q.s("contactName"), "contactPhone", q.s("contactPhone"), "address", q.s("address"));
            return null;
        });
        on("other/music/info", "成功", q -> {
            JsonObject m = get("music", q.s("musicId"));
            return o("musicId", str(m, "musicId"), "musicName", str(m, "musicName"), "musicUrl", str(m, "musicPath"),
                    "playNum", num(m, "playNum"), "isCollect", collected(q, 1, str(m, "musicId")), "coverImg", cover(m),
                    "commentList", comments("music", str(m, "musicId")), "creator", userName(str(m, "userId")));
        });
        on("other/music/comment", "评论成功", q -> comment(q, "music", "content"));
        on("other/video/info", "成功", q -> {
            JsonObject v = get("videos", q.s("videoId"));
            return o("videoName", str(v, "videoName"), "videoUrl", str(v, "videoUrl"), "playNum", num(v, "playNum"),
                    "isCollect", collected(q, 3, str(v, "videoId")), "coverImg", cover(v), "commentList", comments("videos", str(v, "videoId")));
        });
        on("other/video/comment", "评论成功", q -> comment(q, "videos", "content"));
        on("other/program/info", "成功", q -> {
            JsonObject p = get("programs", q.s("pgId"));
            return o("radioName", str(p, "pgName"), "radioUrl", str(p, "musicPath"), "playNum", num(p, "playNum"),
                    "isCollect", collected(q, 2, str(p, "pgId")), "coverImg", cover(p),
                    "commentList", comments("programs", str(p, "pgId")), "creator", userName(str(p, "userId")));
        });
        on("other/musicSheet/info", "成功", q -> {
            JsonObject s = get("sheets", q.s("musicSheetId"));
            return o("musicSheetId", str(s, "musicSheetId"), "musicSheetName", str(s, "musicSheetName"),
                    "musicCover", str(s, "musicCover"), "musicSheetCover", str(s, "musicCover"),
                    "isCollect", collected(q, 4, str(s, "musicSheetId")),
                    "musicList", page(q, musicIds(s).stream().map(id -> find("music", id)).filter(Objects::nonNull).map(m -> music(m, q))));
        });
        on("other/user/info", "成功", q -> {
            JsonObject u = get("users", q.s("otherUserId"));
            String id = str(u, "userId");
            return with(profile(u), "musicNum", count("music", "userId", id), "musicListNum", count("sheets", "userId", id),
                    "isFollow", count("follows", "userId", q.s("userId"), "otherUserId", id) > 0 ? 1 : 0,
                    "dynamicList", newest(where("dynamics", "userId", id), "pushTime").map(d -> dynamic(d, q.s("userId"))).collect(Collectors.toList()));
        });
        on("other/user/follow", "关注成功", q -> toggle(true, "follows", followKey(q), "time", now()));
        on("other/user/follow/cancel", "已取消关注", q -> toggle(false, "follows", followKey(q)));
        on("other/user/follow/list", "成功", q -> {
            boolean fans = q.i("type", 1) == 2;
            Stream<JsonObject> users = newest(where("follows", fans ? "otherUserId" : "userId", q.s("userId")), "time")
                    .map(f -> find("users", str(f, fans ? "userId" : "otherUserId"))).filter(Objects::nonNull);
            return page(q, users.map(u -> pick(u, "userId", "userName", "headImg")));
        });
        on("other/user/dynamic/list", "成功", q -> dynamics(q, where("dynamics", "userId", q.s("userId"))));
        on("other/user/music/list", "成功", q -> works(q, q.s("otherUserId")));
        on("other/user/music/add", "作品发布成功", q -> {
            JsonObject u = me(q);
            String name = q.need("musicName", "请输入作品名称"), path = q.need("musicPath", "请先上传作品");
            add("music", "musicId", "m" + uid(), "musicName", name, "musicDesc", q.s("musicDesc"), "userId", str(u, "userId"),
                    "styleId", q.s("typeId"), "musicType", q.i("musicType", 1), "musicPath", path, "musicSize", q.s("musicSize"),
                    "imgUrl", q.s("coverImg"), "musicCover", q.s("coverImg"), "playNum", 0, "isRecommend", 0, "pushTime", now());
            return null;
        });
        on("other/acc/list", "成功", q -> page(q, rows("accompaniments").filter(by(q, "type", "type")).map(a -> pick(a, "accId", "accName", "accPath"))));
    }

    // ---- find/ ----

    private void findRoutes() {
        on("find/circle/dynamic/list", "成功", q -> {
            String me = str(me(q), "userId");
            return dynamics(q, rows("dynamics").filter(d -> me.equals(str(d, "userId")) || count("follows", "userId", me, "otherUserId", str(d, "userId")) > 0));
        });
        on("find/square/dynamic/new/list", "成功", q -> dynamics(q, rows("dynamics")));
        on("find/circle/dynamic/comment/list", "成功", q -> page(q, comments("dynamics", str(get("dynamics", q.s("dyId")), "dyId")).stream()));
        on("find/dynamic/comment/add", "评论成功", q -> comment(q, "dynamics", "content"));
        on("find/dynamic/clickAgree", "点赞成功", q -> agree(q, true));
        on("find/dynamic/clickAgree/cancel", "已取消点赞", q -> agree(q, false));
        on("find/dynamic/add", "发布成功", q -> {
            JsonObject u = me(q);
            JsonArray imgs = q.o.has("imgList") && q.o.get("imgList").isJsonArray() ? q.o.getAsJsonArray("imgList") : new JsonArray();
            String content = q.s("content") == null ? "" : q.s("content");
            if (content.trim().isEmpty() && imgs.size() == 0) throw new Fail("请输入动态内容");
            add("dynamics", "dyId", "d" + uid(), "userId", str(u, "userId"), "dyContent", content, "imgList", imgs, "pushTime", now());
            return null;
        });
        on("find/dynamic/delete", "删除成功", q -> {
            JsonObject d = get("dynamics", q.s("dyId"));
            if (!str(me(q), "userId").equals(str(d, "userId"))) throw new Fail("只能删除自己的动态");
            remove("dynamics", "dyId", str(d, "dyId"));
            return null;
        });
    }

    // ---- activity/ ----

    private void activityRoutes() {
        on("activity/getActList", "成功", q -> rows("activities").map(a -> pick(a, "actId", "actName", "actImg", "actTime")).collect(Collectors.toList()));
        on("activity/getTopicAct", "成功", q -> {
            JsonObject a = get("activities", q.s("actId"));
            return o("actId", str(a, "actId"), "actImgUrl", str(a, "actImg"), "actDesc", str(a, "actDesc"),
                    "linkUrl", str(a, "linkUrl"), "commentList", comments("activities", str(a, "actId")));
        });
        on("activity/comment/add", "评论成功", q -> comment(q, "activities", "commentContent"));
    }

    // ---- home/ ----

    private void homeRoutes() {
        on("home/banner/list", "成功", q -> rows("banners").map(b -> pick(b, "imgUrl", "type", "objType", "objId", "content")).collect(Collectors.toList()));
        on("home/musicStyle", "成功", q -> rows("styles").map(s -> pick(s, "styleId", "styleName", "imgUrl")).collect(Collectors.toList()));
        on("home/getOriginalMusic", "成功", q -> {
            List<JsonObject> all = rows("music").filter(m -> num(m, "musicType") == 1).filter(recommended(q)).collect(Collectors.toList());
            return o("musicCover", all.isEmpty() ? null : cover(all.get(0)), "musicList", page(q, all.stream().map(m -> music(m, q))));
        });
        on("home/music/sheet/list", "成功", q -> page(q, rows("sheets").filter(recommended(q)).filter(by(q, "classificId", "classificId")).map(this::sheet)));
        on("home/music/sheet/classific/list", "成功", q -> rows("classifics").map(c -> pick(c, "classificId", "classificName")).collect(Collectors.toList()));
        on("home/getRecommendProgram", "成功", q -> {
            List<JsonObject> all = rows("programs").filter(recommended(q)).collect(Collectors.toList());
            return o("pgCover", all.isEmpty() ? null : cover(all.get(0)), "pgList", page(q, all.stream().map(p ->
                    with(pick(p, "pgId", "pgName", "imgUrl", "playNum", "musicPath"), "isCollect", collected(q, 2, str(p, "pgId"))))));
        });
        on("home/getRecommendVideo", "成功", q -> videos(q, rows("videos").filter(recommended(q))));
        on("home/getHotVideo", "成功", q -> videos(q, rows("videos").filter(recommended(q)).sorted(Comparator.comparingInt((JsonObject v) -> num(v, "playNum")).reversed())));
        on("home/getNewestVideo", "成功", q -> videos(q, newest(rows("videos"), "pushTime")));
        on("home/getRecommendMusicUser", "成功", q -> page(q, rows("users").filter(u -> count("music", "userId", str(u, "userId")) > 0).filter(recommended(q))
                .map(u -> o("musicUserId", str(u, "userId"), "musicUserName", str(u, "userName"), "imgUrl", str(u, "headImg"), "remark", str(u, "remark")))));
        on("home/getRankingList", "成功", q -> {
            JsonObject rank = new JsonObject();
            for (int t = 1; t < RANKS.length; t++) {
                String table = COLLECT[collectType(t)];
                int type = t;
                List<JsonObject> top = page(q, ranked(t));
                rank.add(RANKS[t] + "List", GSON.toJsonTree(top.stream().map(r -> o("rName", name(table, r), "type", type)).collect(Collectors.toList())));
                rank.addProperty(RANKS[t] + "Img", top.isEmpty() ? null : cover(top.get(0)));
            }
            return rank;
        });
        on("home/getTypeRankingList", "成功", q -> {
            int t = q.i("type", 1);
            Stream<JsonObject> rows = ranked(t);
            String table = COLLECT[collectType(t)];
            return page(q, rows.map(r -> o("rId", id(table, r), "rName", name(table, r), "isCollect", collected(q, collectType(t), id(table, r)),
                    "musicPath", str(r, "videos".equals(table) ? "videoUrl" : "musicPath"), "creator", userName(str(r, "userId")), "musicCover", cover(r))));
        });
        on("home/search", "成功", q -> {
            String key = q.s("searchName") == null ? "" : q.s("searchName").trim().toLowerCase();
            Stream<JsonObject> records = Stream.of(
                    rows("music").map(m -> record("music", m, num(m, "musicType") == 2 ? 6 : 1)),
                    rows("programs").map(p -> record("programs", p, 2)),
                    rows("videos").map(v -> record("videos", v, 3)),
                    rows("users").filter(u -> count("music", "userId", str(u, "userId")) > 0).map(u -> record("users", u, 4)),
                    rows("sheets").map(s -> record("sheets", s, 5))).flatMap(s -> s);
            return page(q, records.filter(r -> String.valueOf(str(r, "recordName")).toLowerCase().contains(key)));
        });
        on("home/style/music", "成功", q -> page(q, rows("music").filter(by(q, "styleId", "styleId")).filter(by(q, "type", "musicType")).map(m -> music(m, q))));
    }

    // ---- answers built from rows ----

    private JsonObject profile(JsonObject u) {
        String id = str(u, "userId");
        return with(pick(u, "userName", "sex", "headImg", "backGroundUrl"), "remark", Objects.toString(str(u, "remark"), ""),
                "cityName", Objects.toString(str(u, "areaId") != null ? str(db.getAsJsonObject("areas"), str(u, "areaId")) : null, ""),
                "followNum", count("follows", "userId", id), "beFollowNum", count("follows", "otherUserId", id),
                "dynamicCount", count("dynamics", "userId", id));
    }

    private JsonObject music(JsonObject m, Q q) {
        return with(pick(m, "musicId", "musicName", "imgUrl", "musicTime", "playNum", "musicPath", "musicCover"),
                "isCollect", collected(q, 1, str(m, "musicId")), "creator", userName(str(m, "userId")));
    }

    private JsonObject sheet(JsonObject s) {
        return with(pick(s, "musicSheetId", "musicSheetName", "musicCover", "pushTime"), "musicCount", musicIds(s).size());
    }

    private JsonObject gift(JsonObject g) {
        return pick(g, "giftId", "giftName", "giftImg", "giftDou", "giftValue", "giftLeft", "giftDesc");
    }

    private JsonObject record(String table, JsonObject r, int type) {
        return o("recordId", id(table, r), "recordName", name(table, r), "typeDesc", RECORD_TYPES[type], "imgUrl", cover(r), "type", type);
    }

    private List<JsonObject> videos(Q q, Stream<JsonObject> rows) {
        return page(q, rows.map(v -> pick(v, "videoId", "videoName", "imgUrl")));
    }

    private List<JsonObject> works(Q q, String owner) {
        return page(q, newest(where("music", "userId", owner).filter(by(q, "type", "musicType")), "pushTime").map(m ->
                o("productionId", str(m, "musicId"), "productionName", str(m, "musicName"), "isCollect", collected(q, 1, str(m, "musicId")))));
    }

    private List<JsonObject> dynamics(Q q, Stream<JsonObject> rows) {
        return page(q, newest(rows, "pushTime").map(d -> dynamic(d, q.s("userId"))));
    }

    private JsonObject dynamic(JsonObject d, String viewer) {
        String id = str(d, "dyId");
        JsonObject u = orEmpty(find("users", str(d, "userId")));
        return with(pick(d, "dyId", "userId", "pushTime", "dyContent"), "userName", str(u, "userName"), "headImg", str(u, "headImg"),
                "commentNum", count("comments", "on", "dynamics:" + id), "clickAgreeNum", count("agrees", "dyId", id),
                "isAgree", count("agrees", "userId", viewer, "dyId", id) > 0 ? 1 : 0,
                "imgList", d.has("imgList") && d.get("imgList").isJsonArray() ? d.get("imgList") : new JsonArray());
    }

    /** Comments on a row of table ("music", "videos", "programs", "activities", "dynamics"), newest first. */
    private List<JsonObject> comments(String table, String id) {
        return newest(where("comments", "on", table + ":" + id), "time").map(c -> {
            JsonObject u = orEmpty(find("users", str(c, "userId")));
            return o("commentUserHeadImg", str(u, "headImg"), "commentUserName", str(u, "userName"),
                    "commentTime", str(c, "time"), "commentContent", str(c, "content"));
        }).collect(Collectors.toList());
    }

    /** Adds the request's comment to the row of table named by its id parameter; answers the new comment count. */
    private long comment(Q q, String table, String textKey) {
        String user = str(me(q), "userId"), id = str(get(table, q.s(kind(table)[1])), kind(table)[1]);
        add("comments", "on", table + ":" + id, "userId", user, "content", q.need(textKey, "评论内容不能为空"), "time", now());
        return count("comments", "on", table + ":" + id);
    }

    /** Rows of a rank type (1 原创, 2 节目, 3 视频, 4 翻唱), most played first. */
    private Stream<JsonObject> ranked(int type) {
        if (type < 1 || type > 4) throw new Fail("类型不正确");
        return rows(COLLECT[collectType(type)]).filter(r -> type == 2 || type == 3 || num(r, "musicType") == (type == 1 ? 1 : 2))
                .sorted(Comparator.comparingInt((JsonObject r) -> num(r, "playNum")).reversed());
    }

    // ---- state helpers ----

    private JsonObject me(Q q) {
        if (q.s("userId") == null || q.s("userId").isEmpty()) throw new Fail("请先登录");
        return get("users", q.s("userId"));
    }

    /** Sets fields of the requesting user; a Void answer. */
    private Object update(Q q, Object... kv) {
        with(me(q), kv);
        return null;
    }

    private JsonObject byPhone(String phone) {
        return where("users", "phone", phone).findFirst().orElse(null);
    }

    private JsonObject newUser(Object... kv) {
        JsonObject u = with(o("userId", "u" + uid(), "sex", 1, "yueDouNum", 0), kv);
        table("users").add(u);
        return u;
    }

    private void checkCode(Q q) {
        String code = codes.get(q.s("phone"));
        if (code == null || !code.equals(q.s("verifyCode"))) throw new Fail("验证码错误");
        codes.remove(q.s("phone"));
    }

    private String userName(String userId) {
        return str(orEmpty(find("users", userId)), "userName");
    }

    private JsonObject ownSheet(Q q) {
        JsonObject s = get("sheets", q.s("musicSheetId"));
        if (!str(me(q), "userId").equals(str(s, "userId"))) throw new Fail("只能修改自己的歌单");
        return s;
    }

    private static List<String> musicIds(JsonObject s) {
        return StreamSupport.stream(s.getAsJsonArray("musicIds").spliterator(), false).map(JsonElement::getAsString).collect(Collectors.toList());
    }

    private static String collectTable(int type) {
        if (type < 1 || type > 4) throw new Fail("类型不正确");
        return COLLECT[type];
    }

    /** Rank type (1 原创, 2 节目, 3 视频, 4 翻唱) -> collect type. */
    private static int collectType(int rankType) {
        return rankType == 4 ? 1 : rankType;
    }

    /** Adds the row key + extra to table unless a row matches key (on), else removes the rows matching key; a Void answer. */
    private Object toggle(boolean on, String table, Object[] key, Object... extra) {
        if (!on) remove(table, key);
        else if (count(table, key) == 0) add(table, Stream.concat(Stream.of(key), Stream.of(extra)).toArray());
        return null;
    }

    /** The collects row key of the request (userId, type, objId), after checking that both exist. */
    private Object[] collectKey(Q q) {
        int type = q.i("type", 0);
        return new Object[]{"userId", str(me(q), "userId"), "type", type, "objId", id(collectTable(type), get(collectTable(type), q.s("objId")))};
    }

    private String[] followKey(Q q) {
        String me = str(me(q), "userId"), other = str(get("users", q.s("otherUserId")), "userId");
        if (me.equals(other)) throw new Fail("不能关注自己");
        return new String[]{"userId", me, "otherUserId", other};
    }

    /** Adds (on) or removes the requesting user's agree on the dynamic; answers its agree count. */
    private long agree(Q q, boolean on) {
        String[] key = {"userId", str(me(q), "userId"), "dyId", str(get("dynamics", q.s("dyId")), "dyId")};
        toggle(on, "agrees", key);
        return count("agrees", "dyId", key[3]);
    }

    private int collected(Q q, int type, String id) {
        return count("collects", "userId", q.s("userId"), "type", type, "objId", id) > 0 ? 1 : 0;
    }

    /** Keeps rows with isRecommend 1 when the request asks for isRecommend 1. */
    private static Predicate<JsonObject> recommended(Q q) {
        return r -> q.i("isRecommend", 0) != 1 || num(r, "isRecommend") == 1;
    }

    /** Keeps rows whose field equals the request's param, when the param is given and not empty. */
    private static Predicate<JsonObject> by(Q q, String param, String field) {
        String v = q.s(param);
        return r -> v == null || v.isEmpty() || v.equals(str(r, field));
    }

    private static <T> List<T> page(Q q, Stream<T> s) {
        int size = Math.max(1, q.i("pageSize", 10));
        return s.skip((long) (Math.max(1, q.i("pageNum", 1)) - 1) * size).limit(size).collect(Collectors.toList());
    }

    /** Newest first by the time field; rows of the same time, later added first. */
    private static Stream<JsonObject> newest(Stream<JsonObject> s, String timeKey) {
        List<JsonObject> l = s.collect(Collectors.toList());
        Collections.reverse(l);
        l.sort(Comparator.comparing((JsonObject r) -> String.valueOf(str(r, timeKey))).reversed());
        return l.stream();
    }

    private JsonArray table(String name) {
        if (!db.has(name)) db.add(name, new JsonArray());
        return db.getAsJsonArray(name);
    }

    private Stream<JsonObject> rows(String table) {
        return StreamSupport.stream(table(table).spliterator(), false).map(JsonElement::getAsJsonObject);
    }

    private Stream<JsonObject> where(String table, Object... kv) {
        return rows(table).filter(r -> {
            for (int i = 0; i < kv.length; i += 2) if (!String.valueOf(kv[i + 1]).equals(str(r, (String) kv[i]))) return false;
            return true;
        });
    }

    private long count(String table, Object... kv) {
        return where(table, kv).count();
    }

    private void add(String table, Object... kv) {
        table(table).add(o(kv));
    }

    private void remove(String table, Object... kv) {
        List<JsonObject> gone = where(table, kv).collect(Collectors.toList());
        for (Iterator<JsonElement> it = table(table).iterator(); it.hasNext(); ) if (gone.contains(it.next())) it.remove();
    }

    private static String[] kind(String table) {
        for (String[] k : KINDS) if (k[0].equals(table)) return k;
        throw new IllegalArgumentException(table);
    }

    /** The row of table whose id is id, or null. */
    private JsonObject find(String table, String id) {
        return where(table, kind(table)[1], id).findFirst().orElse(null);
    }

    /** The row of table whose id is id; fails with "…不存在" otherwise. */
    private JsonObject get(String table, String id) {
        JsonObject r = find(table, id);
        if (r == null) throw new Fail(kind(table)[3] + "不存在");
        return r;
    }

    private static String id(String table, JsonObject r) {
        return str(r, kind(table)[1]);
    }

    private static String name(String table, JsonObject r) {
        return str(r, kind(table)[2]);
    }

    private static String cover(JsonObject r) {
        return Stream.of("musicCover", "imgUrl", "headImg").map(k -> str(r, k)).filter(Objects::nonNull).findFirst().orElse(null);
    }

    private static JsonObject orEmpty(JsonObject r) {
        return r == null ? new JsonObject() : r;
    }

    private static String str(JsonObject r, String k) {
        JsonElement e = r.get(k);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int num(JsonObject r, String k) {
        try {
            return str(r, k) == null ? 0 : (int) Double.parseDouble(str(r, k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JsonObject pick(JsonObject r, String... keys) {
        JsonObject out = new JsonObject();
        for (String k : keys) if (r.has(k)) out.add(k, r.get(k));
        return out;
    }

    private static JsonObject o(Object... kv) {
        return with(new JsonObject(), kv);
    }

    /** Sets the key/value pairs on r (values as JSON) and returns r. */
    private static JsonObject with(JsonObject r, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) r.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        return r;
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    private static String uid() {
        return UUID.randomUUID().toString().substring(0, 8);
    }
}

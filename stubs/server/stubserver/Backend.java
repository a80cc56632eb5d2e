// Stand-in for the Letukoo backend (stub server): the in-memory state and every /api/ endpoint LetukooApi calls.
package stubserver;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

final class Backend {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    static final class Fail extends RuntimeException {
        final int code;
        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    interface H { Object run(Req q); }

    /** One API call: its method, path captures, merged query/body params and the caller (null if none). */
    static final class Req {
        String method, host, newToken;
        Map<String, String> p;
        Matcher m;
        User me;

        String s(String k) { String v = p.get(k); return v == null ? "" : v.trim(); }
        String need(String k) { String v = s(k); if (v.isEmpty()) throw new Fail(1, "缺少参数 " + k); return v; }
        long id(int g) { return Long.parseLong(m.group(g)); }
        int i(String k, int d) { try { return Integer.parseInt(s(k)); } catch (NumberFormatException e) { return d; } }
        boolean undo() { return "DELETE".equals(method); }
    }

    static final class User {
        long id;
        String phone = "", password = "", nickName, avatar = "", sex = "", signature = "", address = "", title = "";
        String qqOpenId, wxOpenId, qqNick = "", wxNick = "", wxAvatar = "";
        int credit;
        boolean setTags;
        LocalDateTime vipEnd;
        long showcase;
        final Map<String, Boolean> config = new LinkedHashMap<>();
        final Set<Long> follows = new LinkedHashSet<>(), dislikes = new HashSet<>();
        final Set<LocalDate> checkins = new HashSet<>();
        final Map<String, LocalDate> tasksDone = new HashMap<>();
        final List<Object[]> incomes = new ArrayList<>(); // {fromUserId, cents, time}
        final List<Object[]> withdraws = new ArrayList<>(); // {cents, status, time}

        User() {
            for (String k : new String[]{"downloadNeedFollowMe", "downloadNeedChargeMe", "notifyFansMsg",
                    "notifyLikeMyFeedMsg", "notifyCommentsMeMsg", "notifyRecommendMsg"}) config.put(k, k.startsWith("notify"));
        }
        boolean vip() { return vipEnd != null && vipEnd.isAfter(LocalDateTime.now()); }
    }

    static final class Img { long resId; String key, format; int w, h; }

    static final class Feed {
        long id, userId;
        String content = "", resType = "IMAGE", video = "", cover = "";
        long videoSize;
        int videoW, videoH, views, shares, downloads;
        boolean needFee;
        LocalDateTime time = LocalDateTime.now();
        final List<Img> imgs = new ArrayList<>();
        final List<Long> tags = new ArrayList<>(), groups = new ArrayList<>();
        final Set<Long> likes = new LinkedHashSet<>(), collects = new LinkedHashSet<>();
        final List<String> reports = new ArrayList<>();
        int score() { return likes.size() * 2 + collects.size() * 2 + shares * 3 + views; }
    }

    static final class Comment {
        long id, feedId, userId, replyTo, root;
        String content;
        LocalDateTime time = LocalDateTime.now();
        final Set<Long> likes = new HashSet<>();
    }

    /** A club (group) or a tag (mark). */
    static final class Group {
        long id;
        String name, desc = "", icon, bg;
        final Set<Long> followers = new LinkedHashSet<>();
    }

    static final class Msg {
        long id, to, from, feedId, commentId;
        String type, content = "";
        LocalDateTime time = LocalDateTime.now();
        boolean read;
    }

    static final class Order {
        String no, kind, prepayId, vipType = "";
        long userId, feedId, cents;
        boolean paid;
        LocalDateTime time = LocalDateTime.now();
    }

    final Map<Long, User> users = new LinkedHashMap<>();
    final TreeMap<Long, Feed> feeds = new TreeMap<>();
    final TreeMap<Long, Comment> comments = new TreeMap<>();
    final Map<Long, Group> clubs = new LinkedHashMap<>(), tags = new LinkedHashMap<>();
    final List<Msg> msgs = new ArrayList<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final Map<String, Long> tokens = new HashMap<>();
    final Map<String, Object[]> smsCodes = new HashMap<>(); // phone -> {code, expiry millis}
    final Map<String, Long> uploadTokens = new HashMap<>(); // token -> deadline seconds
    final Map<String, byte[]> files = new HashMap<>();
    final List<Map<String, Object>> feedbacks = new ArrayList<>();
    final Map<String, String> settings = new HashMap<>();
    final Map<String, long[]> vipPrices = new LinkedHashMap<>(); // type -> {cents, months}
    final Random rnd = new SecureRandom();
    final List<Object[]> routes = new ArrayList<>(); // {Pattern, auth?, H}
    long nextId = 1000;
    String host = "127.0.0.1"; // Host header of the request being served: the base of every URL the replies name

    // ============================== seed ==============================

    Backend(List<String> seed, Function<String, byte[]> placeholder) {
        int n = 0;
        for (String line : seed) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            switch (f[0]) {
                case "set": settings.put(f[1], f[2]); break;
                case "vip": vipPrices.put(f[1], new long[]{cents(f[2]), Long.parseLong(f[3])}); break;
                case "user": {
                    User u = new User();
                    u.id = Long.parseLong(f[1]); u.phone = f[2]; u.password = f[3]; u.nickName = f[4]; u.sex = f[5];
                    u.signature = f[6]; u.address = f[7]; u.title = f[8]; u.credit = Integer.parseInt(f[9]);
                    u.setTags = true;
                    u.avatar = "seed/avatar" + u.id + ".png";
                    users.put(u.id, u);
                    break;
                }
                case "club": case "tag": {
                    Group g = new Group();
                    g.id = Long.parseLong(f[1]); g.name = f[2]; g.desc = f[3];
                    g.icon = "seed/" + f[0] + g.id + ".png"; g.bg = "seed/" + f[0] + "bg" + g.id + ".png";
                    (f[0].equals("club") ? clubs : tags).put(g.id, g);
                    break;
                }
                case "feed": {
                    Feed fd = new Feed();
                    fd.id = Long.parseLong(f[1]); fd.userId = Long.parseLong(f[2]);
                    int count = Integer.parseInt(f[3]);
                    fd.groups.addAll(ids(f[4])); fd.tags.addAll(ids(f[5])); fd.content = f[6];
                    fd.time = LocalDateTime.now().minusHours(48 - 3L * n++);
                    for (int i = 1; i <= count; i++) addImg(fd, "seed/feed" + fd.id + "_" + i + ".png");
                    feeds.put(fd.id, fd);
                    break;
                }
                case "comment": {
                    Comment c = new Comment();
                    c.id = nextId++; c.feedId = Long.parseLong(f[1]); c.userId = Long.parseLong(f[2]); c.content = f[3];
                    c.time = feeds.get(c.feedId).time.plusMinutes(30);
                    comments.put(c.id, c);
                    break;
                }
                case "follow": users.get(Long.parseLong(f[1])).follows.add(Long.parseLong(f[2])); break;
                case "like": feeds.get(Long.parseLong(f[2])).likes.add(Long.parseLong(f[1])); break;
                case "joinClub": clubs.get(Long.parseLong(f[2])).followers.add(Long.parseLong(f[1])); break;
                case "followTag": tags.get(Long.parseLong(f[2])).followers.add(Long.parseLong(f[1])); break;
                default: throw new IllegalArgumentException("bad seed line: " + line);
            }
        }
        for (User u : users.values()) files.put(u.avatar, placeholder.apply(u.avatar));
        for (Group g : all(clubs, tags)) { files.put(g.icon, placeholder.apply(g.icon)); files.put(g.bg, placeholder.apply(g.bg)); }
        for (Feed fd : feeds.values()) for (Img i : fd.imgs) { files.put(i.key, placeholder.apply(i.key)); readSize(i); }
        routes();
    }

    private static List<Group> all(Map<Long, Group> a, Map<Long, Group> b) {
        List<Group> l = new ArrayList<>(a.values());
        l.addAll(b.values());
        return l;
    }

    private static List<Long> ids(String s) {
        List<Long> l = new ArrayList<>();
        for (String x : s.split(",")) if (!x.trim().isEmpty() && !x.trim().equals("0")) l.add(Long.parseLong(x.trim()));
        return l;
    }

    static long cents(String yuan) {
        try { return new BigDecimal(yuan.trim()).movePointRight(2).longValueExact(); }
        catch (RuntimeException e) { throw new Fail(1, "金额格式不正确"); }
    }

    static String yuan(long cents) { return BigDecimal.valueOf(cents, 2).toPlainString(); }

    private void addImg(Feed fd, String key) {
        Img i = new Img();
        i.resId = nextId++; i.key = key;
        i.format = key.contains(".") ? key.substring(key.lastIndexOf('.') + 1).toLowerCase() : "jpg";
        fd.imgs.add(i);
    }

    private void readSize(Img i) {
        int[] wh = StubServer.imageSize(files.get(i.key));
        i.w = wh[0]; i.h = wh[1];
    }

    // ============================== dispatch ==============================

    synchronized String[] api(String method, String path, Map<String, String> params, List<String> tokenHeaders, String host) {
        Req q = new Req();
        q.method = method; q.p = params; q.host = host; this.host = host;
        if (tokenHeaders != null) for (String t : tokenHeaders) if (tokens.containsKey(t)) q.me = users.get(tokens.get(t));
        Map<String, Object> env = new LinkedHashMap<>();
        try {
            Object data = null;
            boolean found = false;
            for (Object[] r : routes) {
                Matcher m = ((Pattern) r[0]).matcher(path);
                if (!m.matches()) continue;
                found = true;
                q.m = m;
                if ((Boolean) r[1] && q.me == null) throw new Fail(401, "请先登录");
                data = ((H) r[2]).run(q);
                break;
            }
            if (!found) throw new Fail(404, "接口不存在: " + path);
            env.put("rspCode", 0);
            env.put("msg", "成功");
            if (data instanceof Map) {
                @SuppressWarnings("unchecked") Map<String, Object> d = (Map<String, Object>) data;
                d.putIfAbsent("imageSvr", filesUrl(q));
                d.putIfAbsent("videoSvr", filesUrl(q));
                d.putIfAbsent("styleSpliter", "-");
                d.putIfAbsent("imgStyleList", m("thumbnail", "thumb", "detail", "detail"));
            }
            if (data != null) env.put("data", data);
        } catch (Fail f) {
            env.put("rspCode", f.code);
            env.put("msg", f.getMessage());
        } catch (NumberFormatException e) {
            env.put("rspCode", 1);
            env.put("msg", "参数格式不正确: " + e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            env.put("rspCode", 500);
            env.put("msg", "服务器错误: " + e);
        }
        return new String[]{Json.write(env), q.newToken};
    }

    static String filesUrl(Req q) { return "http://" + q.host + "/files/"; }

    private void on(String regex, boolean auth, H h) { routes.add(new Object[]{Pattern.compile(regex), auth, h}); }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static <T> List<T> page(Req q, List<T> all, int defSize) {
        int size = Math.max(1, Math.min(100, q.i("pageSize", defSize)));
        int from = (Math.max(1, q.i("pageNo", 1)) - 1) * size;
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private String now() { return LocalDateTime.now().format(TIME); }

    private String random(int hexChars) {
        StringBuilder sb = new StringBuilder();
        while (sb.length() < hexChars) sb.append(Integer.toHexString(rnd.nextInt(16)));
        return sb.toString();
    }

    // ============================== lookups ==============================

    User user(long id) { User u = users.get(id); if (u == null) throw new Fail(1, "用户不存在"); return u; }
    Feed feed(long id) { Feed f = feeds.get(id); if (f == null) throw new Fail(1, "作品不存在"); return f; }
    Group club(long id) { Group g = clubs.get(id); if (g == null) throw new Fail(1, "俱乐部不存在"); return g; }
    Group tag(long id) { Group g = tags.get(id); if (g == null) throw new Fail(1, "标签不存在"); return g; }

    List<User> fansOf(long id) {
        return users.values().stream().filter(u -> u.follows.contains(id)).collect(Collectors.toList());
    }

    List<Feed> newest(Predicate<Feed> p) {
        return feeds.descendingMap().values().stream().filter(p).collect(Collectors.toList());
    }

    List<Feed> hottest(Predicate<Feed> p) {
        List<Feed> l = newest(p);
        l.sort(Comparator.comparingInt(Feed::score).reversed());
        return l;
    }

    List<Comment> topComments(long feedId) {
        return comments.values().stream().filter(c -> c.feedId == feedId && c.root == 0).collect(Collectors.toList());
    }

    boolean paidReward(User u, Feed f) {
        return u != null && (u.id == f.userId || orders.values().stream().anyMatch(o -> o.paid && o.feedId == f.id && o.userId == u.id));
    }

    void notice(long to, String content) { msg(to, 0, "NOTICE", 0, 0, content); }

    Msg msg(long to, long from, String type, long feedId, long commentId, String content) {
        Msg x = new Msg();
        x.id = nextId++; x.to = to; x.from = from; x.type = type; x.feedId = feedId; x.commentId = commentId; x.content = content;
        msgs.add(x);
        return x;
    }

    List<Msg> msgsOf(User u, String type) {
        List<Msg> l = msgs.stream().filter(x -> x.to == u.id && x.type.equals(type)).collect(Collectors.toList());
        Collections.reverse(l);
        return l;
    }

    long unread(User u, String type) { return msgsOf(u, type).stream().filter(x -> !x.read).count(); }

    /** Daily credit tasks: the first time each day an action is done it earns its credit. */
    static final String[][] TASKS = {{"checkin", "签到", "每日签到", "4"}, {"post", "发布作品", "每日发布一个作品", "10"},
            {"comment", "评论", "每日评论一次作品", "2"}, {"like", "点赞", "每日点赞一次作品", "1"}, {"share", "分享", "每日分享一次作品", "5"}};
    static final int[] CHECKIN_CREDIT = {4, 6, 8, 10, 12, 16, 20};

    void task(User u, String action, int credit) {
        if (LocalDate.now().equals(u.tasksDone.get(action))) return;
        u.tasksDone.put(action, LocalDate.now());
        u.credit += credit;
    }

    void task(User u, String action) {
        for (String[] t : TASKS) if (t[0].equals(action)) task(u, action, Integer.parseInt(t[3]));
    }

    /** The level of a credit, by the app's table (JifenActivity): Lv1 0~99, Lv2 100~199, Lv3 200~499 ... Lv8 24000~34999. */
    static final int[] LEVEL_CREDIT = {100, 200, 500, 1700, 4000, 10000, 24000, 35000};

    static int level(int credit) {
        int level = 1;
        for (int c : LEVEL_CREDIT) if (credit >= c) level++;
        return level;
    }

    int streak(User u) {
        int n = 0;
        for (LocalDate d = LocalDate.now(); u.checkins.contains(d); d = d.minusDays(1)) n++;
        return n;
    }

    long balance(User u) {
        long in = u.incomes.stream().mapToLong(x -> (Long) x[1]).sum();
        return in - u.withdraws.stream().mapToLong(x -> (Long) x[0]).sum();
    }

    Map<String, Object> walletInfo(User u) {
        long total = u.incomes.stream().mapToLong(x -> (Long) x[1]).sum();
        long today = u.incomes.stream().filter(x -> ((LocalDateTime) x[2]).toLocalDate().equals(LocalDate.now())).mapToLong(x -> (Long) x[1]).sum();
        return m("balance", yuan(balance(u)), "historyTotalMoney", yuan(total), "todayTotalMoney", yuan(today));
    }

    // ============================== views (JSON named as the app's beans) ==============================

    Map<String, Object> userView(User u, User viewer, boolean full) {
        Map<String, Object> v = m("userId", u.id, "avatar", u.avatar, "nickName", u.nickName,
                "hasFollow", viewer != null && viewer.follows.contains(u.id),
                "phone", viewer == u ? u.phone : "", "sex", u.sex, "level", level(u.credit), "title", u.title,
                "signature", u.signature, "credit", u.credit, "followCount", u.follows.size(), "fansCount", fansOf(u.id).size(),
                "beLikeCount", feeds.values().stream().filter(f -> f.userId == u.id).mapToInt(f -> f.likes.size()).sum(),
                "likeCount", feeds.values().stream().filter(f -> f.likes.contains(u.id)).count(),
                "feedCount", feeds.values().stream().filter(f -> f.userId == u.id).count(),
                "followGroupCount", clubs.values().stream().filter(g -> g.followers.contains(u.id)).count(),
                "address", u.address, "hasBindQQ", u.qqOpenId != null, "hasBindWechat", u.wxOpenId != null,
                "wechatNickName", u.wxNick, "qnickName", u.qqNick, "wechatAvatar", u.wxAvatar,
                "vipEndTime", u.vipEnd == null ? "" : u.vipEnd.format(TIME), "vip", u.vip(),
                "shareAddr", "http://" + host + "/share/user/" + u.id, "hasSetInterestTag", u.setTags);
        if (full) {
            v.put("latestFeedList", newest(f -> f.userId == u.id).stream().limit(3).map(f -> feedView(f, viewer, false)).collect(Collectors.toList()));
            Feed show = feeds.get(u.showcase);
            if (show == null) show = newest(f -> f.userId == u.id && !f.imgs.isEmpty()).stream().findFirst().orElse(null);
            v.put("showcaseFeed", show == null ? new ArrayList<>() : show.imgs.stream().map(this::imgView).collect(Collectors.toList()));
        }
        return v;
    }

    List<Object> users(List<User> l, User viewer) {
        return l.stream().map(u -> userView(u, viewer, false)).collect(Collectors.toList());
    }

    Map<String, Object> imgView(Img i) {
        return m("src", i.key, "resId", i.resId, "format", i.format, "height", i.h, "width", i.w, "downloadSrc", i.key);
    }

    Map<String, Object> groupView(Group g, User viewer, boolean club) {
        List<Feed> fs = newest(f -> (club ? f.groups : f.tags).contains(g.id));
        return m(club ? "groupId" : "tagId", g.id, club ? "groupName" : "tagName", g.name, "backgroudImg", g.bg, "icon", g.icon,
                "totalFeedCount", fs.size(), "followUserCount", g.followers.size(), "desc", g.desc,
                "hasFollow", viewer != null && g.followers.contains(viewer.id),
                "shareAddr", "http://" + host + "/share/" + (club ? "club/" : "tag/") + g.id,
                "followUserList", users(g.followers.stream().limit(5).map(users::get).collect(Collectors.toList()), viewer));
    }

    List<Object> groups(Collection<Group> l, User viewer, boolean club) {
        return l.stream().map(g -> groupView(g, viewer, club)).collect(Collectors.toList());
    }

    Map<String, Object> commentView(Comment c, User viewer, boolean replies) {
        User u = users.get(c.userId);
        Comment to = comments.get(c.replyTo);
        Feed f = feeds.get(c.feedId);
        Map<String, Object> v = m("feedId", c.feedId, "commentsId", c.id, "userId", c.userId, "nickName", u.nickName,
                "content", c.content, "avatar", u.avatar, "commentsTime", c.time.format(TIME),
                "replyNickName", to == null ? "" : users.get(to.userId).nickName, "replyUserId", to == null ? 0 : to.userId,
                "hasLike", viewer != null && c.likes.contains(viewer.id), "likeCount", c.likes.size(),
                "feedResType", f == null ? "" : f.resType, "feedDesc", f == null ? "" : f.content, "showImg", f == null ? "" : showImg(f));
        if (replies) v.put("replyList", comments.values().stream().filter(r -> r.root == c.id)
                .map(r -> commentView(r, viewer, false)).collect(Collectors.toList()));
        return v;
    }

    static String showImg(Feed f) { return "VIDEO".equals(f.resType) ? f.cover : f.imgs.isEmpty() ? "" : f.imgs.get(0).key; }

    Map<String, Object> feedView(Feed f, User viewer, boolean allComments) {
        User u = users.get(f.userId);
        List<Comment> top = topComments(f.id);
        List<Comment> shown = allComments ? top : top.subList(Math.max(0, top.size() - 3), top.size());
        return m("userId", f.userId, "feedId", f.id, "avatar", u.avatar, "nickName", u.nickName, "sex", u.sex,
                "level", level(u.credit), "indexImg", 0, "imgCount", f.imgs.size(),
                "hasFollowUser", viewer != null && viewer.follows.contains(f.userId), "needFee", f.needFee,
                "hasFee", paidReward(viewer, f), "feedDesc", f.content, "userDesc", u.signature,
                "likeCount", f.likes.size(), "commentsCount", comments.values().stream().filter(c -> c.feedId == f.id).count(),
                "forwardCount", f.shares, "collectCount", f.collects.size(), "viewCount", f.views, "downloadCount", f.downloads,
                "hasCollect", viewer != null && f.collects.contains(viewer.id), "hasLikeFeed", viewer != null && f.likes.contains(viewer.id),
                "feedResType", f.resType, "videoShowImage", f.cover, "videoTotalSize", f.videoSize, "videoTotalTime", 0,
                "videoSrc", f.video, "videoWidth", f.videoW, "videoHeight", f.videoH, "createTime", f.time.format(TIME),
                "shareAddr", "http://" + host + "/share/feed/" + f.id, "vip", u.vip(),
                "tagList", groups(f.tags.stream().map(tags::get).collect(Collectors.toList()), viewer, false),
                "groupList", groups(f.groups.stream().map(clubs::get).collect(Collectors.toList()), viewer, true),
                "imgList", f.imgs.stream().map(this::imgView).collect(Collectors.toList()),
                "commentsList", shown.stream().map(c -> commentView(c, viewer, allComments)).collect(Collectors.toList()));
    }

    Map<String, Object> feedList(Req q, List<Feed> all, int defSize) {
        return m("feedList", page(q, all, defSize).stream().map(f -> feedView(f, q.me, false)).collect(Collectors.toList()));
    }

    // ============================== login helpers ==============================

    void checkSms(String phone, String code) {
        Object[] c = smsCodes.get(phone);
        if (c == null || !c[0].equals(code) || (Long) c[1] < System.currentTimeMillis()) throw new Fail(1, "验证码错误或已过期");
        smsCodes.remove(phone);
    }

    User byPhone(String phone) {
        return users.values().stream().filter(u -> phone.equals(u.phone)).findFirst().orElse(null);
    }

    User newUser(String nickName) {
        User u = new User();
        u.id = nextId++;
        u.nickName = nickName;
        users.put(u.id, u);
        notice(u.id, "欢迎加入乐图酷，快去设置你感兴趣的标签吧！");
        return u;
    }

    Map<String, Object> login(Req q, User u) {
        q.newToken = random(32);
        tokens.put(q.newToken, u.id);
        List<User> suggest = users.values().stream().filter(x -> x != u && !u.follows.contains(x.id))
                .sorted(Comparator.comparingInt((User x) -> fansOf(x.id).size()).reversed()).limit(6).collect(Collectors.toList());
        return m("userInfo", userView(u, u, true), "userList", users(suggest, u));
    }

    Map<String, Object> mine(User u, User viewer) { return m("userInfo", userView(u, viewer, true)); }

    /** A WeChat Pay (APP) request for an order: the params the app hands to the WeChat SDK, signed MD5 the WeChat way. */
    Map<String, Object> payOrder(Order o) {
        Map<String, Object> p = new TreeMap<>();
        p.put("appid", settings.getOrDefault("wx.appId", ""));
        p.put("noncestr", random(32));
        p.put("package", "Sign=WXPay");
        p.put("partnerid", settings.getOrDefault("wx.partnerId", ""));
        // The prepay id is made up here from "wx", the current milliseconds and eight random hex
        // digits. In WeChat Pay it is instead returned by the merchant's unified-order request to
        // WeChat. Either way, it is signed into the parameters the app hands to the WeChat SDK.
        p.put("prepayid", "wx" + System.currentTimeMillis() + random(8));
        p.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder sb = new StringBuilder();
        p.forEach((k, v) -> sb.append(k).append('=').append(v).append('&'));
        sb.append("key=").append(settings.getOrDefault("wx.apiKey", ""));
        String sign;
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"))) hex.append(String.format("%02X", b));
            sign = hex.toString();
        } catch (Exception e) { throw new IllegalStateException(e); }
        o.prepayId = (String) p.get("prepayid");
        orders.put(o.no, o);
        return m("orderNo", o.no, "money", yuan(o.cents), "callAppPayInfo", m("appId", p.get("appid"), "partnerId", p.get("partnerid"),
                "prepayid", p.get("prepayid"), "appPackage", p.get("package"), "noncestr", p.get("noncestr"),
                "timestamp", p.get("timestamp"), "sign", sign, "orderNo", o.no));
    }

    Order order(User u, String kind) {
        Order o = new Order();
        o.no = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + random(6);
        o.kind = kind; o.userId = u.id;
        return o;
    }

    /** Test-only: marks an order (by its number or WeChat prepay id) paid, as WeChat Pay's notification would. The server never calls this itself. */
    synchronized boolean markOrderPaid(String orderNo) {
        Order o = orders.values().stream().filter(x -> orderNo.equals(x.no) || orderNo.equals(x.prepayId)).findFirst().orElse(null);
        if (o == null || o.paid) return false;
        o.paid = true;
        User u = users.get(o.userId);
        if (o.kind.equals("VIP")) {
            LocalDateTime from = u.vip() ? u.vipEnd : LocalDateTime.now();
            u.vipEnd = from.plusMonths(vipPrices.get(o.vipType)[1]);
            notice(u.id, "会员开通成功，有效期至 " + u.vipEnd.format(TIME));
        } else {
            Feed f = feeds.get(o.feedId);
            User owner = users.get(f.userId);
            owner.incomes.add(new Object[]{u.id, o.cents, LocalDateTime.now()});
            notice(u.id, "打赏成功：" + yuan(o.cents) + " 元给 " + owner.nickName);
            notice(owner.id, u.nickName + " 打赏了你的作品 " + yuan(o.cents) + " 元");
        }
        return true;
    }

    // ============================== uploads (Qiniu form upload) ==============================

    String newUploadToken(String scope) {
        long deadline = System.currentTimeMillis() / 1000 + 3600;
        String policy = Base64.getUrlEncoder().encodeToString(Json.write(m("scope", scope, "deadline", deadline)).getBytes(java.nio.charset.StandardCharsets.UTF_8));
        // Only the presence of this exact string in uploadTokens and its deadline are checked. The
        // middle part is random hex, unlike a Qiniu upload token, whose middle part is a URL-safe
        // Base64 HMAC-SHA1 of the encoded policy made with the account's secret key.
        String token = "letukoo-stub:" + random(28) + ":" + policy;
        uploadTokens.put(token, deadline);
        return token;
    }

    /** Returns {http status, Qiniu JSON reply}. */
    synchronized Object[] upload(Map<String, String> p, byte[] file) {
        Long deadline = uploadTokens.get(p.getOrDefault("token", ""));
        if (deadline == null || deadline < System.currentTimeMillis() / 1000) return new Object[]{401, m("error", "bad token")};
        if (file == null) return new Object[]{400, m("error", "file is empty")};
        String key = p.get("key");
        if (key == null || key.isEmpty()) key = hash(file);
        files.put(key, file);
        return new Object[]{200, m("hash", hash(file), "key", key)};
    }

    static String hash(byte[] b) {
        try {
            StringBuilder hex = new StringBuilder("Fh");
            // The reply's hash here is "Fh" followed by the lowercase hex SHA-1 of the bytes.
            // Qiniu's form upload instead replies with its etag, a URL-safe Base64 value built
            // from SHA-1 of the content.
            for (byte x : MessageDigest.getInstance("SHA-1").digest(b)) hex.append(String.format("%02x", x));
            return hex.toString();
        } catch (Exception e) { throw new IllegalStateException(e); }
    }

    /** The stored file for a key, or for the key without its image style suffix ("-thumb", "-detail"). */
    synchronized byte[] file(String key) {
        byte[] b = files.get(key);
        if (b == null && key.lastIndexOf('-') > 0) b = files.get(key.substring(0, key.lastIndexOf('-')));
        return b;
    }

    // ============================== routes ==============================

    private void routes() {
        // ---- account ----
        on("/api/user/fetchSmsCode", false, q -> {
            String phone = q.need("phone");
            if (!phone.matches("1\\d{10}")) throw new Fail(1, "手机号格式不正确");
            String code = String.format("%06d", rnd.nextInt(1000000));
            smsCodes.put(phone, new Object[]{code, System.currentTimeMillis() + 10 * 60_000});
            System.out.println("[SMS] to " + phone + " (" + q.s("useType") + "): code " + code);
            throw new Fail(0, "验证码已发送");
        });
        on("/api/user/loginWithSmsCode", false, q -> {
            String phone = q.need("phone");
            checkSms(phone, q.need("smsCode"));
            User u = byPhone(phone);
            if (u == null) { u = newUser("用户" + phone.substring(phone.length() - 4)); u.phone = phone; }
            return login(q, u);
        });
        on("/api/user/login", false, q -> {
            User u = byPhone(q.need("phone"));
            if (u == null || u.password.isEmpty() || !u.password.equals(q.s("password"))) throw new Fail(1, "手机号或密码错误");
            return login(q, u);
        });
        on("/api/user/setPassword", false, q -> {
            String phone = q.need("phone"), pwd = q.need("password");
            checkSms(phone, q.need("smsCode"));
            User u = byPhone(phone);
            if (u == null) throw new Fail(1, "该手机号未注册");
            if (pwd.length() < 6) throw new Fail(1, "密码至少6位");
            u.password = pwd;
            login(q, u);
            return null;
        });
        on("/api/user/openplatform/qq/login", false, q -> {
            String openId = q.need("openId");
            User u = users.values().stream().filter(x -> openId.equals(x.qqOpenId)).findFirst().orElse(null);
            if (u == null) {
                u = newUser(q.s("nickName").isEmpty() ? "QQ用户" : q.s("nickName"));
                u.qqOpenId = openId; u.qqNick = u.nickName; u.avatar = q.s("avatar"); u.sex = q.s("sex");
                u.address = (q.s("province") + " " + q.s("city")).trim();
            }
            return login(q, u);
        });
        on("/api/user/openplatform/wechat/login", false, q -> {
            String openId = "wx-" + q.need("code");
            User u = users.values().stream().filter(x -> openId.equals(x.wxOpenId)).findFirst().orElse(null);
            if (u == null) { u = newUser("微信用户" + (nextId % 10000)); u.wxOpenId = openId; u.wxNick = u.nickName; }
            return login(q, u);
        });
        on("/api/user/openplatform/qq/unbind", true, q -> { q.me.qqOpenId = null; q.me.qqNick = ""; return mine(q.me, q.me); });
        on("/api/user/openplatform/wechat/unBind", true, q -> { q.me.wxOpenId = null; q.me.wxNick = ""; return mine(q.me, q.me); });
        on("/api/user/openplatform/qq/bind", true, q -> {
            String openId = q.need("openId");
            if (users.values().stream().anyMatch(x -> x != q.me && openId.equals(x.qqOpenId))) throw new Fail(1, "该QQ已绑定其他账号");
            q.me.qqOpenId = openId; q.me.qqNick = q.s("nickName");
            login(q, q.me);
            throw new Fail(0, "绑定成功");
        });
        on("/api/user/openplatform/wechat/switchBind", true, q -> {
            String openId = "wx-" + q.need("code");
            for (User x : users.values()) if (x != q.me && openId.equals(x.wxOpenId)) {
                if (!"true".equals(q.s("isSwitch"))) throw new Fail(1, "该微信已绑定其他账号");
                x.wxOpenId = null; x.wxNick = "";
            }
            q.me.wxOpenId = openId; q.me.wxNick = q.me.nickName;
            return mine(q.me, q.me);
        });
        on("/api/user/logout", true, q -> {
            tokens.values().removeIf(id -> id == q.me.id);
            return m("userId", q.me.id);
        });
        on("/api/user/bindPhone", true, q -> {
            String phone = q.need("phone");
            checkSms(phone, q.need("smsCode"));
            User other = byPhone(phone);
            if (other != null && other != q.me) throw new Fail(1, "该手机号已绑定其他账号");
            q.me.phone = phone;
            if (!q.s("password").isEmpty()) q.me.password = q.s("password");
            return mine(q.me, q.me);
        });
        on("/api/user/updateInfo/?", true, q -> {
            User u = q.me;
            for (String k : q.p.keySet()) {
                String v = q.s(k);
                switch (k) {
                    case "avatar": if (!files.containsKey(v)) throw new Fail(1, "头像未上传"); u.avatar = v; break;
                    case "nickName": if (v.isEmpty()) throw new Fail(1, "昵称不能为空"); u.nickName = v; break;
                    case "sex": u.sex = v; break;
                    case "signature": u.signature = v; break;
                    case "address": u.address = v; break;
                    default:
                }
            }
            return mine(u, u);
        });
        on("/api/user/updateConfig/?", true, q -> {
            for (String k : q.p.keySet()) if (q.me.config.containsKey(k)) q.me.config.put(k, Boolean.parseBoolean(q.s(k)));
            return m("configInfo", q.me.config);
        });
        on("/api/user/configInfo", true, q -> m("configInfo", q.me.config));
        on("/api/user/setInterestTags", true, q -> {
            for (long id : ids(q.s("tagIdList"))) tag(id).followers.add(q.me.id);
            q.me.setTags = true;
            return m("tagList", groups(tags.values().stream().filter(g -> g.followers.contains(q.me.id)).collect(Collectors.toList()), q.me, false));
        });
        on("/api/user/fetchMineInfo", true, q -> mine(q.me, q.me));
        on("/api/user/fetchOthersInfo/(\\d+)", false, q -> mine(user(q.id(1)), q.me));

        // ---- follows and fans ----
        on("/api/user/follow/(\\d+)", true, q -> {
            User t = user(q.id(1));
            if (t == q.me) throw new Fail(1, "不能关注自己");
            if (q.undo()) {
                q.me.follows.remove(t.id);
                msgs.removeIf(x -> x.type.equals("FANS") && x.to == t.id && x.from == q.me.id);
            } else if (q.me.follows.add(t.id)) msg(t.id, q.me.id, "FANS", 0, 0, q.me.nickName + " 关注了你");
            return m("hasFollow", q.me.follows.contains(t.id), "fansCount", fansOf(t.id).size());
        });
        on("/api/user/followUserList/(\\d+)", false, q ->
                m("userList", users(page(q, user(q.id(1)).follows.stream().map(users::get).collect(Collectors.toList()), 20), q.me)));
        on("/api/user/fansUserList/(\\d+)", false, q -> {
            User u = user(q.id(1));
            List<User> fans = fansOf(u.id);
            Collections.reverse(fans);
            Map<String, Object> r = m("userList", users(page(q, fans, 20), q.me));
            if (u == q.me) msgsOf(u, "FANS").forEach(x -> x.read = true);
            return r;
        });
        on("/api/user/hotSearchList", false, q -> {
            List<User> l = new ArrayList<>(users.values());
            l.sort(Comparator.comparingInt((User x) -> fansOf(x.id).size()).reversed());
            return m("userList", users(page(q, l, 20), q.me));
        });
        on("/api/user/search", false, q -> {
            String k = q.s("keyword").toLowerCase();
            return m("userList", users(page(q, users.values().stream().filter(u -> u.nickName.toLowerCase().contains(k)).collect(Collectors.toList()), 20), q.me));
        });

        // ---- wallet, check-in, VIP ----
        on("/api/user/wallet", true, q -> m("salesCount", String.valueOf(q.me.incomes.size()), "walletInfo", walletInfo(q.me)));
        on("/api/user/wallet/transactions/detail", true, q -> {
            List<Object[]> l = new ArrayList<>(q.me.incomes);
            Collections.reverse(l);
            return m("detailList", page(q, l, 10).stream().map(x -> {
                User from = users.get((Long) x[0]);
                return m("money", yuan((Long) x[1]), "nickName", from.nickName, "date", ((LocalDateTime) x[2]).format(TIME), "imgSrc", from.avatar);
            }).collect(Collectors.toList()));
        });
        on("/api/user/wallet/withdraw", true, q -> {
            int money = q.i("money", 0);
            if (money <= 0) throw new Fail(1, "提现金额不正确");
            if (money * 100L > balance(q.me)) throw new Fail(1, "余额不足");
            if (q.me.wxOpenId == null) throw new Fail(1, "请先绑定微信");
            q.me.withdraws.add(new Object[]{money * 100L, "审核中", LocalDateTime.now()});
            notice(q.me.id, "提现申请已提交：" + money + " 元，审核中");
            return walletInfo(q.me);
        });
        on("/api/user/wallet/withdrawHistory", true, q -> {
            List<Object[]> l = new ArrayList<>(q.me.withdraws);
            Collections.reverse(l);
            return m("withdrawList", page(q, l, 10).stream().map(x -> m("nickName", q.me.nickName, "money", yuan((Long) x[0]),
                    "status", x[1], "date", ((LocalDateTime) x[2]).format(TIME))).collect(Collectors.toList()));
        });
        on("/api/user/checkin/detail", true, q -> {
            User u = q.me;
            if (u.checkins.add(LocalDate.now())) task(u, "checkin", CHECKIN_CREDIT[(streak(u) - 1) % 7]);
            int day = (streak(u) - 1) % 7 + 1;
            String[] names = {"one", "two", "three", "four", "five", "six", "seven"};
            Map<String, Object> detail = new LinkedHashMap<>();
            for (int i = 0; i < 7; i++) detail.put(names[i], i < day);
            List<Object> tasks = new ArrayList<>();
            for (String[] t : TASKS) tasks.add(m("id", t[0], "actionName", t[1], "content", t[2], "credit", Integer.parseInt(t[3]),
                    "hasFinish", LocalDate.now().equals(u.tasksDone.get(t[0]))));
            return m("checkinDetail", detail, "dailyCreditTask", tasks,
                    "userInfo", m("level", level(u.credit), "credit", String.valueOf(u.credit)), "walletInfo", walletInfo(u));
        });
        on("/api/user/chargeVip", true, q -> {
            String type = q.need("vipType").toUpperCase();
            long[] price = vipPrices.get(type);
            if (price == null) throw new Fail(1, "不支持的会员类型 " + type);
            Order o = order(q.me, "VIP");
            o.vipType = type; o.cents = price[0];
            return payOrder(o);
        });

        // ---- feeds ----
        on("/api/user/feed/upload/token", true, q -> m("imgToken", newUploadToken("letukoo-img"), "videoToken", newUploadToken("letukoo-video")));
        on("/api/user/feed", true, q -> {
            String type = q.s("resType").isEmpty() ? "IMAGE" : q.s("resType").toUpperCase();
            List<String> keys = new ArrayList<>();
            for (String k : q.s("resName").split(",")) if (!k.trim().isEmpty()) keys.add(k.trim());
            if (keys.isEmpty()) throw new Fail(1, "请选择要发布的图片或视频");
            for (String k : keys) if (!files.containsKey(k)) throw new Fail(1, "文件未上传: " + k);
            List<Long> groupIds = ids(q.s("groupIds"));
            groupIds.forEach(Backend.this::club);
            Feed f = new Feed();
            f.id = nextId++; f.userId = q.me.id; f.content = q.s("content"); f.resType = type;
            f.needFee = Boolean.parseBoolean(q.s("needFee"));
            if (type.equals("VIDEO")) {
                f.video = keys.get(0); f.videoSize = files.get(f.video).length;
                f.cover = "cover/" + f.id + ".png";
                files.put(f.cover, StubServer.placeholder(f.cover));
                int[] wh = StubServer.imageSize(files.get(f.cover));
                f.videoW = q.i("videoWidth", wh[0]); f.videoH = q.i("videoHeight", wh[1]);
            } else for (String k : keys) { addImg(f, k); readSize(f.imgs.get(f.imgs.size() - 1)); }
            for (String name : q.s("tagNames").split(",")) {
                if (name.trim().isEmpty()) continue;
                Group t = tags.values().stream().filter(g -> g.name.equals(name.trim())).findFirst().orElse(null);
                if (t == null) {
                    t = new Group(); t.id = nextId++; t.name = name.trim(); t.icon = showImg(f); t.bg = showImg(f);
                    tags.put(t.id, t);
                }
                if (!f.tags.contains(t.id)) f.tags.add(t.id);
            }
            f.groups.addAll(groupIds);
            feeds.put(f.id, f);
            task(q.me, "post");
            return m("feedId", f.id, "feedInfo", feedView(f, q.me, true));
        });
        on("/api/feed/recommend/list", false, q -> feedList(q, newest(f -> q.me == null || !q.me.dislikes.contains(f.id)), 20));
        on("/api/user/feed/follow", true, q -> feedList(q, newest(f -> f.userId == q.me.id || q.me.follows.contains(f.userId)), 20));
        on("/api/user/feed/list/(\\d+)", false, q -> {
            long uid = user(q.id(1)).id;
            String type = q.s("resType");
            return feedList(q, newest(f -> f.userId == uid && (type.isEmpty() || type.equalsIgnoreCase(f.resType))), 20);
        });
        on("/api/user/feed/collect/list/(\\d+)", true, q -> {
            long uid = user(q.id(1)).id;
            return feedList(q, newest(f -> f.collects.contains(uid)), 20);
        });
        on("/api/user/feed/like/list/(\\d+)", false, q -> {
            long uid = user(q.id(1)).id;
            return feedList(q, newest(f -> f.likes.contains(uid)), 10);
        });
        on("/api/user/feed/setShowcase/(\\d+)", true, q -> {
            Feed f = feed(q.id(1));
            if (f.userId != q.me.id) throw new Fail(1, "只能设置自己的作品");
            q.me.showcase = f.id;
            return m("feedList", Collections.singletonList(feedView(f, q.me, false)));
        });
        on("/api/feed/detail/(\\d+)", false, q -> m("feedInfo", feedView(feed(q.id(1)), q.me, true)));
        on("/api/feed/detail/(next|previous)/(\\d+)", false, q -> {
            long id = q.id(2);
            int from = q.i("from", 1);
            long uid = from >= 2 && from <= 4 ? q.i("userId", 0) : 0;
            String k = q.s("keyword").toLowerCase();
            Predicate<Feed> src;
            switch (from) {
                case 0: src = f -> q.me != null && (f.userId == q.me.id || q.me.follows.contains(f.userId)); break;
                case 2: src = f -> f.userId == uid; break;
                case 3: src = f -> f.likes.contains(uid); break;
                case 4: src = f -> f.collects.contains(uid); break;
                case 6: src = f -> matches(f, k); break;
                case 7: src = f -> f.groups.contains((long) q.i("groupId", 0)); break;
                case 8: src = f -> f.tags.contains((long) q.i("tagId", 0)); break;
                default: src = f -> true;
            }
            boolean next = q.m.group(1).equals("next");
            List<Feed> l = newest(f -> f.resType.equals("VIDEO") && src.test(f) && (next ? f.id < id : f.id > id));
            if (!next) Collections.reverse(l);
            l = l.subList(0, Math.min(l.size(), Math.max(1, q.i("pageSize", 20))));
            if (!next) Collections.reverse(l);
            return m("feedList", l.stream().map(f -> feedView(f, q.me, false)).collect(Collectors.toList()));
        });
        on("/api/feed/browse/(\\d+)", false, q -> { Feed f = feed(q.id(1)); f.views++; return m("feedId", f.id, "viewCount", f.views); });
        on("/api/user/feed/like/(\\d+)", true, q -> {
            Feed f = feed(q.id(1));
            if (q.undo()) {
                if (f.likes.remove(q.me.id)) msgs.removeIf(x -> x.type.equals("LIKE") && x.feedId == f.id && x.from == q.me.id);
            } else if (f.likes.add(q.me.id)) {
                task(q.me, "like");
                if (f.userId != q.me.id) msg(f.userId, q.me.id, "LIKE", f.id, 0, q.me.nickName + " 赞了你的作品");
            }
            return m("feedId", f.id, "hasLikeFeed", f.likes.contains(q.me.id), "likeCount", f.likes.size());
        });
        on("/api/user/feed/collect", true, q -> {
            List<Long> l = ids(q.need("feedIds"));
            for (long id : l) { Feed f = feed(id); if (q.undo()) f.collects.remove(q.me.id); else f.collects.add(q.me.id); }
            return m("feedIds", l, "hasCollect", !q.undo());
        });
        on("/api/feed/likeUserList/(\\d+)", false, q -> {
            List<User> l = feed(q.id(1)).likes.stream().map(users::get).collect(Collectors.toList());
            Collections.reverse(l);
            return m("userList", users(page(q, l, 20), q.me));
        });
        on("/api/user/feed/share/(\\d+)", true, q -> {
            Feed f = feed(q.id(1));
            f.shares++;
            task(q.me, "share");
            return m("feedId", f.id, "shareType", q.s("shareType"), "forwardCount", f.shares, "shareAddr", "http://" + q.host + "/share/feed/" + f.id);
        });
        on("/api/user/feed/download/(\\d+)", true, q -> {
            Feed f = feed(q.id(1));
            User owner = users.get(f.userId);
            if (owner != q.me) {
                if (owner.config.get("downloadNeedFollowMe") && !owner.follows.contains(q.me.id)) throw new Fail(1, "作者关注你之后才能下载");
                if ((f.needFee || owner.config.get("downloadNeedChargeMe")) && !q.me.vip() && !paidReward(q.me, f)) throw new Fail(1, "打赏作者或开通会员后才能下载");
            }
            List<Long> want = ids(q.s("resIdList"));
            List<Object> l = f.imgs.stream().filter(i -> want.isEmpty() || want.contains(i.resId)).map(this::imgView).collect(Collectors.toList());
            f.downloads++;
            return m("downloadCount", f.downloads, "imgList", l);
        });
        on("/api/user/feed/reward/(\\d+)", true, q -> {
            Feed f = feed(q.id(1));
            if (f.userId == q.me.id) throw new Fail(1, "不能打赏自己的作品");
            Order o = order(q.me, "REWARD");
            o.feedId = f.id; o.cents = cents(q.need("money"));
            if (o.cents <= 0) throw new Fail(1, "打赏金额不正确");
            return payOrder(o);
        });
        on("/api/feed/rewardUserSummary/(\\d+)", false, q -> {
            Feed f = feed(q.id(1));
            List<User> l = orders.values().stream().filter(o -> o.paid && o.feedId == f.id).map(o -> users.get(o.userId)).distinct().collect(Collectors.toList());
            return m("totalRewardUserCount", l.size(), "userList", users(l, q.me));
        });
        on("/api/feed/report/(\\d+)", true, q -> {
            Feed f = feed(q.id(1));
            f.reports.add(q.me.id + ": " + q.p);
            notice(q.me.id, "你对作品的举报已收到，我们会尽快处理");
            return m("feedId", f.id, "reportCount", f.reports.size());
        });
        on("/api/feed/dislike/(\\d+)", true, q -> { q.me.dislikes.add(feed(q.id(1)).id); return m("feedId", q.id(1)); });
        on("/api/feed/search/list", false, q -> {
            String k = q.s("keyword").toLowerCase(), type = q.s("resType");
            return feedList(q, newest(f -> matches(f, k) && (type.isEmpty() || type.equalsIgnoreCase(f.resType))), 20);
        });
        on("/api/discover/videoList", false, q -> feedList(q, newest(f -> f.resType.equals("VIDEO")), 20));
        on("/api/discover", false, q -> {
            List<Group> hotClubs = new ArrayList<>(clubs.values()), hotTags = new ArrayList<>(tags.values());
            hotClubs.sort(Comparator.comparingInt((Group g) -> g.followers.size() + newest(f -> f.groups.contains(g.id)).size()).reversed());
            hotTags.sort(Comparator.comparingInt((Group g) -> g.followers.size() + newest(f -> f.tags.contains(g.id)).size()).reversed());
            Group single = hotTags.isEmpty() ? null : hotTags.get(0);
            return m("hotGroupList", groups(hotClubs.subList(0, Math.min(2, hotClubs.size())), q.me, true),
                    "hotTagList", groups(hotTags.subList(0, Math.min(8, hotTags.size())), q.me, false),
                    "singleTag", single == null ? null : groupView(single, q.me, false),
                    "tagHotFeedList", single == null ? new ArrayList<>() : hottest(f -> f.tags.contains(single.id)).stream().limit(6).map(f -> feedView(f, q.me, false)).collect(Collectors.toList()),
                    "videoFeedList", newest(f -> f.resType.equals("VIDEO")).stream().limit(6).map(f -> feedView(f, q.me, false)).collect(Collectors.toList()));
        });

        // ---- comments ----
        on("/api/feed/comments/(\\d+)/list", false, q -> {
            long id = feed(q.id(1)).id;
            return m("commentsCount", comments.values().stream().filter(c -> c.feedId == id).count(),
                    "commentsList", page(q, topComments(id), 100).stream().map(c -> commentView(c, q.me, true)).collect(Collectors.toList()));
        });
        on("/api/user/feed/comments/(\\d+)", true, q -> {
            Feed f = feed(q.id(1));
            Comment c = new Comment();
            c.id = nextId++; c.feedId = f.id; c.userId = q.me.id; c.content = q.need("content");
            long reply = q.i("replyCommentsId", 0);
            Comment to = comments.get(reply);
            if (reply != 0 && (to == null || to.feedId != f.id)) throw new Fail(1, "回复的评论不存在");
            if (to != null) { c.replyTo = to.id; c.root = to.root == 0 ? to.id : to.root; }
            comments.put(c.id, c);
            task(q.me, "comment");
            Set<Long> notify = new LinkedHashSet<>(Arrays.asList(f.userId, to == null ? f.userId : to.userId));
            notify.remove(q.me.id);
            for (long to2 : notify) msg(to2, q.me.id, "COMMENT", f.id, c.id, c.content);
            return m("commentsId", c.id, "comment", commentView(c, q.me, false));
        });
        on("/api/feed/comments/like/(\\d+)/(\\d+)", true, q -> {
            Comment c = comments.get(q.id(2));
            if (c == null || c.feedId != q.id(1)) throw new Fail(1, "评论不存在");
            if (q.undo()) c.likes.remove(q.me.id); else c.likes.add(q.me.id);
            return m("commentsId", c.id, "hasLike", c.likes.contains(q.me.id), "likeCount", c.likes.size());
        });

        // ---- messages ----
        on("/api/user/msg/unReadSummary", true, q -> {
            long n = unread(q.me, "NOTICE"), c = unread(q.me, "COMMENT"), l = unread(q.me, "LIKE"), f = unread(q.me, "FANS");
            return m("unReadMsgSummary", m("notifiactionMsgCount", n, "totalCount", n + c + l + f,
                    "unReadBeCommentsCount", c, "unReadBeLikeFeedCount", l, "unReadFansCount", f));
        });
        on("/api/user/msg/beCommentsMsg", true, q -> {
            List<Object> l = new ArrayList<>();
            for (Msg x : page(q, msgsOf(q.me, "COMMENT"), 20)) {
                Comment c = comments.get(x.commentId);
                if (c == null) continue;
                Map<String, Object> v = commentView(c, q.me, false);
                v.put("read", x.read);
                x.read = true;
                l.add(v);
            }
            return m("msgList", l);
        });
        on("/api/user/msg/beLikeMsg", true, q -> {
            List<Object> l = new ArrayList<>();
            for (Msg x : page(q, msgsOf(q.me, "LIKE"), 20)) {
                Feed f = feeds.get(x.feedId);
                User u = users.get(x.from);
                l.add(m("likeTime", x.time.format(TIME), "feedResType", f.resType, "feedDesc", f.content, "imgSrc", showImg(f),
                        "avatar", u.avatar, "feedId", f.id, "userId", String.valueOf(u.id), "nickName", u.nickName, "read", x.read));
                x.read = true;
            }
            return m("msgList", l);
        });
        on("/api/user/msg/notificationMsg", true, q -> {
            List<Object> l = new ArrayList<>();
            for (Msg x : page(q, msgsOf(q.me, "NOTICE"), 20)) {
                l.add(m("id", x.id, "title", "系统通知", "content", x.content, "createTime", x.time.format(TIME), "url", "http://" + q.host + "/share/notice/" + x.id, "read", x.read));
                x.read = true;
            }
            return m("msgList", l);
        });

        // ---- clubs (groups) ----
        on("/api/feed/group/hotList", false, q -> {
            List<Group> l = new ArrayList<>(clubs.values());
            l.sort(Comparator.comparingInt((Group g) -> g.followers.size()).reversed());
            return m("hotGroupList", groups(page(q, l, 20), q.me, true));
        });
        on("/api/feed/group/all", false, q -> m("hotGroupList", groups(page(q, new ArrayList<>(clubs.values()), 30), q.me, true)));
        on("/api/user/followGroupList/(\\d+)", false, q -> {
            long uid = user(q.id(1)).id;
            return m("groupList", groups(page(q, clubs.values().stream().filter(g -> g.followers.contains(uid)).collect(Collectors.toList()), 20), q.me, true));
        });
        on("/api/feed/group/follow/(\\d+)", true, q -> {
            Group g = club(q.id(1));
            if (q.undo()) g.followers.remove(q.me.id); else g.followers.add(q.me.id);
            return m("groupId", g.id, "hasFollow", g.followers.contains(q.me.id), "followUserCount", g.followers.size());
        });
        on("/api/feed/group/detail/(\\d+)", false, q -> m("detail", groupView(club(q.id(1)), q.me, true)));
        on("/api/feed/group/hotFeedList/(\\d+)", false, q -> { long id = club(q.id(1)).id; return feedList(q, newest(f -> f.groups.contains(id)), 20); });
        on("/api/feed/group/recommendFeedList/(\\d+)", false, q -> { long id = club(q.id(1)).id; return feedList(q, hottest(f -> f.groups.contains(id)), 20); });
        on("/api/feed/group/search/list", false, q -> {
            String k = q.s("keyword").toLowerCase();
            return m("hotGroupList", groups(page(q, clubs.values().stream().filter(g -> (g.name + g.desc).toLowerCase().contains(k)).collect(Collectors.toList()), 20), q.me, true));
        });

        // ---- tags (marks) ----
        on("/api/feed/tag/commonAndRecommendList", false, q -> {
            List<Group> common = tags.values().stream().filter(t -> q.me != null && (t.followers.contains(q.me.id)
                    || feeds.values().stream().anyMatch(f -> f.userId == q.me.id && f.tags.contains(t.id)))).collect(Collectors.toList());
            List<Group> rec = tags.values().stream().filter(t -> !common.contains(t)).collect(Collectors.toList());
            rec.sort(Comparator.comparingInt((Group t) -> newest(f -> f.tags.contains(t.id)).size()).reversed());
            return m("commonList", groups(common, q.me, false), "recommendList", groups(rec, q.me, false),
                    "tagList", groups(page(q, new ArrayList<>(tags.values()), 40), q.me, false));
        });
        on("/api/feed/tag/follow", true, q -> {
            List<Long> l = ids(q.need("tagIdList"));
            for (long id : l) { Group t = tag(id); if (q.undo()) t.followers.remove(q.me.id); else t.followers.add(q.me.id); }
            return m("tagIdList", l, "hasFollow", !q.undo());
        });
        on("/api/feed/tag/detail/(\\d+)", false, q -> m("detail", groupView(tag(q.id(1)), q.me, false)));
        on("/api/feed/tag/hotFeedList/(\\d+)", false, q -> { long id = tag(q.id(1)).id; return feedList(q, newest(f -> f.tags.contains(id)), 20); });
        on("/api/feed/tag/recommendFeedList/(\\d+)", false, q -> { long id = tag(q.id(1)).id; return feedList(q, hottest(f -> f.tags.contains(id)), 20); });

        // ---- app ----
        on("/api/app/checkVer", false, q -> {
            String url = settings.getOrDefault("version.downloadUrl", "");
            return m("versionInfo", m("desc", settings.getOrDefault("version.desc", ""),
                    "downloadUrl", url.startsWith("/") ? "http://" + q.host + url : url,
                    "minUseVer", Integer.parseInt(settings.getOrDefault("version.minUseVer", "0")),
                    "svrVer", Integer.parseInt(settings.getOrDefault("version.svrVer", "0")),
                    "versionName", settings.getOrDefault("version.name", ""), "localVer", q.i("localVer", 0)));
        });
        on("/api/service/feedback", false, q -> {
            String content = q.need("content");
            List<String> images = new ArrayList<>();
            // the keys of the images the app uploaded to the upload host before it submits
            for (String k : q.s("images").split(",")) if (!k.trim().isEmpty()) images.add(k.trim());
            Map<String, Object> fb = m("id", nextId++, "userId", q.me == null ? 0 : q.me.id, "content", content,
                    "phone", q.s("phone"), "images", images, "time", now());
            feedbacks.add(fb);
            System.out.println("[feedback] " + Json.write(fb));
            if (q.me != null) notice(q.me.id, "感谢你的反馈，我们会认真处理");
            return fb;
        });
    }

    /** The web page a notice's url opens (NoticeDetailActivity); null if there is none. */
    synchronized String noticePage(long id) {
        Msg x = msgs.stream().filter(n -> n.id == id && n.type.equals("NOTICE")).findFirst().orElse(null);
        return x == null ? null : htmlPage("系统通知", x.content);
    }

    /** A plain web page: the title as its heading, the text below. */
    static String htmlPage(String title, String text) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1><p>" + esc(text) + "</p></body></html>";
    }

    static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); }

    boolean matches(Feed f, String k) {
        StringBuilder sb = new StringBuilder(f.content).append(' ').append(users.get(f.userId).nickName);
        f.tags.forEach(t -> sb.append(' ').append(tags.get(t).name));
        f.groups.forEach(g -> sb.append(' ').append(clubs.get(g).name));
        return sb.toString().toLowerCase().contains(k);
    }
}

// Stand-in for the app's API server, which can't be had here. It serves the calls of util/ApiManager
// (paths, bodies and answer fields as the app sends and reads them) on 127.0.0.1:80 (http) and :443 (https),
// keeps its state in memory, seeded from a data file, and applies the server's rules: sessions, the
// password hash, credit, bets, dates. Run by stubs/server/run.sh: java StubServer <data.json> <keystore.p12> [<images dir>]
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/uuuu").withResolverStyle(ResolverStyle.STRICT);
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss");
    static final DateTimeFormatter VIDEO = DateTimeFormatter.ofPattern("yyyyMMddHHmm");
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    // ---- state (the data file's shape) ----
    static class Data {
        double sessionMinutes = 30;
        Map<String, String> version;
        Hosts hosts;
        List<Account> accounts = new ArrayList<>();
        List<WebSession> webSessions = new ArrayList<>();
        List<Arena> arenas = new ArrayList<>();
        List<Past> pastMatches = new ArrayList<>();
        List<Bet> bets = new ArrayList<>();
    }
    static class Hosts { List<String> names = new ArrayList<>(), defaults = new ArrayList<>(); String z = "", port = "80"; }
    static class Account {
        String user, userId, pass, reset = "0", state = "active", nickName = "", currency = "", coinPreference = "1,2,3";
        boolean nickNameChangeable = true;
        BigDecimal givenCredit = BigDecimal.ZERO;
    }
    static class WebSession { String a, b, c, user; }
    static class Fighter { String name, weight, color, img = ""; }
    static class Arena { String id, code, eventId, rtmpInfo = ""; Match match; }
    static class Match {
        String matchId, matchNo, status, liveStatus, remainTime = "0", borderType = "0";
        String meronOdds, walaOdds, bddOdds, bankerPlayerStatus = "1", bddStatus = "1";
        int minBet, maxBet;
        Fighter meron, wala;
    }
    static class Past {
        String matchId, arenaId, matchNo, time, status, result = "";
        int dayOffset;
        Fighter meron, wala;
    }
    static class Bet {
        String id, user, matchId, oddsType, odds, live = "0", ip = "127.0.0.1", time;
        long stake;
        BigDecimal winLoss = BigDecimal.ZERO, comm = BigDecimal.ZERO;
        int version;
    }
    static class Session { String token, id, randomCode; Account account; boolean ended; long seen = System.currentTimeMillis(); }
    static class Fail extends RuntimeException { final String code; Fail(String code) { super(code, null, false, false); this.code = code; } }

    static Data data;
    static Path base;
    static final Map<String, Session> sessions = new HashMap<>();
    static int nextBetId = 80001;

    interface Api { Object call(HttpExchange ex, JsonObject body); }
    static final Map<String, Api> ROUTES = new HashMap<>();

    public static void main(String[] args) throws Exception {
        Path file = Path.of(args.length > 0 ? args[0] : "stubs/server/data.json").toAbsolutePath();
        Path keystore = Path.of(args.length > 1 ? args[1] : "target/stub/keystore.p12");
        data = GSON.fromJson(Files.readString(file), Data.class);
        base = args.length > 2 ? Path.of(args[2]).toAbsolutePath() : file.getParent();
        for (Bet b : data.bets) {
            Past p = past(b.matchId);
            if (b.time == null) b.time = STAMP.format(p != null ? pastTime(p) : LocalDateTime.now());
            nextBetId = Math.max(nextBetId, Integer.parseInt(b.id) + 1);
        }
        routes();

        var executor = Executors.newSingleThreadExecutor();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl(keystore)));
        for (HttpServer s : List.of(http, https)) {
            s.createContext("/", StubServer::handle);
            s.setExecutor(executor);
            s.start();
        }
        System.out.println("stub server ready");
    }

    static SSLContext ssl(Path keystore) throws Exception {
        char[] pw = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore.toFile())) { ks.load(in, pw); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    static void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            if (ex.getRequestMethod().equals("GET")) {
                if (path.equals("/mobile/member/mobileBpd.jsp")) {
                    send(ex, 200, "text/html", recordPage(ex.getRequestURI().getQuery()));
                    return;
                }
                Path img = base.resolve(path.substring(1)).normalize();
                if (path.endsWith(".png") && img.startsWith(base) && Files.isRegularFile(img)) {
                    send(ex, 200, "image/png", Files.readAllBytes(img));
                } else {
                    send(ex, 404, "text/plain", "not found".getBytes());
                }
                return;
            }
            Api api = ROUTES.get(path);
            if (!ex.getRequestMethod().equals("POST") || api == null) {
                send(ex, 404, "text/plain", "not found".getBytes());
                return;
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            try {
                String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                JsonElement body = text.isBlank() ? new JsonObject() : JsonParser.parseString(text);
                if (!body.isJsonObject()) throw new Fail("1005");
                Object result = api.call(ex, body.getAsJsonObject());
                answer.put("result", "0");
                answer.put("data", result);
            } catch (Fail f) {
                answer.put("result", f.code);
            } catch (RuntimeException e) {
                e.printStackTrace();
                answer.put("result", "1005");
            }
            send(ex, 200, "application/json;charset=UTF-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        }
    }

    static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    static void routes() {
        String version = "/mobile/mobileAppService", login = "/mobile/login", player = "/mobile/member/playerService";
        ROUTES.put(version + "/getVersion", (ex, b) -> map("android", data.version));
        ROUTES.put(version + "/getMatchInfo", (ex, b) -> getMatchInfo(b));
        ROUTES.put(login + "/getToken", (ex, b) -> getToken());
        ROUTES.put(login + "/login", StubServer::login);
        ROUTES.put(login + "/logout", (ex, b) -> logout(ex));
        ROUTES.put(login + "/mpsLogout", (ex, b) -> logout(ex));
        ROUTES.put(login + "/keepSession", (ex, b) -> { member(ex); return map(); });
        ROUTES.put(login + "/getHostOutput", (ex, b) -> { member(ex); return hosts(map()); });
        ROUTES.put(login + "/getTokenSession", (ex, b) -> getTokenSession(b));
        ROUTES.put(login + "/resetPWOnSignIn", (ex, b) -> {
            Account a = member(ex).account;
            changePassword(a, b);
            a.reset = "0";
            return map();
        });
        ROUTES.put(player + "/changePassword", (ex, b) -> { changePassword(member(ex).account, b); return map(); });
        ROUTES.put(player + "/getTotalInfo", StubServer::getTotalInfo);
        ROUTES.put(player + "/addGameTxn", StubServer::bet);
        ROUTES.put(player + "/updateNickName", (ex, b) -> updateNickName(member(ex).account, str(b, "nickName")));
        ROUTES.put(player + "/matchArenas", (ex, b) -> matchArenas(ex, b));
        ROUTES.put(player + "/matchResult", (ex, b) -> matchResult(ex, b));
        ROUTES.put(player + "/transactionHistory", (ex, b) -> transactionHistory(ex, b));
        ROUTES.put(player + "/getBetInfo", (ex, b) -> getBetInfo(member(ex).account));
        ROUTES.put(player + "/setCoinPreference", (ex, b) -> {
            Account a = member(ex).account;
            String pref = str(b, "newCoinPreference");
            if (pref.isEmpty()) throw new Fail("1005");
            a.coinPreference = pref;
            return map();
        });
        ROUTES.put(player + "/getProfileInfo", (ex, b) -> map("profileInfo", profile(member(ex).account)));
    }

    // ---- helpers ----
    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static String money(BigDecimal v) { return v.signum() == 0 ? "0" : v.stripTrailingZeros().toPlainString(); }

    static String sha1(String s) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static LocalDate date(String s) {
        try {
            return LocalDate.parse(s, DAY);
        } catch (DateTimeParseException e) {
            throw new Fail("3008");
        }
    }

    static LocalDateTime pastTime(Past p) { return LocalDate.now().plusDays(p.dayOffset).atTime(LocalTime.parse(p.time)); }

    static Past past(String matchId) {
        return data.pastMatches.stream().filter(p -> p.matchId.equals(matchId)).findFirst().orElse(null);
    }

    static Arena arena(String id) {
        return data.arenas.stream().filter(a -> a.id.equals(id)).findFirst().orElseThrow(() -> new Fail("3010"));
    }

    static Account account(String user) {
        return data.accounts.stream().filter(a -> a.user.equalsIgnoreCase(user)).findFirst().orElse(null);
    }

    static void checkState(Account a) {
        switch (a.state) {
            case "locked" -> throw new Fail("1007");
            case "closed" -> throw new Fail("1008");
            case "contactUpline" -> throw new Fail("1026");
            default -> { }
        }
    }

    // ---- sessions ----
    static String cookie(HttpExchange ex) {
        String c = ex.getRequestHeaders().getFirst("Cookie");
        if (c != null) for (String part : c.split(";")) if (part.trim().startsWith("JSESSIONID=")) return part.trim().substring(11);
        return "";
    }

    static Session headerSession(HttpExchange ex) {
        Session s = sessions.get(String.valueOf(ex.getRequestHeaders().getFirst("Authorization")));
        return s != null && s.id.equals(cookie(ex)) ? s : null;
    }

    static Session member(HttpExchange ex) {
        Session s = headerSession(ex);
        if (s == null || s.account == null) throw new Fail("1000");
        long now = System.currentTimeMillis();
        if (s.ended || now - s.seen > data.sessionMinutes * 60_000L) throw new Fail("1001");
        s.seen = now;
        return s;
    }

    static Session newSession() {
        Session s = new Session();
        s.token = UUID.randomUUID().toString().replace("-", "");
        s.id = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        sessions.put(s.token, s);
        return s;
    }

    static Object getToken() {
        Session s = newSession();
        s.randomCode = UUID.randomUUID().toString().substring(0, 8);
        return map("randomCode", s.randomCode, "token", s.token, "sessionId", s.id);
    }

    static Object login(HttpExchange ex, JsonObject b) {
        Session s = headerSession(ex);
        if (s == null || s.randomCode == null || s.account != null) throw new Fail("1000");
        String code = s.randomCode;
        s.randomCode = null;
        Account a = account(str(b, "user"));
        if (a == null) throw new Fail("1002");
        if (!sha1(a.pass + code).equals(str(b, "pass"))) throw new Fail("1003");
        checkState(a);
        s.account = a;
        s.seen = System.currentTimeMillis();
        return hosts(map("reset", a.reset, "userId", a.userId));
    }

    static Object getTokenSession(JsonObject b) {
        WebSession w = data.webSessions.stream()
                .filter(x -> x.a.equals(str(b, "a")) && x.b.equals(str(b, "b")) && x.c.equals(str(b, "c")))
                .findFirst().orElseThrow(() -> new Fail("1002"));
        Account a = account(w.user);
        if (a == null) throw new Fail("1002");
        checkState(a);
        Session s = newSession();
        s.account = a;
        return hosts(map("token", s.token, "sessionId", s.id, "userId", a.userId, "reset", a.reset));
    }

    static Object logout(HttpExchange ex) {
        Session s = headerSession(ex);
        if (s != null) s.ended = true;
        return map();
    }

    static Map<String, Object> hosts(Map<String, Object> m) {
        Hosts h = data.hosts;
        if (h != null && !h.names.isEmpty()) {
            m.put("e", h.names.stream().map(n -> Base64.getEncoder().encodeToString(n.getBytes(StandardCharsets.UTF_8))).toList());
            m.put("eDefault", h.defaults.stream().map(n -> map("host", n)).toList());
            m.put("z", h.z);
            m.put("port", h.port);
        }
        return m;
    }

    // ---- account ----
    static void changePassword(Account a, JsonObject b) {
        String current = str(b, "currentPwd"), next = str(b, "newPwd");
        if (!current.equals(a.pass)) throw new Fail("1013");
        if (next.equals(current)) throw new Fail("1012");
        if (!next.equals(str(b, "confirmPwd"))) throw new Fail("1014");
        a.pass = next;
    }

    static Object updateNickName(Account a, String nick) {
        if (nick.isEmpty()) throw new Fail("1021");
        if (!a.nickNameChangeable) throw new Fail("1024");
        if (!nick.matches("[A-Za-z0-9]{6,12}")) throw new Fail("1022");
        if (data.accounts.stream().anyMatch(x -> x != a && x.nickName.equalsIgnoreCase(nick))) throw new Fail("1023");
        a.nickName = nick;
        a.nickNameChangeable = false;
        return map();
    }

    static List<Bet> bets(Account a) { return data.bets.stream().filter(b -> b.user.equalsIgnoreCase(a.user)).toList(); }

    static Map<String, Object> profile(Account a) {
        BigDecimal profit = BigDecimal.ZERO, open = BigDecimal.ZERO;
        for (Bet b : bets(a)) {
            if (past(b.matchId) != null) profit = profit.add(b.winLoss).add(b.comm);
            else open = open.add(BigDecimal.valueOf(b.stake));
        }
        return map("givenCredit", money(a.givenCredit), "betCredit", money(a.givenCredit.add(profit).subtract(open)),
                "profitLoss", money(profit), "nickName", a.nickName, "isUpdateNickName", String.valueOf(a.nickNameChangeable),
                "currencyType", a.currency);
    }

    // ---- betting screen ----
    static boolean open(Match m) { return m.status.equals("4") || (m.status.equals("12") && m.liveStatus.equals("2")); }

    static List<Bet> openBets(Account a, Match m) {
        return bets(a).stream().filter(b -> past(b.matchId) == null && (m == null || b.matchId.equals(m.matchId))).toList();
    }

    static String stake(List<Bet> bets, String side) {
        return String.valueOf(bets.stream().filter(b -> b.oddsType.equals(side)).mapToLong(b -> b.stake).sum());
    }

    static Object getTotalInfo(HttpExchange ex, JsonObject b) {
        Account a = member(ex).account;
        String id = str(b, "arenaId");
        if (data.arenas.isEmpty()) throw new Fail("3010");
        Arena cur = id.isEmpty() ? data.arenas.get(0) : arena(id);

        List<Object> arenas = new ArrayList<>();
        for (Arena ar : data.arenas) {
            Match m = ar.match;
            boolean inRunning = m != null && m.status.equals("12") && m.liveStatus.equals("2");
            arenas.add(map("id", ar.id, "code", ar.code, "status", m == null ? "0" : m.status, "liveStatus", m == null ? "0" : m.liveStatus,
                    "isBeted", String.valueOf(m != null && !openBets(a, m).isEmpty()), "showInRunningIcon", String.valueOf(inRunning)));
        }

        Match m = cur.match;
        Object odds = map(), battle = map("eventId", "-1", "arenaId", cur.id);
        if (m != null) {
            List<Bet> mine = openBets(a, m);
            odds = map("meron", m.meronOdds, "wala", m.walaOdds, "bdd", m.bddOdds, "accountSuspended", "0",
                    "bankerPlayerStatus", m.bankerPlayerStatus, "bddStatus", m.bddStatus, "status", m.status,
                    "liveStatus", m.liveStatus, "remainTime", m.remainTime);
            battle = map("matchNo", m.matchNo, "matchId", m.matchId, "eventId", cur.eventId, "arenaId", cur.id, "arenaCode", cur.code,
                    "borderType", m.borderType, "meronName", m.meron.name, "meronWeight", m.meron.weight, "meronImg", m.meron.img,
                    "walaName", m.wala.name, "walaWeight", m.wala.weight, "walaImg", m.wala.img, "meronColor", m.meron.color,
                    "walaColor", m.wala.color, "maxBet", String.valueOf(m.maxBet), "minBet", String.valueOf(m.minBet),
                    "meronStake", stake(mine, "1"), "bddStake", stake(mine, "3"), "walaStake", stake(mine, "2"));
        }

        // settled results above the version the client last saw, one entry per match
        int seen = 0;
        try { seen = Integer.parseInt(str(b, "realTimeVersion")); } catch (NumberFormatException e) { }
        int top = data.bets.stream().mapToInt(x -> x.version).max().orElse(0);
        Map<String, BigDecimal[]> totals = new LinkedHashMap<>();
        for (Bet x : bets(a)) {
            if (x.version <= seen || past(x.matchId) == null) continue;
            BigDecimal[] t = totals.computeIfAbsent(x.matchId, k -> new BigDecimal[]{BigDecimal.ZERO, BigDecimal.ZERO});
            t[0] = t[0].add(x.winLoss).add(x.comm);
            t[1] = t[1].add(BigDecimal.valueOf(x.stake));
        }
        List<Object> results = new ArrayList<>();
        totals.forEach((matchId, t) -> {
            Past p = past(matchId);
            results.add(map("arenaCode", arena(p.arenaId).code, "matchNo", p.matchNo, "balanceTotal", money(t[0]), "betTotal", money(t[1])));
        });

        return map("arena", arenas, "profileInfo", profile(a), "oddsInfo", odds, "battleInfo", battle,
                "realTimeMatchResult", map("matchResult", results, "realTimeVersion", String.valueOf(Math.max(seen, top))),
                "rtmpInfo", cur.rtmpInfo, "coinPreference", a.coinPreference, "countBetInfo", String.valueOf(openBets(a, null).size()));
    }

    static Object bet(HttpExchange ex, JsonObject b) {
        Account a = member(ex).account;
        Arena ar = data.arenas.stream().filter(x -> x.match != null && x.match.matchId.equals(str(b, "matchId")))
                .findFirst().orElseThrow(() -> new Fail("3013"));
        Match m = ar.match;
        String side = str(b, "oddsType");
        String odds = switch (side) { case "1" -> m.meronOdds; case "2" -> m.walaOdds; case "3" -> m.bddOdds; default -> null; };
        String sideStatus = side.equals("3") ? m.bddStatus : m.bankerPlayerStatus;
        long stake;
        try { stake = Long.parseLong(str(b, "stake")); } catch (NumberFormatException e) { throw new Fail("3100"); }
        BigDecimal credit = new BigDecimal((String) profile(a).get("betCredit"));
        boolean sameOdds;
        try { sameOdds = odds != null && new BigDecimal(odds).compareTo(new BigDecimal(str(b, "odds"))) == 0; } catch (NumberFormatException e) { sameOdds = false; }
        if (!open(m) || odds == null || !sideStatus.equals("1") || stake < m.minBet || stake > m.maxBet
                || credit.compareTo(BigDecimal.valueOf(stake)) < 0 || !(sameOdds || str(b, "acceptAnyOdds").equals("true"))) {
            throw new Fail("3100");
        }
        Bet x = new Bet();
        x.id = String.valueOf(nextBetId++);
        x.user = a.user;
        x.matchId = m.matchId;
        x.oddsType = side;
        x.odds = odds;
        x.stake = stake;
        x.live = m.status.equals("12") ? "1" : "0";
        x.ip = ex.getRemoteAddress().getAddress().getHostAddress();
        x.time = STAMP.format(LocalDateTime.now());
        data.bets.add(x);
        return map();
    }

    static Object getBetInfo(Account a) {
        List<Object> list = new ArrayList<>();
        for (Bet x : openBets(a, null)) {
            Arena ar = data.arenas.stream().filter(r -> r.match != null && r.match.matchId.equals(x.matchId)).findFirst().orElse(null);
            if (ar == null) continue;
            list.add(map("arenaCode", ar.code, "matchNo", ar.match.matchNo, "oddsType", x.oddsType, "odds", x.odds,
                    "stake", String.valueOf(x.stake), "status", "1", "live", x.live));
        }
        return map("betInfo", list);
    }

    // ---- history ----
    static Object transactionHistory(HttpExchange ex, JsonObject b) {
        Account a = member(ex).account;
        LocalDate from = date(str(b, "startDate")), to = date(str(b, "endDate"));
        if (from.isAfter(to)) throw new Fail("3008");
        BigDecimal total = BigDecimal.ZERO;
        List<Bet> picked = new ArrayList<>();
        for (Bet x : bets(a)) {
            LocalDate d = LocalDateTime.parse(x.time, STAMP).toLocalDate();
            if (!d.isBefore(from) && !d.isAfter(to)) picked.add(x);
        }
        picked.sort(Comparator.comparing((Bet x) -> LocalDateTime.parse(x.time, STAMP)).reversed());
        List<Object> list = new ArrayList<>();
        for (Bet x : picked) {
            Past p = past(x.matchId);
            Arena ar = p != null ? arena(p.arenaId) : data.arenas.stream().filter(r -> r.match != null && r.match.matchId.equals(x.matchId)).findFirst().orElse(null);
            if (ar == null) continue;
            String matchNo = p != null ? p.matchNo : ar.match.matchNo;
            Fighter meron = p != null ? p.meron : ar.match.meron, wala = p != null ? p.wala : ar.match.wala;
            LocalDateTime at = p != null ? pastTime(p) : LocalDateTime.parse(x.time, STAMP);
            total = total.add(x.winLoss).add(x.comm);
            list.add(map("transactionDate", x.time, "arenaCode", ar.code, "matchNo", matchNo, "oddsType", x.oddsType, "odds", x.odds,
                    "stake", String.valueOf(x.stake), "winLoss", money(x.winLoss), "comm", money(x.comm), "id", x.id, "ip", x.ip,
                    "recordName", ar.code + "_" + VIDEO.format(at) + "_" + matchNo, "meronName", meron.name, "meronWeight", meron.weight,
                    "walaName", wala.name, "walaWeight", wala.weight, "live", x.live));
        }
        return map("result", list, "totalBalance", money(total));
    }

    static List<Past> pastOn(LocalDate day) {
        return data.pastMatches.stream().filter(p -> pastTime(p).toLocalDate().equals(day))
                .sorted(Comparator.comparing(StubServer::pastTime)).toList();
    }

    static Object matchArenas(HttpExchange ex, JsonObject b) {
        member(ex);
        List<Past> day = pastOn(date(str(b, "date")));
        List<Object> list = new ArrayList<>();
        for (Arena ar : data.arenas) {
            if (day.stream().anyMatch(p -> p.arenaId.equals(ar.id))) list.add(map("id", ar.id, "code", ar.code));
        }
        return map("arenas", list);
    }

    static Object matchResult(HttpExchange ex, JsonObject b) {
        member(ex);
        Arena ar = arena(str(b, "arenaId"));
        List<Object> list = new ArrayList<>();
        for (Past p : pastOn(date(str(b, "date")))) {
            if (!p.arenaId.equals(ar.id)) continue;
            list.add(List.of(map("matchNo", p.matchNo, "status", p.status, "bankerName", p.meron.name, "playerName", p.wala.name,
                    "resultOddsType", p.result, "videoName", ar.code + "_" + VIDEO.format(pastTime(p)) + "_" + p.matchNo)));
        }
        return map("result", list);
    }

    static Object getMatchInfo(JsonObject b) {
        String text = str(b, "date");
        LocalDate day = date(text.length() > 10 ? text.substring(0, 10) : text);
        List<Object> list = new ArrayList<>();
        for (Past p : pastOn(day)) {
            String result = !p.status.equals("288") ? "" : switch (p.result) {
                case "1" -> "BANKER"; case "2" -> "PLAYER"; case "3" -> "BDD"; case "4" -> "FTD"; default -> "";
            };
            list.add(matchInfo(p.matchId, p.matchNo, p.meron, p.wala, result));
        }
        if (day.equals(LocalDate.now())) {
            for (Arena ar : data.arenas) if (ar.match != null) list.add(matchInfo(ar.match.matchId, ar.match.matchNo, ar.match.meron, ar.match.wala, ""));
        }
        return map("matchInfo", list);
    }

    static Object matchInfo(String id, String no, Fighter meron, Fighter wala, String result) {
        return map("matchId", id, "matchNo", no, "meronName", meron.name, "meronColor", meron.color, "meronWeight", meron.weight,
                "walaName", wala.name, "walaColor", wala.color, "walaWeight", wala.weight, "matchResult", result);
    }

    // the record page of an event: logs the latest settled result of its arena today (codes 1-4)
    static byte[] recordPage(String query) {
        String eventId = query != null && query.startsWith("eventId=") ? query.substring(8) : "";
        String script = data.arenas.stream().filter(a -> a.eventId.equals(eventId)).findFirst()
                .flatMap(a -> pastOn(LocalDate.now()).stream().filter(p -> p.arenaId.equals(a.id) && p.status.equals("288"))
                        .reduce((x, y) -> y))
                .map(p -> "<script>console.log('" + p.result + "');</script>").orElse("");
        return ("<!DOCTYPE html><html><body>" + script + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }
}

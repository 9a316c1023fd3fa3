// Stand-in for the SDK's servers: what they remember between requests (accounts, sessions, codes
// sent, real-name records, orders, profile, creator code, play time, stats ids).
package standin;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Pattern;

/**
 * In-memory state of the stand-in backend. Every method is synchronized on the instance; the
 * framings read and change it only through these methods or inside {@code synchronized (state)}.
 */
final class State {
    static final long SESSION_MS = 30L * 24 * 3600 * 1000;
    static final long CODE_MS = 10L * 60 * 1000;
    /** Play time a minor gets per day, in ms. */
    static final long MINOR_DAILY_MS = 60L * 60 * 1000;
    /** What an adult is told is left: a whole day. */
    static final long ADULT_DAILY_MS = 24L * 60 * 60 * 1000;

    static final class Account {
        final long userId;
        /** Login type that created it: 1 phone (SMS), 3 e-mail, 5 guest. */
        int type;
        String phone = "";
        String email = "";
        /** MD5 of the password, lower-case hex; "" = no password set. */
        String passwordMd5 = "";
        boolean activated = true;
        boolean isNew = true;
        String nickName = "";
        String avatar = "";
        String realName = "";
        String idCard = "";
        LocalDate birth;
        String ticket;
        long openId;
        long playerId;
        String creatorCode = "";
        /** Device a guest account belongs to. */
        String device = "";
        boolean deleteApplied;
        long deleteAt;
        String dataMail = "";
        /** Logins whose reply sent this account into face recognition. */
        int faceEntries;
        long playedMs;
        LocalDate playedDay;
        final Set<String> guestTokens = new HashSet<>();
        final Set<String> games = new HashSet<>();
        /** Gift codes this account has redeemed. */
        final Set<String> giftCodes = new HashSet<>();

        Account(long userId) {
            this.userId = userId;
        }

        /** Notes the app (x-neshpt-appid) a request of this account came from. */
        void playedIn(String appId) {
            if (!appId.isEmpty() && !appId.equals("0")) {
                games.add(appId);
            }
        }

        String account() {
            return type == 3 ? email : type == 5 ? "" : phone;
        }

        boolean realNamed() {
            return birth != null;
        }

        boolean adult() {
            return birth != null && age() >= 18;
        }

        int age() {
            return birth == null ? 0 : Period.between(birth, LocalDate.now()).getYears();
        }

        String userName() {
            if (!nickName.isEmpty()) {
                return nickName;
            }
            return type == 5 ? "guest" + userId : mask();
        }

        String mask() {
            String a = account();
            int at = a.indexOf('@');
            if (at > 0) {
                return a.substring(0, Math.min(2, at)) + "***" + a.substring(at);
            }
            if (a.length() >= 7) {
                return a.substring(0, 3) + "****" + a.substring(a.length() - 4);
            }
            return a;
        }

        /** Play time today, in ms; a new day starts from zero. */
        long playedToday() {
            LocalDate today = LocalDate.now();
            if (!today.equals(playedDay)) {
                playedDay = today;
                playedMs = 0;
            }
            return playedMs;
        }

        long leftToday() {
            return adult() ? ADULT_DAILY_MS : Math.max(0, MINOR_DAILY_MS - playedToday());
        }
    }

    static final class Session {
        final String id;
        final long userId;
        final long expireAt;
        boolean live = true;

        Session(String id, long userId, long expireAt) {
            this.id = id;
            this.userId = userId;
            this.expireAt = expireAt;
        }
    }

    static final class Order {
        String orderId;
        String channelUserId = "";
        String token = "";
        String itemName = "";
        int unitPrice;
        int count;
        String currency = "";
        String productId = "";
        String callbackUrl = "";
        String callbackInfo = "";
        boolean paid;
        long createdAt;

        long total() {
            return (long) unitPrice * count;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private long nextUserId = 10001;
    private long nextOrder = System.currentTimeMillis();
    private long nextLastId = 1;
    final Map<Long, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    /** address -> [code, issued at] */
    private final Map<String, String[]> codes = new HashMap<>();
    /** address whose e-mail code was checked -> userId */
    private final Map<String, Long> verifiedMails = new HashMap<>();
    /** activation token -> userId */
    private final Map<String, Long> activations = new HashMap<>();
    private final Map<String, List<String>> outbox = new HashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    /** anti-addiction online token -> [userId, last beat ms] */
    private final Map<String, long[]> onlineTokens = new HashMap<>();
    /** stats lastId -> channelUserId */
    private final Map<String, String> statIds = new HashMap<>();
    /** account name as typed at password login (lower case) -> wrong passwords given for it */
    private final Map<String, Integer> wrongPasswords = new HashMap<>();

    // ---- ids and tokens --------------------------------------------------------------------

    synchronized String token() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    synchronized String code() {
        return String.format("%06d", random.nextInt(1000000));
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte x : d) {
                sb.append(String.format("%02x", x));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- accounts --------------------------------------------------------------------------

    synchronized Account newAccount(int type) {
        Account a = new Account(nextUserId++);
        a.type = type;
        a.ticket = token();
        a.openId = 880000000L + a.userId;
        a.playerId = 770000000L + a.userId;
        accounts.put(a.userId, a);
        return a;
    }

    private synchronized Account find(Predicate<Account> p) {
        for (Account a : accounts.values()) {
            if (p.test(a)) {
                return a;
            }
        }
        return null;
    }

    Account byPhone(String phone) {
        return find(a -> a.type == 1 && a.phone.equals(phone));
    }

    Account byEmail(String email) {
        return find(a -> a.type == 3 && a.email.equalsIgnoreCase(email));
    }

    Account byGuestToken(String token) {
        return find(a -> a.type == 5 && a.guestTokens.contains(token));
    }

    Account guestOfDevice(String device) {
        return device.isEmpty() ? null : find(a -> a.type == 5 && a.device.equals(device));
    }

    Account byOpenId(long openId) {
        return find(a -> a.openId == openId);
    }

    Account byPlayerId(long playerId) {
        return find(a -> a.playerId == playerId);
    }

    synchronized long register(String account, String password) {
        boolean mail = account.contains("@");
        Account a = mail ? byEmail(account) : byPhone(account);
        if (a == null) {
            a = newAccount(mail ? 3 : 1);
            if (mail) {
                a.email = account;
            } else {
                a.phone = account;
            }
        }
        a.passwordMd5 = md5(password);
        a.activated = true;
        return a.userId;
    }

    /** Counts a wrong password given for the account name. */
    synchronized void wrongPassword(String account) {
        String key = account.toLowerCase();
        wrongPasswords.put(key, wrongPasswords(key) + 1);
    }

    synchronized int wrongPasswords(String account) {
        Integer n = wrongPasswords.get(account.toLowerCase());
        return n == null ? 0 : n;
    }

    static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");
    static final Pattern PHONE = Pattern.compile("^(\\+?\\d{1,4}[- ]?)?\\d{6,14}$");

    // ---- sessions --------------------------------------------------------------------------

    synchronized Session openSession(Account a) {
        Session s = new Session(token(), a.userId, System.currentTimeMillis() + SESSION_MS);
        sessions.put(s.id, s);
        if (a.type == 5) {
            a.guestTokens.add(s.id);
        }
        return s;
    }

    /** The account of a live session this server issued, or null. userId 0 = any. */
    synchronized Account session(long userId, String sessionId) {
        Session s = sessionId == null ? null : sessions.get(sessionId);
        if (s == null || !s.live || s.expireAt < System.currentTimeMillis()) {
            return null;
        }
        if (userId != 0 && s.userId != userId) {
            return null;
        }
        return accounts.get(s.userId);
    }

    synchronized Session sessionById(String sessionId) {
        return sessions.get(sessionId);
    }

    synchronized boolean closeSession(String sessionId) {
        Session s = sessions.get(sessionId);
        if (s == null || !s.live) {
            return false;
        }
        s.live = false;
        return true;
    }

    /** The account behind a channel user id (the npsdk userId) with a live session token. */
    synchronized Account channelUser(String channelUserId, String token) {
        try {
            return session(Long.parseLong(channelUserId), token);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    synchronized Account byChannelUserId(String channelUserId) {
        try {
            return accounts.get(Long.parseLong(channelUserId));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // ---- codes and messages ----------------------------------------------------------------

    /** Issues a code to a phone number or mail address and puts it in the outbox. */
    synchronized String sendCode(String address, String what) {
        String c = code();
        codes.put(address.toLowerCase(), new String[]{c, String.valueOf(System.currentTimeMillis())});
        send(address, what + " code: " + c);
        return c;
    }

    /** Seconds since the last code to this address, or -1 if none. */
    synchronized long codeAge(String address) {
        String[] c = codes.get(address.toLowerCase());
        return c == null ? -1 : (System.currentTimeMillis() - Long.parseLong(c[1])) / 1000;
    }

    /** True once for the code last sent to the address, within its lifetime. */
    synchronized boolean checkCode(String address, String code) {
        String[] c = codes.get(address.toLowerCase());
        if (c == null || code == null || !c[0].equals(code.trim())
                || System.currentTimeMillis() - Long.parseLong(c[1]) > CODE_MS) {
            return false;
        }
        codes.remove(address.toLowerCase());
        return true;
    }

    synchronized void send(String address, String message) {
        String key = address.toLowerCase();
        List<String> l = outbox.get(key);
        if (l == null) {
            l = new ArrayList<>();
            outbox.put(key, l);
        }
        l.add(message);
    }

    synchronized List<String> outbox(String address) {
        List<String> l = outbox.get(address.toLowerCase());
        return l == null ? new ArrayList<String>() : new ArrayList<>(l);
    }

    synchronized void verifiedMail(String mail, long userId) {
        verifiedMails.put(mail.toLowerCase(), userId);
    }

    synchronized boolean isVerifiedMail(String mail, long userId) {
        Long u = verifiedMails.get(mail.toLowerCase());
        return u != null && u == userId;
    }

    synchronized String activationFor(Account a) {
        String t = token();
        activations.put(t, a.userId);
        return t;
    }

    synchronized Account activate(String token) {
        Long id = activations.remove(token);
        if (id == null) {
            return null;
        }
        Account a = accounts.get(id);
        a.activated = true;
        return a;
    }

    // ---- real name -------------------------------------------------------------------------

    static final Pattern ID_CARD = Pattern.compile("^\\d{17}[\\dXx]$");
    static final DateTimeFormatter YMD = DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT);

    /** The birth date in an 18-digit id number, or null if the number or the date is not valid. */
    static LocalDate birthOf(String idCard) {
        if (idCard == null || !ID_CARD.matcher(idCard.trim()).matches()) {
            return null;
        }
        try {
            LocalDate d = LocalDate.parse(idCard.trim().substring(6, 14), YMD);
            return d.isAfter(LocalDate.now()) || d.getYear() < 1900 ? null : d;
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    static boolean validName(String name) {
        return name != null && name.trim().length() >= 2 && name.trim().length() <= 30;
    }

    // ---- anti-addiction --------------------------------------------------------------------

    synchronized String online(Account a) {
        String t = token();
        onlineTokens.put(t, new long[]{a.userId, System.currentTimeMillis()});
        return t;
    }

    /** The account of an online token this server issued for userId, or null. */
    synchronized Account onlineAccount(String userId, String token) {
        long[] o = onlineTokens.get(token);
        if (o == null || !String.valueOf(o[0]).equals(userId)) {
            return null;
        }
        return accounts.get(o[0]);
    }

    /** Adds the time since the last beat of this token (at most two minutes) to today's play time. */
    synchronized void beat(String token) {
        long[] o = onlineTokens.get(token);
        if (o == null) {
            return;
        }
        long now = System.currentTimeMillis();
        Account a = accounts.get(o[0]);
        a.playedToday();
        a.playedMs += Math.min(now - o[1], 120000L);
        o[1] = now;
    }

    /** Amount paid this month by the user, in cents (orders marked paid). */
    synchronized long paidThisMonth(long userId) {
        LocalDate now = LocalDate.now();
        long sum = 0;
        for (Order o : orders.values()) {
            LocalDate d = java.time.Instant.ofEpochMilli(o.createdAt).atZone(java.time.ZoneId.systemDefault()).toLocalDate();
            if (o.paid && String.valueOf(userId).equals(o.channelUserId)
                    && d.getYear() == now.getYear() && d.getMonth() == now.getMonth()) {
                sum += o.total();
            }
        }
        return sum;
    }

    /**
     * The pay-limit status for a payment of amountYuan: 200 allowed; 140018 no real name; 140013
     * under 8; 140014/140015 aged 8-15 over 50 a payment / 200 a month; 140016/140017 aged 16-17
     * over 100 / 400.
     */
    synchronized int payLimit(Account a, double amountYuan) {
        if (!a.realNamed()) {
            return 140018;
        }
        if (a.adult()) {
            return 200;
        }
        int age = a.age();
        double paid = paidThisMonth(a.userId) / 100.0;
        if (age < 8) {
            return 140013;
        }
        if (age < 16) {
            return amountYuan > 50 ? 140014 : paid + amountYuan > 200 ? 140015 : 200;
        }
        return amountYuan > 100 ? 140016 : paid + amountYuan > 400 ? 140017 : 200;
    }

    /** Monthly allowance left in yuan, for the reply fields. */
    synchronized double monthLeft(Account a) {
        if (a.adult() || !a.realNamed()) {
            return a.adult() ? -1 : 0;
        }
        int age = a.age();
        double cap = age < 8 ? 0 : age < 16 ? 200 : 400;
        return Math.max(0, cap - paidThisMonth(a.userId) / 100.0);
    }

    // ---- orders ----------------------------------------------------------------------------

    synchronized Order newOrder() {
        return newOrder(String.valueOf(nextOrder++));
    }

    synchronized Order newOrder(String orderId) {
        Order o = new Order();
        o.orderId = orderId;
        o.createdAt = System.currentTimeMillis();
        orders.put(o.orderId, o);
        return o;
    }

    synchronized Order order(String orderId) {
        return orderId == null ? null : orders.get(orderId);
    }

    synchronized void markPaid(String orderId) {
        Order o = orders.get(orderId);
        if (o == null) {
            throw new IllegalArgumentException("no order " + orderId);
        }
        o.paid = true;
    }

    // ---- stats, uploads --------------------------------------------------------------------

    synchronized String lastId(String channelUserId) {
        String id = String.valueOf(nextLastId++);
        statIds.put(id, channelUserId);
        return id;
    }

    synchronized boolean knownLastId(String lastId, String channelUserId) {
        return channelUserId.equals(statIds.get(lastId));
    }
}

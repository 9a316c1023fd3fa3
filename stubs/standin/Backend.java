// Stand-in for the SDK's servers: a small HTTP/1.1 server on the loopback address that answers every
// request the SDK makes, each answer computed from the request and the state in State.
package standin;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The server: accepts connections, reads one request each (origin-form or the absolute-form a
 * proxy client sends, header lines with a blank name accepted, Content-Length or chunked body),
 * routes it on its path (no two services share one) to the framing that answers it, and keeps
 * what arrived so a test can read it back.
 * <p>
 * Routes: {@code /fs/service} npsdk binary (NpService); {@code /fs/order}, {@code /fs/bs},
 * {@code /online/time/init}, {@code /online/time/heartbeat}, {@code /sdkError/push} nusdk packets
 * (NuService); {@code /bs/account/post|get} and {@code AntiAddiction/*} JSON (AccountAgent);
 * {@code /GameStatus/*} CAIS JSON (Cais); {@code /events/push} tracking; {@code /bs/avatars} and
 * the avatar images; {@code /statistic}; the tips file; every other GET is a plain web page.
 */
public final class Backend {

    /** One parsed request. Header names are lower case; a blank name is kept as "". */
    static final class Request {
        String method;
        /** Host as reached, with the port if the request named one. */
        String hostPort;
        String path;
        String query;
        final Map<String, String> headers = new HashMap<>();
        byte[] body = new byte[0];

        String header(String name) {
            String v = headers.get(name.toLowerCase(Locale.ROOT));
            return v == null ? "" : v;
        }

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** This server as the request reached it, for the URLs it hands out. */
        String selfBase() {
            return "http://" + hostPort;
        }
    }

    /** One reply: status, content type, body. */
    static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply json(Object json) {
            return new Reply(200, "application/json;charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
        }

        static Reply bytes(byte[] body) {
            return new Reply(200, "application/octet-stream", body);
        }

        static Reply text(int status, String type, String body) {
            return new Reply(status, type, body.getBytes(StandardCharsets.UTF_8));
        }
    }

    private final ServerSocket server;
    private final ExecutorService workers = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "standin-backend");
        t.setDaemon(true);
        return t;
    });
    private final Map<String, List<String>> received = new HashMap<>();

    final State state = new State();
    final Config config = new Config();
    private final NpService npService = new NpService(this);
    private final NuService nuService = new NuService(this);
    private final AccountAgent accountAgent = new AccountAgent(this);
    private final Cais cais = new Cais(this);

    private Backend(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(this::acceptLoop, "standin-backend-accept");
        accept.setDaemon(true);
        accept.start();
    }

    /** Starts a server on the loopback address; port 0 takes a free one. */
    public static Backend start(int port) throws IOException {
        return new Backend(port);
    }

    public int port() {
        return server.getLocalPort();
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
        workers.shutdownNow();
    }

    /**
     * What arrived, in order, under these keys: "/fs/service" (npsdk request tags, "0x0145");
     * "/fs/order", "/fs/bs", "/online/time/init", "/online/time/heartbeat", "/sdkError/push" (nusdk
     * command ids, "order ID" or "order refused CODE", "device login ..."; after an accepted error
     * upload its rows, fields joined by '|'); the account agent operation ("/user/realNameCheck",
     * "/admin/AntiAddiction/online", ...), "AntiAddiction/heartBeat", "AntiAddiction/payCheck",
     * "GameStatus/startGame" and the other CAIS calls, "/events/push", "/statistic" (JSON bodies as
     * sent); a GET's path (path and query).
     */
    public List<String> received(String path) {
        synchronized (received) {
            List<String> l = received.get(path);
            return l == null ? new ArrayList<String>() : new ArrayList<>(l);
        }
    }

    /** The configuration the server hands out; a test may change it before the SDK asks. */
    public Config config() {
        return config;
    }

    /** Messages the server sent to a phone number or e-mail address (codes, activation links). */
    public List<String> outbox(String address) {
        return state.outbox(address);
    }

    /** Test-only: marks an order paid. Nothing in the SDK or the example calls it. */
    public void markPaid(String orderId) {
        state.markPaid(orderId);
    }

    /** Test-only: an activated account with a password (phone number or e-mail address). */
    public long register(String account, String password) {
        return state.register(account, password);
    }

    /** Test-only: adds today's play time to the account of a phone number or e-mail address. */
    public void addPlayTime(String account, long ms) {
        synchronized (state) {
            State.Account a = account.contains("@") ? state.byEmail(account) : state.byPhone(account);
            a.playedToday();
            a.playedMs += ms;
        }
    }

    void record(String path, String what) {
        synchronized (received) {
            List<String> l = received.get(path);
            if (l == null) {
                l = new ArrayList<>();
                received.put(path, l);
            }
            l.add(what);
        }
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                final Socket s = server.accept();
                workers.execute(() -> serve(s));
            } catch (SocketException closed) {
                return;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void serve(Socket s) {
        try (Socket socket = s) {
            socket.setSoTimeout(15000);
            InputStream in = socket.getInputStream();
            OutputStream out = new BufferedOutputStream(socket.getOutputStream());
            Request req = read(in);
            if (req == null) {
                return;
            }
            Reply reply;
            try {
                reply = route(req);
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply = Reply.text(500, "text/plain", String.valueOf(e));
            }
            write(out, reply, req.method.equals("HEAD"));
        } catch (IOException ignored) {
        }
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                break;
            }
            if (c != '\r') {
                b.write(c);
            }
        }
        if (c == -1 && b.size() == 0) {
            return null;
        }
        return new String(b.toByteArray(), StandardCharsets.UTF_8);
    }

    private static byte[] readFully(InputStream in, int n) throws IOException {
        byte[] data = new byte[n];
        int off = 0;
        while (off < n) {
            int r = in.read(data, off, n - off);
            if (r < 0) {
                throw new IOException("body cut short");
            }
            off += r;
        }
        return data;
    }

    static Request read(InputStream in) throws IOException {
        String first = line(in);
        if (first == null || first.isEmpty()) {
            return null;
        }
        String[] parts = first.split(" ");
        if (parts.length < 2) {
            return null;
        }
        Request req = new Request();
        req.method = parts[0].toUpperCase(Locale.ROOT);
        String target = parts[1];
        String h;
        while ((h = line(in)) != null && !h.isEmpty()) {
            int colon = h.indexOf(':');
            if (colon < 0) {
                continue;
            }
            req.headers.put(h.substring(0, colon).trim().toLowerCase(Locale.ROOT), h.substring(colon + 1).trim());
        }
        // Absolute form (through a proxy): scheme://host[:port]/path?query
        int scheme = target.indexOf("://");
        if (scheme > 0) {
            String rest = target.substring(scheme + 3);
            int slash = rest.indexOf('/');
            req.hostPort = slash < 0 ? rest : rest.substring(0, slash);
            target = slash < 0 ? "/" : rest.substring(slash);
        } else {
            req.hostPort = req.header("host");
        }
        req.hostPort = req.hostPort.toLowerCase(Locale.ROOT);
        int q = target.indexOf('?');
        req.path = q < 0 ? target : target.substring(0, q);
        req.query = q < 0 ? "" : target.substring(q + 1);
        if (req.header("transfer-encoding").toLowerCase(Locale.ROOT).contains("chunked")) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            String size;
            while ((size = line(in)) != null) {
                int semi = size.indexOf(';');
                int n;
                try {
                    n = Integer.parseInt((semi < 0 ? size : size.substring(0, semi)).trim(), 16);
                } catch (NumberFormatException e) {
                    throw new IOException("bad chunk size " + size);
                }
                if (n == 0) {
                    while ((h = line(in)) != null && !h.isEmpty()) {
                        // trailers
                    }
                    break;
                }
                body.write(readFully(in, n));
                line(in);
            }
            req.body = body.toByteArray();
        } else if (!req.header("content-length").isEmpty()) {
            try {
                req.body = readFully(in, Integer.parseInt(req.header("content-length")));
            } catch (NumberFormatException e) {
                throw new IOException("bad Content-Length");
            }
        }
        return req;
    }

    private static void write(OutputStream out, Reply reply, boolean head) throws IOException {
        StringBuilder sb = new StringBuilder();
        sb.append("HTTP/1.1 ").append(reply.status).append(' ').append(reason(reply.status)).append("\r\n");
        sb.append("Content-Type: ").append(reply.type).append("\r\n");
        sb.append("Content-Length: ").append(reply.body.length).append("\r\n");
        sb.append("Connection: close\r\n\r\n");
        out.write(sb.toString().getBytes(StandardCharsets.ISO_8859_1));
        if (!head) {
            out.write(reply.body);
        }
        out.flush();
    }

    private static String reason(int status) {
        switch (status) {
            case 200:
                return "OK";
            case 404:
                return "Not Found";
            case 405:
                return "Method Not Allowed";
            default:
                return status >= 500 ? "Server Error" : "Error";
        }
    }

    private Reply route(Request req) {
        String p = req.path;
        boolean post = req.method.equals("POST");
        if (post && p.endsWith("/fs/service")) {
            return npService.answer(req);
        }
        if (post && (p.endsWith("/fs/order") || p.endsWith("/fs/bs") || p.endsWith("/online/time/init")
                || p.endsWith("/online/time/heartbeat") || p.endsWith("/sdkError/push"))) {
            return nuService.answer(req);
        }
        if (p.endsWith("/bs/account/post") || p.endsWith("/bs/account/get")
                || p.endsWith("/AntiAddiction/heartBeat") || p.endsWith("/AntiAddiction/payCheck")) {
            return accountAgent.answer(req);
        }
        if (post && p.contains("/GameStatus/")) {
            return cais.answer(req);
        }
        if (post && p.endsWith("/events/push")) {
            record("/events/push", req.text());
            return Reply.text(200, "application/json;charset=utf-8", "{\"code\":0,\"msg\":\"\"}");
        }
        if (post && p.endsWith("/statistic")) {
            record("/statistic", req.text());
            return Reply.text(200, "application/json;charset=utf-8", "{\"code\":0}");
        }
        if (!req.method.equals("GET") && !req.method.equals("HEAD")) {
            return Reply.text(405, "text/plain", "method not allowed");
        }
        String query = req.query.isEmpty() ? "" : "?" + req.query;
        record(p, p + query);
        if (p.endsWith("/bs/avatars")) {
            return Pages.avatars(req);
        }
        if (p.startsWith("/avatars/")) {
            return Pages.avatarImage(p);
        }
        if (p.startsWith("/tips/") && p.endsWith(".prop")) {
            return Pages.tips();
        }
        if (p.equals("/pass/activate")) {
            return Pages.activate(state, req);
        }
        return Pages.page(req);
    }
}

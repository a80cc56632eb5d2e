// Stand-in for the Letukoo backend: a JDK-only HTTP server (com.sun.net.httpserver), state in memory, that serves
// every /api/ path LetukooApi calls, the Qiniu form upload (multipart POST outside /api/), the stored files at
// /files/<key> (the image and video host the replies name), the notice pages (/share/notice/<id>), the app
// update the version check names (/download/<name>.apk) and the agreement pages of the static-files host
// (/userAgreement.html, /privacyPolicy.html; the app's letukoo.filesUrl points here).
// Start: javac -d target/stub-server $(find stubs/server -name '*.java') && java -cp target/stub-server stubserver.StubServer 8080
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public final class StubServer {
    private static final Pattern FIELD_NAME = Pattern.compile("(?<![A-Za-z])name=\"([^\"]*)\"");
    /** The agreement pages the app opens on its static-files host: path -> {title, text}. */
    private static final Map<String, String[]> PAGES = Map.of(
            "/userAgreement.html", new String[]{"乐图酷用户协议", "使用乐图酷即表示你同意遵守本协议。"},
            "/privacyPolicy.html", new String[]{"乐图酷隐私政策", "我们只为提供服务收集和使用你的信息。"});
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Backend backend;

    private StubServer(int port, List<String> seed) throws IOException {
        backend = new Backend(seed, StubServer::placeholder);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts a server on the port (0 = a free port) with the seed data of stubs/server/seed.txt. */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port, seed());
    }

    public int port() { return http.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port(); }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Test-only: marks a VIP or reward order paid, as WeChat Pay's notification would. The server never calls it. */
    public boolean markOrderPaid(String orderNo) { return backend.markOrderPaid(orderNo); }

    /** Test-only: changes a server setting (the seed's "set" lines), e.g. version.svrVer to name a newer app version. */
    public void setSetting(String name, String value) {
        synchronized (backend) {
            backend.settings.put(name, value);
        }
    }

    /** For tests: the number of the user's latest order (what WeChat Pay would be asked to pay), or null. */
    public String lastOrderNo(long userId) {
        synchronized (backend) {
            String no = null;
            for (Backend.Order o : backend.orders.values()) if (o.userId == userId) no = o.no;
            return no;
        }
    }

    /** For tests: the SMS code last "sent" to the phone (what the log prints), or null. */
    public String smsCode(String phone) {
        synchronized (backend) {
            Object[] c = backend.smsCodes.get(phone);
            return c == null ? null : (String) c[0];
        }
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Letukoo stub server listening on port " + s.port() + " (" + s.baseUrl() + ")");
    }

    /** The seed file: -Dstubserver.seed, else stubs/server/seed.txt above the working dir or the classes, else /seed.txt on the classpath. */
    static List<String> seed() throws IOException {
        List<Path> tries = new ArrayList<>();
        if (System.getProperty("stubserver.seed") != null) tries.add(Paths.get(System.getProperty("stubserver.seed")));
        List<Path> roots = new ArrayList<>(Arrays.asList(Paths.get("").toAbsolutePath()));
        try {
            roots.add(Paths.get(StubServer.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
        } catch (Exception ignored) {
            // no code source: the working dir only
        }
        for (Path r : roots) for (Path p = r; p != null; p = p.getParent()) tries.add(p.resolve("stubs/server/seed.txt"));
        for (Path p : tries) if (Files.isRegularFile(p)) return Files.readAllLines(p, UTF_8);
        try (InputStream in = StubServer.class.getResourceAsStream("/seed.txt")) {
            if (in != null) return Arrays.asList(new String(readAll(in), UTF_8).split("\n"));
        }
        throw new FileNotFoundException("stubs/server/seed.txt not found (set -Dstubserver.seed=<file>)");
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath(), method = ex.getRequestMethod().toUpperCase();
            Map<String, String> params = new LinkedHashMap<>();
            form(ex.getRequestURI().getRawQuery(), params);
            byte[] body = readAll(ex.getRequestBody());
            String ctype = ex.getRequestHeaders().getFirst("Content-Type");
            ctype = ctype == null ? "" : ctype.toLowerCase();
            byte[] file = null;
            if (ctype.startsWith("multipart/")) {
                Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(ex.getRequestHeaders().getFirst("Content-Type"));
                if (b.find()) file = multipart(body, b.group(1), params);
            } else if (body.length > 0) {
                String text = new String(body, UTF_8).trim();
                if (ctype.contains("json") || text.startsWith("{")) {
                    Object o = Json.parse(text);
                    if (o instanceof Map) for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                        Object v = e.getValue();
                        params.put((String) e.getKey(), v == null ? "" : v instanceof Double && (Double) v == Math.rint((Double) v)
                                ? String.valueOf(((Double) v).longValue()) : v instanceof String ? (String) v : Json.write(v));
                    }
                } else form(text, params);
            }
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host == null) host = "127.0.0.1:" + port();
            if (path.startsWith("/api/")) {
                String[] r = backend.api(method, path, params, ex.getRequestHeaders().get("token"), host);
                if (r[1] != null) ex.getResponseHeaders().set("token", r[1]);
                send(ex, 200, "application/json; charset=utf-8", r[0].getBytes(UTF_8));
            } else if (path.startsWith("/files/") && !method.equals("POST")) {
                byte[] b = backend.file(path.substring("/files/".length()));
                if (b == null) send(ex, 404, "text/plain", ("no file " + path).getBytes(UTF_8));
                else send(ex, 200, contentType(b), b);
            } else if (path.startsWith("/download/") && path.endsWith(".apk") && !method.equals("POST")) {
                // the app update the version check names: a generated package carrying its own name
                ByteArrayOutputStream apk = new ByteArrayOutputStream();
                try (ZipOutputStream zip = new ZipOutputStream(apk)) {
                    zip.putNextEntry(new ZipEntry("assets/version.txt"));
                    zip.write(path.getBytes(UTF_8));
                }
                send(ex, 200, "application/vnd.android.package-archive", apk.toByteArray());
            } else if (path.matches("/share/notice/\\d+") && !method.equals("POST")) {
                String html = backend.noticePage(Long.parseLong(path.substring("/share/notice/".length())));
                if (html == null) send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
                else send(ex, 200, "text/html; charset=utf-8", html.getBytes(UTF_8));
            } else if (PAGES.containsKey(path) && !method.equals("POST")) {
                String[] p = PAGES.get(path);
                send(ex, 200, "text/html; charset=utf-8", Backend.htmlPage(p[0], p[1]).getBytes(UTF_8));
            } else if (method.equals("POST")) {
                // Qiniu form upload (the app's upload host points here): fields token, key, file, crc32, x:...
                Object[] r = backend.upload(params, file);
                ex.getResponseHeaders().set("X-Reqid", Long.toHexString(System.nanoTime()));
                send(ex, (Integer) r[0], "application/json", Json.write(r[1]).getBytes(UTF_8));
            } else send(ex, 404, "text/plain", ("not found " + path).getBytes(UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** Adds the pairs of an x-www-form-urlencoded text (a query or a form body); a later pair wins. */
    static void form(String text, Map<String, String> params) throws IOException {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    /** Parses a multipart/form-data body: text fields into params; returns the bytes of the file part (the one named "file"). */
    static byte[] multipart(byte[] body, String boundary, Map<String, String> params) {
        byte[] delim = ("--" + boundary).getBytes(ISO_8859_1), blank = "\r\n\r\n".getBytes(ISO_8859_1);
        byte[] file = null;
        for (int pos = indexOf(body, delim, 0); pos >= 0; ) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int next = indexOf(body, delim, start), headEnd = indexOf(body, blank, start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            Matcher name = FIELD_NAME.matcher(head);
            String n = name.find() ? name.group(1) : "";
            if (head.contains("filename=")) {
                if (file == null || n.equals("file")) file = content;
            } else params.put(n, new String(content, UTF_8));
            pos = next;
        }
        return file;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static String contentType(byte[] b) {
        if (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P') return "image/png";
        if (b.length > 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) return "image/jpeg";
        if (b.length > 3 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') return "image/gif";
        if (b.length > 8 && b[4] == 'f' && b[5] == 't' && b[6] == 'y' && b[7] == 'p') return "video/mp4";
        return "application/octet-stream";
    }

    /** A generated placeholder PNG for a key: its colour from the key, its shape from the kind of picture. */
    static byte[] placeholder(String key) {
        boolean square = key.contains("avatar") || key.matches(".*/(club|tag)\\d+\\.png");
        int w = square ? 120 : key.contains("bg") ? 480 : 360, h = square ? 120 : key.contains("bg") ? 240 : key.startsWith("cover/") ? 640 : 480;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        float hue = (key.hashCode() & 0xffff) / 65536f;
        g.setColor(Color.getHSBColor(hue, 0.45f, 0.85f));
        g.fillRect(0, 0, w, h);
        g.setColor(Color.getHSBColor(hue, 0.25f, 1f));
        int d = Math.min(w, h) / 2;
        g.fillOval((w - d) / 2, (h - d) / 2, d, d);
        g.dispose();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Width and height of an image; a 3:4 default (600x800) when the format is not one ImageIO reads. */
    static int[] imageSize(byte[] b) {
        try {
            BufferedImage img = b == null ? null : ImageIO.read(new ByteArrayInputStream(b));
            if (img != null) return new int[]{img.getWidth(), img.getHeight()};
        } catch (IOException ignored) {
            // unreadable: the default below
        }
        return new int[]{600, 800};
    }
}

// Stands in for the app's backend server (which can't be had here): a small in-memory replacement on localhost,
// built on the JDK's com.sun.net.httpserver. "/api" takes the actions, "/pages/" serves the agreement, heresy,
// news and share pages, "/files/" the images it makes or stores, "/im/" the IM relay.
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.imageio.ImageIO;

public class AmenServer {

    private final HttpServer http;
    private final ExecutorService pool;
    private final ServerState state = new ServerState();
    private final Actions actions = new Actions(state);
    private final Map<String, String> pages = new LinkedHashMap<>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    private AmenServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("localhost"), port), 0);
        pool = Executors.newCachedThreadPool(new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "amen-server");
                t.setDaemon(true);
                return t;
            }
        });
        http.setExecutor(pool);
        state.base = getBaseUrl();
        makeImages();
        makePages();
        http.createContext("/api", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                api(ex);
            }
        });
        http.createContext("/pages/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                String name = ex.getRequestURI().getPath().substring("/pages/".length()), query = ex.getRequestURI().getQuery();
                String[] verse = name.equals("share.html") && query != null && query.matches("sectionId=\\d+")
                        ? state.verse(Integer.parseInt(query.substring(10))) : null;
                String html = verse != null ? page("与你分享一节经文", verse[1], "—— " + verse[0], "下载阿们，和我一起读经吧！") : pages.get(name);
                send(ex, html == null ? 404 : 200, "text/html; charset=utf-8",
                        (html == null ? page("页面不存在", "您访问的页面不存在。") : html).getBytes(StandardCharsets.UTF_8));
            }
        });
        http.createContext("/files/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                byte[] data = state.files.get(ex.getRequestURI().getPath().substring("/files/".length()));
                if (data == null) send(ex, 404, "text/plain", new byte[0]);
                else send(ex, 200, data.length > 0 && data[0] == (byte) 0x89 ? "image/png" : "image/jpeg", data);
            }
        });
        http.createContext("/im/", new ImRelay(state::uidForToken, state::groupMembers));
    }

    /** Starts a server on the port (0 = a free one). */
    public static AmenServer start(int port) {
        try {
            AmenServer server = new AmenServer(port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the server replacement on port " + port, e);
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://localhost:" + getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** One action: the 20-byte prefix (int64 uid, int32 100, int64 0), then the RequestInfo JSON. */
    private void api(HttpExchange ex) throws IOException {
        Map<String, Object> answer;
        int actionId = 0;
        try {
            byte[] body = readAll(ex.getRequestBody());
            long uid = 0;
            int start = 0;
            if (body.length >= 20 && body[0] != '{') {
                uid = ByteBuffer.wrap(body, 0, 8).getLong();
                start = 20;
            }
            JsonObject request = JsonParser.parseString(new String(body, start, body.length - start, StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject ai = request.has("actionInfo") ? request.getAsJsonObject("actionInfo") : request;
            JsonElement loc = request.get("locationInfo");
            actionId = ai.get("actionId").getAsInt();
            answer = actions.run(uid, actionId, ai, loc != null && loc.isJsonObject() ? loc.getAsJsonObject() : null);
        } catch (Actions.Fail f) {
            answer = ServerState.map("code", f.code, "message", f.getMessage());
        } catch (RuntimeException e) {
            answer = ServerState.map("code", 400, "message", "请求格式错误");
        }
        answer.put("actionId", actionId);
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    // ---- what it serves by URL

    private void makeImages() {
        if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
        state.files.put("splash.png", png(360, 640, new Color(0x43, 0xA0, 0x47)));
        state.files.put("share.png", png(200, 200, new Color(0x2E, 0x7D, 0x32)));
        state.files.put("amen.png", png(120, 120, new Color(0x8D, 0x6E, 0x63)));
        state.files.put("group.png", png(120, 120, new Color(0x42, 0x85, 0xF4)));
        state.files.put("wxhead.png", png(120, 120, new Color(0x1A, 0xAD, 0x19)));
        Color[] news = {new Color(0xF5, 0x7C, 0x00), new Color(0x7B, 0x1F, 0xA2), new Color(0x00, 0x89, 0x7B)};
        for (int i = 0; i < state.news.size(); i++) state.files.put("news" + state.news.get(i).id + ".png", png(240, 160, news[i % 3]));
    }

    /** A plain PNG: a solid colour with a lighter cross, made with AWT in headless mode. */
    private static byte[] png(int w, int h, Color c) {
        try {
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(c);
            g.fillRect(0, 0, w, h);
            g.setColor(c.brighter());
            int t = Math.max(4, Math.min(w, h) / 12);
            g.fillRect(w / 2 - t / 2, h / 4, t, h / 2);
            g.fillRect(w / 2 - h / 8, h / 4 + h / 8, h / 4, t);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void makePages() {
        pages.put("agreement.html", page("阿们用户协议",
                "欢迎使用阿们。注册即表示您同意本协议。",
                "一、您应使用真实手机号注册，并妥善保管密码。",
                "二、请在讨论和聊天中彼此尊重，不得发布违法、辱骂、广告等内容。",
                "三、我们仅为提供服务保存您的资料，不会向第三方出售。",
                "四、违反本协议的账号可能被限制使用。"));
        pages.put("heresy.html", page("异端声明",
                "阿们坚守正统的基督教信仰，认信使徒信经。",
                "凡否认三位一体、否认耶稣基督的神性与人性、否认因信称义的教导，均不属于正统信仰。",
                "请在附近的人中谨慎交往，若遇到异端传讲或骚扰，请通过举报功能告诉我们。"));
        pages.put("share.html", page("阿们 - 一起读圣经",
                "阿们陪伴你每天读经，和好友一起同读、讨论。",
                "下载阿们，和我一起读经吧！"));
        for (ServerState.News n : state.news) {
            pages.put("news/" + n.id + ".html", page(n.title, n.summary, n.body, "—— " + n.source + " " + ServerState.date(n.time)));
        }
    }

    private static String page(String title, String... paragraphs) {
        StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>")
                .append(title).append("</title></head><body><h2>").append(title).append("</h2>");
        for (String p : paragraphs) sb.append("<p>").append(p).append("</p>");
        return sb.append("</body></html>").toString();
    }
}

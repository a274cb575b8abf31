// Stand-in for the city's backend (the real one can't be had): a small JDK HttpServer on 127.0.0.1 that
// serves the app's endpoints from a data file. Not part of the app. Start: java cityserver.CityServer <port> <data file>
package cityserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class CityServer {
    private final HttpServer http;
    private final CityApi api;
    private final Set<String> tokens = new HashSet<>();

    private CityServer(int port, File dataFile) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        String text = new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)
                .replace("{base}", "http://127.0.0.1:" + http.getAddress().getPort() + "/");
        api = new CityApi(JsonParser.parseString(text).getAsJsonObject(), getBaseUrl());
        http.createContext("/", this::handle);
        // Exchanges run off the listener thread, which then goes on accepting while one is answered.
        http.setExecutor(Executors.newCachedThreadPool());
    }

    public static CityServer start(int port, File dataFile) {
        try {
            CityServer server = new CityServer(port, dataFile);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("City server did not start: " + e, e);
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    /** Lets make_payment take payments (a test's own choice; refused otherwise). */
    public void acceptPayments(boolean accept) {
        api.paymentsAccepted = accept;
    }

    /** Makes every token handed out so far stale: the next API call gets response_code 403. */
    public synchronized void expireTokens() {
        tokens.clear();
    }

    public void stop() {
        http.stop(0);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", png(path));
            } else if (path.startsWith("/files/")) {
                byte[] file = api.file(path.substring(7));
                send(ex, file == null ? 404 : 200, "application/octet-stream", file == null ? new byte[0] : file);
            } else if (path.equals("/token/get_baseurl")) {
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.add(token);
                JsonObject data = new JsonObject();
                data.addProperty("maindomainurl", getBaseUrl() + "api");
                data.addProperty("secrate_token", token);
                sendJson(ex, CityApi.reply(1, "", data));
            } else if (path.startsWith("/api/")) {
                String auth = ex.getRequestHeaders().getFirst("Authorization");
                String token = auth == null ? "" : auth.replaceFirst("(?i)^Bearer\\s*", "").trim();
                if (!tokens.contains(token)) {
                    sendJson(ex, CityApi.reply(403, "Token expired.", null));
                } else {
                    JsonElement out = api.call(path.substring(5), parse(ex));
                    if (out == null) send(ex, 404, "text/plain", ("No endpoint " + path).getBytes(StandardCharsets.UTF_8));
                    else sendJson(ex, out);
                }
            } else {
                send(ex, 404, "text/plain", ("No endpoint " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Text parts go into the object as strings; a part holding a JSON object is also merged field by field. */
    static CityApi.Request parse(HttpExchange ex) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        CityApi.Request req = new CityApi.Request();
        if (type.startsWith("multipart/")) {
            byte[] boundary = ("--" + type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1")).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, boundary, 0);
            while (pos >= 0) {
                int start = pos + boundary.length + 2;
                int next = indexOf(body, boundary, start);
                if (next < 0) break;
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
                String name = head.replaceFirst("(?is).*\\bname=\"([^\"]*)\".*", "$1");
                if (head.matches("(?is).*filename=\".*")) {
                    req.files.put(name, content);
                    req.fileNames.put(name, head.replaceFirst("(?is).*filename=\"([^\"]*)\".*", "$1"));
                } else {
                    req.put(name, new String(content, StandardCharsets.UTF_8));
                }
                pos = next;
            }
        } else if (type.startsWith("application/json") && body.length > 0) {
            req.put("POST_JSON", new String(body, StandardCharsets.UTF_8));
        } else if (body.length > 0) {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv[0].isEmpty()) continue;
                req.put(java.net.URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? java.net.URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return req;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) if (data[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** A plain square in a colour taken from the image's name, so every picture the data names exists. */
    private static byte[] png(String name) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Color c = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.45f, 0.8f);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) img.setRGB(x, y, c.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static void sendJson(HttpExchange ex, JsonElement json) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) {
        CityServer server = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("City server on port " + server.getPort() + " (" + server.getBaseUrl() + ")");
    }
}

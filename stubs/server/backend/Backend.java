// Stand-in for the app's HTTP backend (http://app.service.example/business-app/), which can't be had:
// a small working replacement on the JDK's HTTP server. The app reaches it through the JVM proxy
// settings (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT), so request lines come in absolute form.
// This file is the transport: POST calls answered with the {code, msg, data} envelope by Api, the
// multipart uploads other/upImg and other/upMusic, and GET of uploads and of the data's media files.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Backend {
    private static final String BASE = "/business-app/";
    private static final Map<String, String> TYPES = Map.of("png", "image/png", "jpg", "image/jpeg",
            "mp3", "audio/mpeg", "wav", "audio/wav", "mp4", "video/mp4", "html", "text/html; charset=UTF-8");

    private HttpServer server;
    private final Api api;
    private final Path files;
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();

    private Backend(int port, Path dataFile) throws IOException {
        Path data = dataFile.toAbsolutePath();
        api = new Api(new JsonParser().parse(Files.readString(data)).getAsJsonObject());
        files = data.getParent().resolve("files").normalize();
        listen(port);
    }

    private void listen(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the stand-in on port (0 = any free port) with the state in dataFile. */
    public static Backend start(int port, Path dataFile) {
        try {
            return new Backend(port, dataFile);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Answers again on the same port with the same state after stop(), as when the network comes back. */
    public void resume() {
        try {
            listen(port());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The last verification code that sendCode made for phone (null if none is pending). */
    public String sentCode(String phone) {
        return api.sentCode(phone);
    }

    /** Arguments: port, data file. */
    public static void main(String[] args) {
        Backend b = start(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("backend listening on 127.0.0.1:" + b.port());
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            byte[] in = ex.getRequestBody().readAllBytes();
            String p = path.startsWith(BASE) ? path.substring(BASE.length()) : null;
            if ("GET".equals(ex.getRequestMethod())) {
                byte[] file = p == null ? null : file(p);
                String ext = path.substring(path.lastIndexOf('.') + 1);
                ex.getResponseHeaders().set("Content-Type", TYPES.getOrDefault(ext, "application/octet-stream"));
                ex.sendResponseHeaders(file == null ? 404 : 200, file == null ? -1 : file.length);
                if (file != null) ex.getResponseBody().write(file);
                return;
            }
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            JsonObject answer = "other/upImg".equals(p) ? upload(type, in, "img", ".jpg")
                    : "other/upMusic".equals(p) ? upload(type, in, "music", null)
                    : api.call(p, new String(in, StandardCharsets.UTF_8));
            System.out.println("[backend] " + ex.getRequestMethod() + " " + path + " -> " + answer.get("code"));
            byte[] out = ascii(new Gson().toJson(answer));
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
        }
    }

    private byte[] file(String p) throws IOException {
        byte[] up = uploads.get(p);
        Path f = files.getParent().resolve(p).normalize();
        return up != null ? up : f.startsWith(files) && Files.isRegularFile(f) ? Files.readAllBytes(f) : null;
    }

    /** Stores the multipart part named field and answers {field + "Path": its full URL}. */
    private JsonObject upload(String contentType, byte[] body, String field, String ext) {
        byte[] bytes = part(contentType, body, field);
        if (bytes == null || bytes.length == 0) return Api.envelope(1, "上传失败", null);
        if (ext == null) ext = new String(bytes, 0, Math.min(4, bytes.length), StandardCharsets.ISO_8859_1).equals("RIFF") ? ".wav" : ".mp3";
        String name = "upload/" + UUID.randomUUID().toString().replace("-", "") + ext;
        uploads.put(name, bytes);
        JsonObject data = new JsonObject();
        data.addProperty(field + "Path", "http://app.service.example/business-app/" + name);
        return Api.envelope(0, "上传成功", data);
    }

    /** The body of the multipart/form-data part named name, or null. */
    private static byte[] part(String contentType, byte[] body, String name) {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType == null ? "" : contentType);
        if (!m.find()) return null;
        byte[] delim = ("\r\n--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] b = new byte[body.length + 2];
        b[0] = '\r';
        b[1] = '\n';
        System.arraycopy(body, 0, b, 2, body.length);
        Pattern named = Pattern.compile("(?is)content-disposition:[^\r\n]*[;\\s]name=\"" + Pattern.quote(name) + "\"");
        for (int at = indexOf(b, delim, 0); at >= 0; ) {
            int start = at + delim.length;
            int headEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = headEnd < 0 ? -1 : indexOf(b, delim, headEnd);
            if (next < 0) return null;
            if (named.matcher(new String(b, start, headEnd - start, StandardCharsets.UTF_8)).find()) {
                return Arrays.copyOfRange(b, headEnd + 4, next);
            }
            at = next;
        }
        return null;
    }

    private static int indexOf(byte[] b, byte[] what, int from) {
        outer:
        for (int i = from; i <= b.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) if (b[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** JSON with every non-ASCII character escaped, so the text reads right whatever charset the client decodes with. */
    private static byte[] ascii(String json) {
        StringBuilder sb = new StringBuilder(json.length());
        for (char c : json.toCharArray()) sb.append(c < 128 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
        return sb.toString().getBytes(StandardCharsets.US_ASCII);
    }
}

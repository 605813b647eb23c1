// Stand-in for the app's API server: HTTP plumbing (ports 8092 API, 8086 uploads, 8088 avatars),
// request parsing, file serving and saving the state. The endpoints are in Api.java.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class Main {
    /** One request: form/query params and uploaded files (name -> part). */
    public static class Req {
        public final Map<String, String> p = new HashMap<>();
        public final Map<String, Part> files = new HashMap<>();
        public String path;

        public String get(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }
    }

    public static class Part {
        public String fileName, contentType;
        public byte[] data;
    }

    /** A raw answer (file, image) instead of JSON. */
    public static class Raw {
        final int code;
        final String type;
        final byte[] data;

        public Raw(int code, String type, byte[] data) {
            this.code = code;
            this.type = type;
            this.data = data;
        }
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        File dir = new File(args.length > 0 ? args[0] : System.getenv().getOrDefault("CIRCLR_DATA", "/tmp/circlr-servers"));
        String cfg = args.length > 1 ? args[1] : System.getenv().getOrDefault("CIRCLR_PROSODY_CFG", "stubs/prosody/prosody.cfg.lua");
        final Api api = new Api(dir.getAbsoluteFile(), new File(cfg).getAbsolutePath());
        for (int port : new int[]{8092, 8086, 8088}) {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
            server.createContext("/", ex -> handle(api, ex));
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
        System.out.println("API stand-in up on 127.0.0.1:8092/8086/8088, data " + dir.getAbsolutePath());
    }

    static void handle(Api api, HttpExchange ex) {
        try {
            Req r = new Req();
            r.path = ex.getRequestURI().getPath();
            parseForm(ex.getRequestURI().getRawQuery(), r);
            r.p.keySet().removeIf(k -> k.toLowerCase().contains("password")); // passwords come in the body, never in the URL
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] body = readAll(ex.getRequestBody());
            if (ct != null && ct.startsWith("multipart/")) {
                parseMultipart(body, ct, r);
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.ISO_8859_1), r);
            }
            Object out = api.handle(r);
            Raw raw = out instanceof Raw ? (Raw) out
                    : new Raw(200, "application/json; charset=utf-8",
                    JSON.toJSONString(out, SerializerFeature.WriteMapNullValue, SerializerFeature.DisableCircularReferenceDetect)
                            .getBytes(StandardCharsets.UTF_8));
            String log = raw.type.startsWith("application/json") ? new String(raw.data, StandardCharsets.UTF_8) : raw.type;
            System.out.println(ex.getRequestMethod() + " " + r.path + " " + r.p + " -> " + raw.code + " "
                    + (log.length() > 300 ? log.substring(0, 300) + "…" : log));
            ex.getResponseHeaders().set("Content-Type", raw.type);
            boolean head = ex.getRequestMethod().equals("HEAD");
            if (head) ex.getResponseHeaders().set("Content-Length", String.valueOf(raw.data.length));
            ex.sendResponseHeaders(raw.code, head || raw.data.length == 0 ? -1 : raw.data.length);
            if (!head) ex.getResponseBody().write(raw.data);
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) bos.write(buf, 0, n);
        return bos.toByteArray();
    }

    static void parseForm(String s, Req r) throws Exception {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8");
            r.p.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    static void parseMultipart(byte[] body, String ct, Req r) {
        String b = ct.substring(ct.indexOf("boundary=") + 9).trim();
        if (b.startsWith("\"")) b = b.substring(1, b.indexOf('"', 1));
        else if (b.contains(";")) b = b.substring(0, b.indexOf(';'));
        byte[] delim = ("--" + b).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF
            int next = indexOf(body, ("\r\n--" + b).getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0) break;
            int hEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (hEnd < 0 || hEnd > next) break;
            String headers = new String(body, start, hEnd - start, StandardCharsets.UTF_8);
            byte[] data = java.util.Arrays.copyOfRange(body, hEnd + 4, next);
            String name = attr(headers, "name"), file = attr(headers, "filename");
            if (file != null) {
                Part part = new Part();
                part.fileName = file;
                part.data = data;
                for (String h : headers.split("\r\n"))
                    if (h.toLowerCase().startsWith("content-type:")) part.contentType = h.substring(13).trim();
                r.files.put(name, part);
            } else if (name != null) {
                r.p.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next + 2;
        }
    }

    static String attr(String headers, String key) {
        int i = headers.indexOf(" " + key + "=\"");
        if (i < 0) i = headers.indexOf(";" + key + "=\"");
        if (i < 0) return null;
        i += key.length() + 3;
        return headers.substring(i, headers.indexOf('"', i));
    }

    static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    static Raw file(File f) throws Exception {
        if (!f.isFile()) return new Raw(404, "text/plain", "not found".getBytes());
        String type = Files.probeContentType(f.toPath());
        return new Raw(200, type == null ? "application/octet-stream" : type, Files.readAllBytes(f.toPath()));
    }

    static void save(State s, File f) throws Exception {
        File tmp = new File(f.getPath() + ".tmp");
        Files.write(tmp.toPath(), JSON.toJSONString(s, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8));
        Files.move(tmp.toPath(), f.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    }

    static State load(File f) throws Exception {
        return f.isFile() ? JSON.parseObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8), State.class) : null;
    }

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }
}

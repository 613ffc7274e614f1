// Stand-in for the app's web servers (licence check, error reports, help/news/games/emoji/icon
// pages and lists) and for the Google Drive v3 API subset the backup uses. Runs on 127.0.0.1 (port
// from system property stub.port, default 8089); the app reaches it through the string resource
// server_base_url. Requests are told apart by the literal path segment the app appends or, where
// the app builds the path at run time, by their parameters:
//   POST form of just t,f  -> error/crash report, stored as one file under <stub.dir>/reports
//   POST form a,b,l,u      -> games catalogue (data/games-catalog.json)
//   any other POST         -> licence/status check: always refused (403)
//   GET  ?q=..&count=..    -> icon search over data/icons.json
//   GET  ?id=..&lang=..    -> games list (data/games.json)
//   GET  ?w=..&t=..        -> web banner (data/pages/banner.html)
//   GET  <segment>         -> data/pages/<segment> when it exists (help pages, images)
//   GET  other, browser    -> data/pages/page.html; other, app client -> data/help.json
//   /drive/v3/files..., /upload/drive/v3/files... -> Drive files kept under <stub.dir>/drive
// Data files: system property stub.data, default stubs/data; "{base}" in them becomes this
// server's address. Start: java -cp <classes> server.LocalServer
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public class LocalServer implements HttpHandler {
    private static HttpServer server;

    private final int port;
    private final File dataDir;
    private final File reportDir;
    private final File driveDir;

    private LocalServer(int port) {
        this.port = port;
        dataDir = new File(System.getProperty("stub.data", "stubs/data"));
        File dir = new File(System.getProperty("stub.dir", "target/stub-server"));
        reportDir = new File(dir, "reports");
        driveDir = new File(dir, "drive");
        reportDir.mkdirs();
        driveDir.mkdirs();
    }

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        int port = Integer.getInteger("stub.port", 8089);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new LocalServer(port));
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("Local stand-in server on http://127.0.0.1:" + Integer.getInteger("stub.port", 8089) + "/");
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String override = ex.getRequestHeaders().getFirst("X-HTTP-Method-Override");
            if (override != null) {
                method = override;
            }
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
            InputStream in = ex.getRequestBody();
            if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) {
                in = new GZIPInputStream(in);
            }
            byte[] body = readAll(in);
            if (path.startsWith("/drive/v3/files") || path.startsWith("/upload/drive/v3/files")) {
                drive(ex, method, path, query, body);
            } else if (method.equals("POST")) {
                post(ex, path, body);
            } else {
                get(ex, path, query);
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    // ---- app pages, lists and reports

    private void post(HttpExchange ex, String path, byte[] body) throws IOException {
        Map<String, String> form = parseForm(new String(body, StandardCharsets.UTF_8));
        if (form.keySet().equals(new HashSet<>(Arrays.asList("t", "f")))) {
            StringBuilder report = new StringBuilder("path=" + path + "\ntime=" + now() + "\n");
            for (Map.Entry<String, String> e : form.entrySet()) {
                report.append(e.getKey()).append('=').append(e.getValue()).append('\n');
            }
            File file = new File(reportDir, "report-" + System.currentTimeMillis() + "-" + UUID.randomUUID() + ".txt");
            Files.write(file.toPath(), report.toString().getBytes(StandardCharsets.UTF_8));
            send(ex, 200, "text/plain", "OK".getBytes(StandardCharsets.UTF_8));
        } else if (form.keySet().containsAll(Arrays.asList("a", "b", "l", "u"))) {
            sendData(ex, new File(dataDir, "games-catalog.json"), null);
        } else {
            send(ex, 403, "application/json", "{\"error\":\"refused\"}".getBytes(StandardCharsets.UTF_8));
        }
    }

    private void get(HttpExchange ex, String path, Map<String, String> query) throws IOException {
        String segment = path.substring(path.lastIndexOf('/') + 1);
        File page = new File(new File(dataDir, "pages"), segment);
        String accept = ex.getRequestHeaders().getFirst("Accept");
        if (query.containsKey("q") && query.containsKey("count")) {
            searchIcons(ex, query.get("q"), Integer.parseInt(query.get("count")));
        } else if (query.containsKey("id") && query.containsKey("lang")) {
            sendData(ex, new File(dataDir, "games.json"), null);
        } else if (query.containsKey("w") && query.containsKey("t")) {
            Map<String, String> values = new LinkedHashMap<>();
            values.put("{width}", query.get("w"));
            values.put("{background}", "1".equals(query.get("t")) ? "#212121" : "#ffffff");
            values.put("{color}", "1".equals(query.get("t")) ? "#ffffff" : "#212121");
            sendData(ex, new File(new File(dataDir, "pages"), "banner.html"), values);
        } else if (!segment.isEmpty() && page.isFile()) {
            Map<String, String> values = new LinkedHashMap<>();
            for (Map.Entry<String, String> e : query.entrySet()) {
                values.put("{" + e.getKey() + "}", e.getValue().replace("<", "&lt;"));
            }
            sendData(ex, page, values);
        } else if (accept != null && accept.contains("text/html")) {
            sendData(ex, new File(new File(dataDir, "pages"), "page.html"), null);
        } else {
            sendData(ex, new File(dataDir, "help.json"), null);
        }
    }

    /** Answers the items of data/icons.json whose title holds the query, at most count of them. */
    private void searchIcons(HttpExchange ex, String q, int count) throws IOException {
        String all = data(new File(dataDir, "icons.json"));
        Matcher m = Pattern.compile("\\{[^{}]*\\}").matcher(all);
        List<String> found = new ArrayList<>();
        while (m.find() && found.size() < count) {
            String title = field(m.group(), "title");
            if (title != null && title.toLowerCase(Locale.ROOT).contains(q.toLowerCase(Locale.ROOT))) {
                found.add(m.group());
            }
        }
        String json = "{\"status\":\"ok\",\"data\":{\"result\":{\"items\":[" + String.join(",", found) + "]}}}";
        send(ex, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    private String data(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)
                .replace("{base}", "http://127.0.0.1:" + port + "/");
    }

    private void sendData(HttpExchange ex, File file, Map<String, String> values) throws IOException {
        String name = file.getName();
        if (name.endsWith(".png")) {
            send(ex, 200, "image/png", Files.readAllBytes(file.toPath()));
            return;
        }
        String text = data(file);
        if (values != null) {
            for (Map.Entry<String, String> e : values.entrySet()) {
                text = text.replace(e.getKey(), e.getValue());
            }
        }
        send(ex, 200, name.endsWith(".json") ? "application/json" : "text/html; charset=utf-8",
                text.getBytes(StandardCharsets.UTF_8));
    }

    // ---- Google Drive v3 subset: files list/get/create/update/delete, media/multipart/resumable uploads

    private void drive(HttpExchange ex, String method, String path, Map<String, String> query, byte[] body) throws IOException {
        boolean upload = path.startsWith("/upload/");
        String rest = path.substring(path.indexOf("/files") + "/files".length());
        String id = rest.startsWith("/") ? rest.substring(1) : null;
        if (upload && "resumable".equals(query.get("uploadType")) && query.containsKey("upload_id")) {
            resumeUpload(ex, query.get("upload_id"), body);
            return;
        }
        if (id == null && method.equals("GET")) {
            listFiles(ex, query);
            return;
        }
        // A file created here without parents keeps an empty parents list, while Google Drive
        // places such a file in the root folder, so a 'root' in parents query finds it only on
        // Drive.
        if (id == null && method.equals("POST")) {
            id = UUID.randomUUID().toString().replace("-", "");
            Properties meta = new Properties();
            meta.setProperty("createdTime", now());
            saveMeta(id, meta);
            Files.write(content(id).toPath(), new byte[0]);
        }
        if (id == null || !metaFile(id).isFile()) {
            send(ex, 404, "application/json", "{\"error\":{\"code\":404,\"message\":\"File not found\"}}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (method.equals("DELETE")) {
            metaFile(id).delete();
            content(id).delete();
            send(ex, 204, null, null);
            return;
        }
        if (method.equals("GET")) {
            if ("media".equals(query.get("alt"))) {
                send(ex, 200, "application/octet-stream", Files.readAllBytes(content(id).toPath()));
            } else {
                sendFile(ex, 200, id, query.get("fields"));
            }
            return;
        }
        // POST (create) or PATCH (update): metadata alone, or with content by the upload type
        Properties meta = loadMeta(id);
        String type = upload ? query.getOrDefault("uploadType", "media") : "";
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        if (type.equals("multipart")) {
            List<byte[]> parts = multipart(body, contentType);
            applyMeta(meta, new String(parts.get(0), StandardCharsets.UTF_8));
            Files.write(content(id).toPath(), parts.size() > 1 ? parts.get(1) : new byte[0]);
        } else if (type.equals("media")) {
            Files.write(content(id).toPath(), body);
        } else {
            applyMeta(meta, new String(body, StandardCharsets.UTF_8));
        }
        meta.setProperty("modifiedTime", now());
        saveMeta(id, meta);
        // The file's record and empty content already exist when the session starts, so the file
        // is listed and can be fetched before its bytes arrive; Google Drive creates the file only
        // once the last byte of a resumable upload is received.
        if (type.equals("resumable")) {
            // The content follows in PUTs to the session address given here.
            Files.write(content(id).toPath(), new byte[0]);
            ex.getResponseHeaders().set("Location", "http://127.0.0.1:" + port + "/upload/drive/v3/files?uploadType=resumable&upload_id=" + id);
            send(ex, 200, null, null);
        } else {
            sendFile(ex, 200, id, query.get("fields"));
        }
    }

    /** One PUT of a resumable upload; Content-Range "bytes a-b/total" or "bytes * /total". */
    private void resumeUpload(HttpExchange ex, String id, byte[] body) throws IOException {
        if (!metaFile(id).isFile()) {
            send(ex, 404, null, null);
            return;
        }
        String range = ex.getRequestHeaders().getFirst("Content-Range");
        long total = -1;
        if (range != null && !range.endsWith("/*")) {
            total = Long.parseLong(range.substring(range.lastIndexOf('/') + 1));
        }
        if (range != null && range.startsWith("bytes ") && !range.startsWith("bytes */")) {
            long start = Long.parseLong(range.substring(6, range.indexOf('-')));
            byte[] old = Files.readAllBytes(content(id).toPath());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(old, 0, (int) Math.min(start, old.length));
            out.write(body);
            Files.write(content(id).toPath(), out.toByteArray());
        } else if (range == null) {
            Files.write(content(id).toPath(), body);
            total = body.length;
        }
        long received = content(id).length();
        if (total >= 0 && received >= total) {
            Properties meta = loadMeta(id);
            meta.setProperty("modifiedTime", now());
            saveMeta(id, meta);
            sendFile(ex, 200, id, null);
        } else {
            if (received > 0) {
                ex.getResponseHeaders().set("Range", "bytes=0-" + (received - 1));
            }
            send(ex, 308, null, null);
        }
    }

    private void listFiles(HttpExchange ex, Map<String, String> query) throws IOException {
        String q = query.get("q");
        List<String> files = new ArrayList<>();
        File[] metas = driveDir.listFiles();
        if (metas != null) {
            Arrays.sort(metas);
            for (File f : metas) {
                if (!f.getName().endsWith(".properties")) {
                    continue;
                }
                String id = f.getName().substring(0, f.getName().length() - ".properties".length());
                if (q == null || matches(loadMeta(id), q)) {
                    files.add(fileJson(id, filesFields(query.get("fields"))));
                }
            }
        }
        // The whole list always comes back as one response without nextPageToken, and pageSize is
        // ignored, unlike Google Drive, which splits long lists into pages.
        String json = "{\"kind\":\"drive#fileList\",\"files\":[" + String.join(",", files) + "]}";
        send(ex, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    /** Supports the q terms: name = 'x', name contains 'x', mimeType = 'x', 'p' in parents, trashed = false. */
    private static boolean matches(Properties meta, String q) {
        // Only "and" joins terms here; Google Drive also accepts "or" and "not", which this split
        // does not handle, and a term that fits none of the patterns below is skipped here, where
        // Drive refuses the whole query with an error.
        for (String term : q.split("(?i)\\s+and\\s+")) {
            term = term.trim();
            Matcher m = Pattern.compile("(\\w+)\\s*(=|!=|contains)\\s*'((?:[^'\\\\]|\\\\.)*)'").matcher(term);
            Matcher in = Pattern.compile("'((?:[^'\\\\]|\\\\.)*)'\\s+in\\s+parents").matcher(term);
            if (m.matches()) {
                String value = meta.getProperty(m.group(1), "");
                String wanted = m.group(3).replace("\\'", "'");
                // Here contains matches any substring, while Google Drive treats name contains as
                // a prefix match, so name contains 'World' finds HelloWorld here but not on Drive.
                boolean ok = m.group(2).equals("contains") ? value.contains(wanted) : value.equals(wanted);
                if (ok == m.group(2).equals("!=")) {
                    return false;
                }
            } else if (in.matches()) {
                if (!Arrays.asList(meta.getProperty("parents", "").split(",")).contains(in.group(1))) {
                    return false;
                }
            } else if (term.matches("trashed\\s*=\\s*true")) {
                return false;
            }
        }
        return true;
    }

    /** The field names asked inside files(...) of a list's fields parameter; null for all. */
    private static String filesFields(String fields) {
        if (fields == null) {
            return null;
        }
        Matcher m = Pattern.compile("files\\(([^)]*)\\)").matcher(fields);
        return m.find() ? m.group(1) : null;
    }

    private void sendFile(HttpExchange ex, int status, String id, String fields) throws IOException {
        send(ex, status, "application/json", fileJson(id, fields).getBytes(StandardCharsets.UTF_8));
    }

    private String fileJson(String id, String fields) throws IOException {
        Properties meta = loadMeta(id);
        Map<String, String> all = new LinkedHashMap<>();
        all.put("kind", "\"drive#file\"");
        all.put("id", quote(id));
        all.put("name", quote(meta.getProperty("name", "Untitled")));
        all.put("mimeType", quote(meta.getProperty("mimeType", "application/octet-stream")));
        all.put("parents", "[" + (meta.getProperty("parents", "").isEmpty() ? "" : quote(meta.getProperty("parents")).replace(",", "\",\"")) + "]");
        all.put("size", quote(String.valueOf(content(id).length())));
        all.put("createdTime", quote(meta.getProperty("createdTime", now())));
        all.put("modifiedTime", quote(meta.getProperty("modifiedTime", meta.getProperty("createdTime", now()))));
        // With no fields parameter every field is returned, whereas Google Drive answers files.get
        // with only kind, id, name and mimeType unless fields asks for more; an unknown field name
        // is dropped here, where Drive answers with an error.
        List<String> wanted = fields == null || fields.trim().equals("*") ? new ArrayList<>(all.keySet())
                : Arrays.asList(fields.replace(" ", "").split(","));
        List<String> out = new ArrayList<>();
        for (String key : wanted) {
            if (all.containsKey(key)) {
                out.add(quote(key) + ":" + all.get(key));
            }
        }
        return "{" + String.join(",", out) + "}";
    }

    private static void applyMeta(Properties meta, String json) {
        for (String key : new String[]{"name", "mimeType"}) {
            String value = field(json, key);
            if (value != null) {
                meta.setProperty(key, value);
            }
        }
        // The body's parents list is applied on updates too; Google Drive's files.update does not
        // take parents from the body and moves a file only through the addParents and
        // removeParents parameters, which this stub ignores.
        Matcher m = Pattern.compile("\"parents\"\\s*:\\s*\\[([^\\]]*)\\]").matcher(json);
        if (m.find()) {
            meta.setProperty("parents", m.group(1).replaceAll("[\"\\s]", ""));
        }
    }

    /** The parts of a multipart/related body, each without its headers. */
    private static List<byte[]> multipart(byte[] body, String contentType) {
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        List<byte[]> parts = new ArrayList<>();
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length;
            if (partStart + 1 < body.length && body[partStart] == '-' && body[partStart + 1] == '-') {
                break;
            }
            int end = indexOf(body, delimiter, partStart);
            if (end < 0) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
            int contentStart = headersEnd + 4;
            int contentEnd = end - 2; // the CRLF before the next delimiter
            parts.add(Arrays.copyOfRange(body, contentStart, Math.max(contentStart, contentEnd)));
            start = end;
        }
        return parts;
    }

    private File metaFile(String id) {
        return new File(driveDir, id + ".properties");
    }

    private File content(String id) {
        return new File(driveDir, id + ".bin");
    }

    private Properties loadMeta(String id) throws IOException {
        Properties meta = new Properties();
        try (InputStream in = new FileInputStream(metaFile(id))) {
            meta.load(in);
        }
        return meta;
    }

    private void saveMeta(String id, Properties meta) throws IOException {
        try (OutputStream out = new FileOutputStream(metaFile(id))) {
            meta.store(out, null);
        }
    }

    // ---- helpers

    private static String field(String json, String key) {
        Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return m.find() ? m.group(1).replace("\\\"", "\"").replace("\\\\", "\\") : null;
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (Exception e) {
                map.put(key, value);
            }
        }
        return map;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        boolean empty = body == null || body.length == 0;
        ex.sendResponseHeaders(status, empty ? -1 : body.length);
        if (!empty) {
            ex.getResponseBody().write(body);
        }
    }
}

// Stand-in for the dictionary server, which cannot be had: serves dictionary zips on 127.0.0.1.
package dictserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the dictionary server, which cannot be had: a JDK HttpServer on 127.0.0.1 serving
 * the dictionary zips of one folder, each named {@code <id>-<locale>.zip}.
 * {@code GET /dictionary/config?locale=L&version=V&ids=1;2} answers {"dictionaryItemList":[...]}
 * with the zips of locale L and those whose id is in ids (none when V is below format 1), their
 * size and md5 computed from the files and download URLs on this server; {@code GET /dict/<zip>}
 * serves a zip. makeZips packs word lists ({@code <id>-<locale>.txt}, less their # lines) as such zips.
 * Start: {@code java -cp target/classes dictserver.DictionaryServer [port] [word-list folder]}.
 */
public class DictionaryServer {
    private final HttpServer server;
    private final File dir;

    public DictionaryServer(int port, File dir) throws IOException {
        this.dir = dir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/dictionary/config", this::config);
        server.createContext("/dict/", this::zip);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Packs each word list of from into a zip in to holding it as words.txt. */
    public static void makeZips(File from, File to) throws IOException {
        for (File list : from.listFiles((d, n) -> n.endsWith(".txt"))) {
            File zip = new File(to, list.getName().replace(".txt", ".zip"));
            try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
                out.putNextEntry(new ZipEntry("words.txt"));
                for (String line : Files.readAllLines(list.toPath())) {
                    if (!line.startsWith("#")) {
                        out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
                    }
                }
            }
        }
    }

    private void config(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        List<String> ids = Arrays.asList(q.getOrDefault("ids", "").split(";"));
        boolean known = Integer.parseInt(q.getOrDefault("version", "0")) >= 1;
        StringBuilder json = new StringBuilder("{\"dictionaryItemList\":[");
        File[] zips = dir.listFiles((d, n) -> n.endsWith(".zip"));
        Arrays.sort(zips);
        for (File f : zips) {
            String[] name = f.getName().replace(".zip", "").split("-", 2);
            if (!known || !name[1].equals(q.get("locale")) && !ids.contains(name[0])) {
                continue;
            }
            if (json.charAt(json.length() - 1) == '}') {
                json.append(',');
            }
            json.append("{\"id\":").append(name[0]).append(",\"locales\":[\"").append(name[1])
                    .append("\"],\"engine\":1,\"targetEngineVersion\":1,\"category\":0,\"version\":1,\"size\":")
                    .append(f.length()).append(",\"md5\":\"").append(md5(f)).append("\",\"downloadUrl\":\"")
                    .append(url()).append("dict/").append(f.getName()).append("\"}");
        }
        send(ex, 200, json.append("]}").toString().getBytes(StandardCharsets.UTF_8));
    }

    private void zip(HttpExchange ex) throws IOException {
        File f = new File(dir, new File(ex.getRequestURI().getPath()).getName());
        if (f.isFile()) {
            send(ex, 200, Files.readAllBytes(f.toPath()));
        } else {
            send(ex, 404, new byte[0]);
        }
    }

    private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static String md5(File f) throws IOException {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(f.toPath()))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        File zips = Files.createTempDirectory("dicts").toFile();
        makeZips(new File(args.length > 1 ? args[1] : "stubs/dictserver/data"), zips);
        DictionaryServer server = new DictionaryServer(args.length > 0 ? Integer.parseInt(args[0]) : 8710, zips);
        System.out.println("Dictionary server at " + server.url() + " serving " + zips);
    }
}

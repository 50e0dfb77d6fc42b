// Stand-in for the content server (http://content-host.example/photoeditormaterials/ in Utils/ImageUrl
// and exit/services/Common): a small HTTP server on 127.0.0.1 serving the same paths from a content
// folder (stubs/content). Rules, in order, for the path after /photoeditormaterials/:
//   appServices/getxproDataTesting.php   the catalogue JSON with the app's cursor parameters (Catalogue)
//   appServices/MagicEffects/Preview/... answered from appServices/MagicEffects/Previews/... (the app
//                                        asks for both spellings)
//   .../NAME.zip                         a zip built on the fly from the folder .../NAME.zip.d/ (its
//                                        entries are the folder's files, paths relative to it); 404
//                                        when that folder is missing
//   .../DIR/FILE                         the file; if absent, DIR/<DIR's name>.zip.d/FILE, so a pack's
//                                        files are also served one by one beside its zip
// Anything else answers 404. Every answer carries its Content-Length (the app's download code
// divides by it). Files are read on each request, so a test may edit a copy of the content folder.
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ContentServer {

    static final String ROOT = "/photoeditormaterials/";
    static final String CATALOGUE = "appServices/getxproDataTesting.php";

    private final HttpServer server;
    private final ExecutorService executor;
    private final File contentDir;
    private boolean log;

    private ContentServer(HttpServer server, ExecutorService executor, File contentDir) {
        this.server = server;
        this.executor = executor;
        this.contentDir = contentDir;
    }

    /** Starts serving contentDir on 127.0.0.1:port (0 picks a free port). */
    public static ContentServer start(int port, File contentDir) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            ExecutorService executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "content-server");
                t.setDaemon(true);
                return t;
            });
            final ContentServer cs = new ContentServer(http, executor, contentDir.getAbsoluteFile());
            http.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    cs.handle(exchange);
                }
            });
            http.setExecutor(executor);
            http.start();
            return cs;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** For example "http://127.0.0.1:8765/photoeditormaterials/"; ImageUrl's paths follow it. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + ROOT;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Runs by hand: args[0] port (default 8765), args[1] content folder (default stubs/content). */
    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        File dir = new File(args.length > 1 ? args[1] : "stubs/content");
        ContentServer cs = start(port, dir);
        cs.log = true;
        System.out.println(cs.baseUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        String type = "text/plain; charset=utf-8";
        byte[] body = null;
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith(ROOT)) {
                String rel = path.substring(ROOT.length());
                if (rel.equals(CATALOGUE)) {
                    body = Catalogue.build(new File(contentDir, "catalogue"), query(exchange.getRequestURI().getRawQuery()))
                            .getBytes(StandardCharsets.UTF_8);
                    type = "application/json; charset=utf-8";
                } else {
                    if (rel.startsWith("appServices/MagicEffects/Preview/")) {
                        rel = "appServices/MagicEffects/Previews/" + rel.substring("appServices/MagicEffects/Preview/".length());
                    }
                    body = file(rel);
                    type = type(rel);
                }
            }
            if (body == null) {
                code = 404;
                type = "text/plain; charset=utf-8";
                body = "Not found".getBytes(StandardCharsets.UTF_8);
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            code = 500;
            type = "text/plain; charset=utf-8";
            body = "Server error".getBytes(StandardCharsets.UTF_8);
        }
        try {
            exchange.getResponseHeaders().set("Content-Type", type);
            if (exchange.getRequestMethod().equals("HEAD")) {
                exchange.sendResponseHeaders(code, -1);
            } else {
                exchange.sendResponseHeaders(code, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        } finally {
            exchange.close();
            if (log) {
                System.out.println(code + " " + exchange.getRequestURI());
            }
        }
    }

    /** The bytes for a path under the content folder, or null for 404. */
    private byte[] file(String rel) throws IOException {
        if (rel.isEmpty() || rel.endsWith("/")) {
            return null;
        }
        if (rel.endsWith(".zip")) {
            File folder = inside(rel + ".d");
            return folder != null && folder.isDirectory() ? zip(folder) : null;
        }
        File f = inside(rel);
        if (f != null && f.isFile()) {
            return Files.readAllBytes(f.toPath());
        }
        int slash = rel.lastIndexOf('/');
        if (slash > 0) {
            String dir = rel.substring(0, slash);
            File packed = inside(dir + "/" + dir.substring(dir.lastIndexOf('/') + 1) + ".zip.d" + rel.substring(slash));
            if (packed != null && packed.isFile()) {
                return Files.readAllBytes(packed.toPath());
            }
        }
        return null;
    }

    /** The file for rel if it lies inside the content folder, else null. */
    private File inside(String rel) throws IOException {
        File f = new File(contentDir, rel).getCanonicalFile();
        return f.toPath().startsWith(contentDir.getCanonicalFile().toPath()) ? f : null;
    }

    private static byte[] zip(File folder) throws IOException {
        List<String> names = new ArrayList<>();
        list(folder, "", names);
        Collections.sort(names);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        for (String name : names) {
            ZipEntry entry = new ZipEntry(name);
            entry.setTime(1514764800000L);
            zip.putNextEntry(entry);
            zip.write(Files.readAllBytes(new File(folder, name).toPath()));
            zip.closeEntry();
        }
        zip.close();
        return bytes.toByteArray();
    }

    private static void list(File dir, String prefix, List<String> names) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                list(f, prefix + f.getName() + "/", names);
            } else {
                names.add(prefix + f.getName());
            }
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static String type(String rel) {
        String lower = rel.toLowerCase();
        if (lower.endsWith(".png")) {
            return "image/png";
        } else if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (lower.endsWith(".webp")) {
            return "image/webp";
        } else if (lower.endsWith(".zip")) {
            return "application/zip";
        } else if (lower.endsWith(".json")) {
            return "application/json; charset=utf-8";
        }
        return "text/plain; charset=utf-8";
    }
}

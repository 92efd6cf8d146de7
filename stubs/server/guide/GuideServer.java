/*
 * Stand-in for the app's servers (updates.example, app.example, events-guide.example), which
 * cannot be had here. JDK only; it answers by path, whatever the host:
 *   POST /gminy/update/check/app/{app}/time/{time}/comm/{comm}   {"check": true|false}
 *   GET  /gminy/update/calendar/app/{app}/last/{last}/comm/{comm} events updated after {last}
 *   GET  /<path>                                                  the file under the data folder
 * Run: java stubs/server/guide/GuideServer.java [port] [data folder]   (80, stubs/server/data)
 */
package guide;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GuideServer {

    private static final Pattern UPDATE_DATE = Pattern.compile("\"update_date\"\\s*:\\s*(\\d+)");

    public static HttpServer start(int port, File data) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", exchange -> {
            try {
                answer(exchange, data);
            } catch (Exception e) {
                send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, File data) throws Exception {
        // "", gminy, update, check|calendar, app, {app}, time|last, {number}, comm, {comm}
        String[] path = exchange.getRequestURI().getPath().split("/");
        if (path.length == 10 && path[1].equals("gminy") && path[2].equals("update")) {
            if (!path[5].equals(md5(path[9]).substring(5, 15))) {
                send(exchange, 404, "text/plain", "unknown app".getBytes(StandardCharsets.UTF_8));
            } else if (path[3].equals("check")) {
                boolean newer = databaseVersion(data) > Long.parseLong(path[7]);
                send(exchange, 200, "application/json", ("{\"check\": " + newer + "}").getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/json; charset=UTF-8", calendar(data, Long.parseLong(path[7])).getBytes(StandardCharsets.UTF_8));
            }
            return;
        }
        File file = new File(data, exchange.getRequestURI().getPath());
        if (file.isFile()) {
            send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    // the Version.u_date of the served database, kept beside it in packages/db_<hash>.db.version
    private static long databaseVersion(File data) throws IOException {
        File[] versions = new File(data, "packages").listFiles((dir, name) -> name.endsWith(".db.version"));
        return Long.parseLong(new String(Files.readAllBytes(versions[0].toPath()), StandardCharsets.UTF_8).trim());
    }

    // calendar.jsonl holds one event a line; those updated after "last" make the answer
    private static String calendar(File data, long last) throws IOException {
        List<String> events = new ArrayList<>();
        for (String line : Files.readAllLines(new File(data, "calendar.jsonl").toPath(), StandardCharsets.UTF_8)) {
            Matcher update = UPDATE_DATE.matcher(line);
            if (update.find() && Long.parseLong(update.group(1)) > last) {
                events.add(line);
            }
        }
        return "[" + String.join(",", events) + "]";
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        File data = new File(args.length > 1 ? args[1] : "stubs/server/data");
        start(port, data);
        System.out.println("Listening on port " + port + ", serving " + data.getAbsolutePath());
    }
}

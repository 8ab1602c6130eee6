/*
 * Answers each lookup from the files in the data folder, which are read once when the server is
 * built, and not from the real services' records; a number missing from names.csv or series.csv
 * gets the not-found or unknown-series answer.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the outside servers of the number lookup, which cannot be reached here: the name
 * directory (GET /whosthat/batchsearch?e164=+91N), the mobile-info API (POST / {"mobile":N}) and
 * the DND registry beside it (POST /dnd, same body). Every answer is worked out from the request
 * and the data files in data/: names.csv (number,name), series.csv (first four digits,operator,
 * circle), circles.csv (circle,lat,lon) and dnd.txt (one registered number a line).
 * Run: java stubs/server/stubserver/LookupServer.java [port] [data dir]
 */
public class LookupServer {
    private static final Pattern MOBILE = Pattern.compile("\"mobile\"\\s*:\\s*\"?(\\d+)");

    private final Map<String, String> names = new HashMap<>();
    private final Map<String, String[]> series = new HashMap<>();
    private final Map<String, String[]> circles = new HashMap<>();
    private final Set<String> dnd = new HashSet<>();
    private final HttpServer server;

    public LookupServer(int port, Path dataDir) throws IOException {
        for (String[] row : rows(dataDir.resolve("names.csv"))) {
            names.put(row[0], row[1]);
        }
        for (String[] row : rows(dataDir.resolve("series.csv"))) {
            series.put(row[0], new String[]{row[1], row[2]});
        }
        for (String[] row : rows(dataDir.resolve("circles.csv"))) {
            circles.put(row[0], new String[]{row[1], row[2]});
        }
        for (String line : Files.readAllLines(dataDir.resolve("dnd.txt"))) {
            if (!line.trim().isEmpty()) {
                dnd.add(line.trim());
            }
        }
        // Listens on the loopback address only, so unlike the outside servers it serves just this
        // machine; port 0 takes any free port, which start() returns.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/whosthat/batchsearch", this::name);
        server.createContext("/dnd", exchange -> answer(exchange, dnd(mobile(exchange))));
        server.createContext("/", exchange -> answer(exchange, info(mobile(exchange))));
    }

    public int start() {
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static Iterable<String[]> rows(Path file) throws IOException {
        java.util.List<String[]> rows = new java.util.ArrayList<>();
        for (String line : Files.readAllLines(file)) {
            if (!line.trim().isEmpty()) {
                rows.add(line.trim().split("\\s*,\\s*"));
            }
        }
        return rows;
    }

    /** The last ten digits of what the request names, or "" when it names no number. */
    private static String lastTen(String number) {
        String digits = number == null ? "" : number.replaceAll("[^0-9]", "");
        return digits.length() > 10 ? digits.substring(digits.length() - 10) : digits;
    }

    private void name(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String number = "";
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("e164=")) {
                number = lastTen(URLDecoder.decode(pair.substring(5), "UTF-8"));
            }
        }
        String name = names.get(number);
        answer(exchange, name == null ? "{\"status\":{\"code\":\"404\"}}"
                : "{\"status\":{\"code\":\"0\"},\"data\":[{\"title\":" + quote(name) + "}]}");
    }

    private String info(String number) {
        String[] operatorCircle = number.length() == 10 ? series.get(number.substring(0, 4)) : null;
        if (operatorCircle == null || !circles.containsKey(operatorCircle[1])) {
            return "{\"error\":\"Unknown number series\"}";
        }
        String[] latLon = circles.get(operatorCircle[1]);
        return "{\"lat\":" + quote(latLon[0]) + ",\"lon\":" + quote(latLon[1]) + ",\"circle\":" + quote(operatorCircle[1])
                + ",\"mobile\":" + quote(number) + ",\"operator\":" + quote(operatorCircle[0]) + "}";
    }

    private String dnd(String number) {
        if (number.length() != 10 || !series.containsKey(number.substring(0, 4))) {
            return "{\"error\":\"Unknown number series\"}";
        }
        return "{\"mobile\":" + quote(number) + ",\"dnd\":" + dnd.contains(number) + "}";
    }

    private static String mobile(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n; (n = in.read(buffer)) != -1; ) {
            body.write(buffer, 0, n);
        }
        Matcher matcher = MOBILE.matcher(body.toString("UTF-8"));
        return matcher.find() ? lastTen(matcher.group(1)) : "";
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void answer(HttpExchange exchange, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/server/data");
        System.out.println("Lookup stub server on http://127.0.0.1:" + new LookupServer(port, data).start() + "/");
    }
}

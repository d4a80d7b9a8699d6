package wordpress;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the WordPress site that the app reads: the REST API's post routes, answered from a
 * data file of posts in the "_embed" shape. Newest first, 10 a page; "categories" filters.
 * Run: java wordpress.WordPressServer DATA_FILE [PORT]
 */
public class WordPressServer {

    /**
     * Always 10 a page, since per_page is ignored here, unlike the REST API, which takes a
     * per_page of up to 100.
     */
    private static final int PER_PAGE = 10;
    private static final Pattern SINGLE = Pattern.compile("/wp-json/wp/v2/posts/(\\d+)/?");

    private final List<JsonObject> posts = new ArrayList<>();
    private HttpServer server;

    public WordPressServer(Path data) throws IOException {
        // Posts are sent exactly as the data file holds them, embedded parts included, whether or
        // not _embed is requested, unlike the REST API, which embeds only on request.
        for (JsonElement post : new Gson().fromJson(Files.readString(data), JsonArray.class)) {
            posts.add(post.getAsJsonObject());
        }
        posts.sort(Comparator.comparing((JsonObject post) -> post.get("date").getAsString()).reversed());
    }

    /** Listens on localhost at the port (0 for any free one) and returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/wp-json/wp/v2/posts", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] parts = pair.split("=", 2);
            query.put(parts[0], parts.length > 1 ? parts[1] : "");
        }
        Matcher single = SINGLE.matcher(path);
        if (single.matches()) {
            int id = Integer.parseInt(single.group(1));
            for (JsonObject post : posts) {
                if (post.get("id").getAsInt() == id) {
                    send(exchange, 200, post);
                    return;
                }
            }
            send(exchange, 404, error("rest_post_invalid_id", "Invalid post ID.", 404));
        } else if (path.matches("/wp-json/wp/v2/posts/?")) {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject post : posts) {
                if (!query.containsKey("categories")
                        || post.getAsJsonArray("categories").contains(new JsonPrimitive(Integer.valueOf(query.get("categories"))))) {
                    found.add(post);
                }
            }
            int page = Integer.parseInt(query.getOrDefault("page", "1"));
            int pages = Math.max(1, (found.size() + PER_PAGE - 1) / PER_PAGE);
            if (page < 1 || page > pages) {
                send(exchange, 400, error("rest_post_invalid_page_number",
                        "The page number requested is larger than the number of pages available.", 400));
                return;
            }
            JsonArray answer = new JsonArray();
            found.subList((page - 1) * PER_PAGE, Math.min(found.size(), page * PER_PAGE)).forEach(answer::add);
            send(exchange, 200, answer);
        } else {
            send(exchange, 404, error("rest_no_route", "No route was found matching the URL and request method.", 404));
        }
    }

    private static JsonObject error(String code, String message, int status) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonObject data = new JsonObject();
        data.addProperty("status", status);
        error.add("data", data);
        return error;
    }

    private static void send(HttpExchange exchange, int status, JsonElement body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        // No X-WP-Total or X-WP-TotalPages header is sent, unlike the REST API, which reports its
        // totals there.
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = new WordPressServer(Paths.get(args[0])).start(args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("WordPress stand-in on http://localhost:" + port + "/");
    }
}

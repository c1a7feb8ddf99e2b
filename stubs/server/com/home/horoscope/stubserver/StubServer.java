package com.home.horoscope.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

/**
 * Stand-in for the app's own backends: a small local HTTP server (JDK com.sun.net.httpserver) that
 * answers from the request over the data files in stubs/server/data (on the test class path under
 * /stub-data/). Not part of the app: stubs/server is a test source root. The app sends its requests
 * here when the system property horoscope.stub.server names this server's URL (see
 * HttpClientInitializer); routing is by path only, the original host comes in X-Forwarded-Host.
 *
 * Each endpoint is a {@link Handler} registered by path in {@link #start(int)}; unknown paths get 404,
 * bad parameters 400, a failing handler 500.
 *
 * Run: {@code StubServer.start(0)} from tests (a free port), or {@code main} with a port argument.
 */
public final class StubServer {

    /** One endpoint. */
    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    /** The parts of a request handlers read. */
    public static final class Request {
        public final String method;
        public final String path;
        /** The Host header: this server's address as the client reached it. */
        public final String host;
        private final Map<String, String> query;

        Request(String method, String path, String host, Map<String, String> query) {
            this.method = method;
            this.path = path;
            this.host = host;
            this.query = query;
        }

        public String param(String name) {
            return query.get(name);
        }

        /** The parameter as a number, or {@code fallback} when absent; not a number is a bad request. */
        public int intParam(String name, int fallback) {
            String value = query.get(name);
            if (value == null || value.isEmpty()) return fallback;
            try {
                return Integer.parseInt(value);
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException(name + " is not a number: " + value);
            }
        }
    }

    /** A status and a body (JSON unless told). */
    public static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;
        String location;

        private Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        private Reply(int status, String body) {
            this(status, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply json(JsonElement body) {
            return new Reply(200, body.toString());
        }

        /** Any other body: an RSS feed, an image, a video. */
        public static Reply of(String contentType, byte[] body) {
            return new Reply(200, contentType, body);
        }

        /** A redirect (302) to {@code location}. */
        public static Reply redirect(String location) {
            Reply reply = new Reply(302, "text/plain", new byte[0]);
            reply.location = location;
            return reply;
        }

        public static Reply error(int status, String message) {
            JsonObject body = new JsonObject();
            body.addProperty("error", message);
            return new Reply(status, body.toString());
        }
    }

    private final HttpServer server;
    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();

    private StubServer(HttpServer server) {
        this.server = server;
    }

    /** Starts the server with every endpoint on 127.0.0.1:{@code port} (0: a free port). */
    public static StubServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        StubServer stub = new StubServer(http);
        stub.handle("/api/articles", new ArticlesHandler(data("articles.json")));
        stub.handle("/api/content/article", new ContentArticleHandler(data("mw_articles.json")));
        stub.handle("/api/horoscope/sunsign", new HoroscopeHandler(data("horoscope.json")));
        stub.handle("/api/search/quicklinks", SearchHandlers.quickLinks(data("search_quicklinks.json")));
        stub.handle("/api/search/sites", SearchHandlers.sites(data("search_sites.json")));
        stub.handle("/api/search/suggestions", SearchHandlers.suggestions(data("search_queries.json")));
        stub.handle("/api/search/offers", SearchHandlers.offers(data("search_offers.json")));
        stub.handle("/api/search/impression", SearchHandlers.impression());
        stub.handle("/api/search/click", SearchHandlers.impression());
        stub.handle("/api/search/sponsored", new SponsoredHandler(data("sponsored_articles.json")));
        stub.handle("/api/horoscope/compatibility", new CompatibilityHandler(data("compatibility.json")));
        stub.handle("/api/horoscope/personalyear", new PersonalYearHandler(data("personal_year.json")));
        stub.handle("/v1/topics", NewsHandlers.topics(data("news_topics.json")));
        stub.handle("/v1/news/top", NewsHandlers.topStories(data("news_stories.json")));
        WallpapersHandlers wallpapers = new WallpapersHandlers(data("wallpapers.json"));
        stub.handle("/api/wallpapers/collections", wallpapers::collections);
        stub.handle("/api/wallpapers/photos", wallpapers::photos);
        stub.handle("/api/wallpapers/image", wallpapers::image);
        stub.handle("/api/games", new GamesHandler(data("games.json")));
        stub.handle("/api/videos", VideosHandler.list(data("videos.json")));
        stub.handle("/api/videos/search", VideosHandler.search(data("videos.json")));
        JsonArray categories = data("cpa_categories.json"), ata = data("ata_offers.json");
        JsonArray offers = data("search_offers.json");
        offers.addAll(data("cpa_offers.json"));
        stub.handle("/api/cpa/categories", MarketHandlers.categories(categories));
        stub.handle("/api/cpa/offers", MarketHandlers.categoryOffers(categories, offers));
        stub.handle("/click", MarketHandlers.click(offers));
        stub.handle("/api/ata/offers", MarketHandlers.ataOffers(ata));
        stub.handle("/api/ata/search", MarketHandlers.ataSearch(ata));
        stub.handle("/api/ata/offer", MarketHandlers.ataOffer(ata));
        stub.handle("/data/2.5/weather", WeatherHandlers.current(data("weather_stations.json")));
        stub.handle("/data/2.5/onecall", WeatherHandlers.oneCall(data("weather_stations.json")));
        stub.handle("/api/breakingweather", new BreakingWeatherHandler(data("breaking_weather.json")));
        stub.handle("/api/hurricanes", WeatherHandlers.hurricanes(data("hurricanes.json")));
        stub.handle("/api/geolocation/reverse", GeoHandlers.reverse(data("places.json")));
        stub.handle("/api/geolocation/search", GeoHandlers.search(data("places.json")));
        http.createContext("/", stub::dispatch);
        http.start();
        return stub;
    }

    /** Registers (or replaces) the handler of a path. */
    public StubServer handle(String path, Handler handler) {
        handlers.put(path, handler);
        return this;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The base URL to put in the horoscope.stub.server property. */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
    }

    /** A JSON array data file of stubs/server/data. */
    static JsonArray data(String name) throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("/stub-data/" + name)) {
            if (in == null) throw new IOException("missing stub data file " + name);
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonArray();
        }
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
        Handler handler = handlers.get(path);
        Reply reply;
        if (handler == null) {
            reply = Reply.error(404, "no endpoint " + path);
        } else {
            try {
                reply = handler.handle(new Request(exchange.getRequestMethod(), path, exchange.getRequestHeaders().getFirst("Host"),
                        parseQuery(exchange.getRequestURI().getRawQuery())));
            } catch (IllegalArgumentException e) {
                reply = Reply.error(400, e.getMessage());
            } catch (Exception e) {
                reply = Reply.error(500, String.valueOf(e));
            }
        }
        byte[] body = reply.body;
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        if (reply.location != null) exchange.getResponseHeaders().set("Location", reply.location);
        exchange.sendResponseHeaders(reply.status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        if (rawQuery == null || rawQuery.isEmpty()) return Collections.emptyMap();
        Map<String, String> query = new LinkedHashMap<>();
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return query;
    }

    /** {@code main [port]} (default 8089): serves until the process ends. */
    public static void main(String[] args) throws Exception {
        StubServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Stub server at " + stub.url() + " (-D" + "horoscope.stub.server=" + stub.url() + ")");
        new CountDownLatch(1).await();
    }
}

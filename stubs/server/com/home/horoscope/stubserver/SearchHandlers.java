package com.home.horoscope.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.Locale;

/**
 * The search backend (common.ApiClient), over the search_*.json data files:
 * <ul>
 * <li>GET /api/search/quicklinks[?count=n]: {"data": [quick links]}, the first {@code count} (default all);</li>
 * <li>GET /api/search/sites?q=: {"siteSuggestions": {"suggestions": [...]}}, the sites whose brand or a
 *     keyword starts with {@code q} (at most 2), each with an impressionUrl back to this server;</li>
 * <li>GET /api/search/suggestions?q=: [queries], those starting with {@code q}, then those containing it (at most 8);</li>
 * <li>GET /api/search/offers?q=: [app offers] whose name or a keyword contains {@code q};</li>
 * <li>GET /api/search/impression?id= and /api/search/click?id= (sponsored article clicks): {"recorded": id}.</li>
 * </ul>
 * Matching ignores case and surrounding spaces; a missing {@code q} is a bad request.
 */
final class SearchHandlers {
    private static final int MAX_SITES = 2;
    private static final int MAX_QUERIES = 8;

    private SearchHandlers() {
    }

    static StubServer.Handler quickLinks(JsonArray links) {
        return request -> {
            int count = request.intParam("count", links.size());
            JsonArray list = new JsonArray();
            for (int i = 0; i < Math.min(count, links.size()); i++) list.add(links.get(i));
            JsonObject body = new JsonObject();
            body.add("data", list);
            return StubServer.Reply.json(body);
        };
    }

    static StubServer.Handler sites(JsonArray sites) {
        return request -> {
            String q = query(request);
            JsonArray list = new JsonArray();
            for (JsonElement element : sites) {
                JsonObject site = element.getAsJsonObject();
                if (list.size() < MAX_SITES && (startsWith(site.get("brand").getAsString(), q) || anyKeyword(site, q, true))) {
                    JsonObject suggestion = new JsonObject();
                    suggestion.addProperty("brand", site.get("brand").getAsString());
                    suggestion.addProperty("imageUrl", site.get("imageUrl").getAsString());
                    suggestion.addProperty("clickUrl", site.get("clickUrl").getAsString());
                    suggestion.addProperty("impressionUrl",
                            "https://search-api.example/api/search/impression?id=" + site.get("id").getAsString());
                    list.add(suggestion);
                }
            }
            JsonObject inner = new JsonObject();
            inner.add("suggestions", list);
            JsonObject body = new JsonObject();
            body.add("siteSuggestions", inner);
            return StubServer.Reply.json(body);
        };
    }

    static StubServer.Handler suggestions(JsonArray queries) {
        return request -> {
            String q = query(request);
            JsonArray list = new JsonArray();
            for (JsonElement query : queries) {
                if (list.size() < MAX_QUERIES && startsWith(query.getAsString(), q)) list.add(query);
            }
            for (JsonElement query : queries) {
                if (list.size() < MAX_QUERIES && !list.contains(query) && contains(query.getAsString(), q)) list.add(query);
            }
            return StubServer.Reply.json(list);
        };
    }

    static StubServer.Handler offers(JsonArray offers) {
        return request -> {
            String q = query(request);
            JsonArray list = new JsonArray();
            for (JsonElement element : offers) {
                JsonObject offer = element.getAsJsonObject();
                if (contains(offer.get("appName").getAsString(), q) || anyKeyword(offer, q, false)) {
                    JsonObject copy = offer.deepCopy();
                    copy.remove("keywords");
                    list.add(copy);
                }
            }
            return StubServer.Reply.json(list);
        };
    }

    static StubServer.Handler impression() {
        return request -> {
            String id = request.param("id");
            if (id == null || id.isEmpty()) throw new IllegalArgumentException("id is required");
            JsonObject body = new JsonObject();
            body.addProperty("recorded", id);
            return StubServer.Reply.json(body);
        };
    }

    private static String query(StubServer.Request request) {
        String q = request.param("q");
        if (q == null || q.trim().isEmpty()) throw new IllegalArgumentException("q is required");
        return q.trim().toLowerCase(Locale.ROOT);
    }

    private static boolean startsWith(String text, String q) {
        return text.toLowerCase(Locale.ROOT).startsWith(q);
    }

    private static boolean contains(String text, String q) {
        return text.toLowerCase(Locale.ROOT).contains(q);
    }

    private static boolean anyKeyword(JsonObject item, String q, boolean prefix) {
        for (JsonElement keyword : item.getAsJsonArray("keywords")) {
            if (prefix ? startsWith(keyword.getAsString(), q) : contains(keyword.getAsString(), q)) return true;
        }
        return false;
    }
}

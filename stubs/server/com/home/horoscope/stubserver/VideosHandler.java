package com.home.horoscope.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.Locale;

/**
 * The video backend (common.SearchViewModel) over videos.json, answering {"videos": [...], "isSuccess": true}:
 * <ul>
 * <li>GET /api/videos[?count=n]: the first {@code count} videos (default all);</li>
 * <li>GET /api/videos/search?q=: the videos whose title or a tag contains {@code q} (case ignored); a
 *     missing or blank {@code q} is a bad request.</li>
 * </ul>
 */
final class VideosHandler {
    private VideosHandler() {
    }

    static StubServer.Handler list(JsonArray videos) {
        return request -> {
            JsonArray list = new JsonArray();
            for (int i = 0; i < Math.min(request.intParam("count", videos.size()), videos.size()); i++) list.add(videos.get(i));
            return reply(list);
        };
    }

    static StubServer.Handler search(JsonArray videos) {
        return request -> {
            String q = request.param("q");
            if (q == null || q.isBlank()) throw new IllegalArgumentException("missing q");
            String query = q.trim().toLowerCase(Locale.ROOT);
            JsonArray list = new JsonArray();
            for (JsonElement element : videos) {
                JsonObject video = element.getAsJsonObject();
                boolean match = video.get("title").getAsString().toLowerCase(Locale.ROOT).contains(query);
                for (JsonElement tag : video.getAsJsonArray("tags")) match |= tag.getAsString().contains(query);
                if (match) list.add(video);
            }
            return reply(list);
        };
    }

    private static StubServer.Reply reply(JsonArray videos) {
        JsonObject body = new JsonObject();
        body.add("videos", videos);
        body.addProperty("isSuccess", true);
        return StubServer.Reply.json(body);
    }
}

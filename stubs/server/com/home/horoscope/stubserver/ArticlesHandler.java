package com.home.horoscope.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * GET /api/articles (AdServerApi.fetchArticles): {"articles": [...], "total": n} over articles.json.
 * {@code page} is the 1-based position of the first article (the app sends its article count + 1),
 * {@code count} the page size (default 20, at most 50). {@code query} names a field to sort by,
 * highest first ("rpm", "date"), or else holds words that title, summary or source must all contain.
 */
final class ArticlesHandler implements StubServer.Handler {
    private static final int DEFAULT_COUNT = 20;
    private static final int MAX_COUNT = 50;

    private final List<JsonObject> articles = new ArrayList<>();

    ArticlesHandler(JsonArray data) {
        for (JsonElement article : data) articles.add(article.getAsJsonObject());
    }

    @Override
    public StubServer.Reply handle(StubServer.Request request) {
        int page = request.intParam("page", 1);
        int count = request.intParam("count", DEFAULT_COUNT);
        if (page < 1 || count < 1) throw new IllegalArgumentException("page and count start at 1");
        List<JsonObject> matched = select(request.param("query"));
        int from = Math.min(page - 1, matched.size());
        int to = Math.min(from + Math.min(count, MAX_COUNT), matched.size());
        JsonArray list = new JsonArray();
        for (JsonObject article : matched.subList(from, to)) list.add(article);
        JsonObject body = new JsonObject();
        body.add("articles", list);
        body.addProperty("total", matched.size());
        return StubServer.Reply.json(body);
    }

    private List<JsonObject> select(String query) {
        List<JsonObject> list = new ArrayList<>(articles);
        if (query == null || query.trim().isEmpty()) return list;
        String q = query.trim().toLowerCase(Locale.ROOT);
        if (!list.isEmpty() && list.get(0).get(q) instanceof JsonPrimitive) {
            Comparator<JsonObject> order = list.get(0).getAsJsonPrimitive(q).isNumber()
                    ? Comparator.comparingDouble(a -> a.get(q).getAsDouble())
                    : Comparator.comparing(a -> a.get(q).getAsString());
            list.sort(order.reversed());
            return list;
        }
        list.removeIf(a -> {
            String text = (a.get("title") + " " + a.get("summary") + " " + a.get("source")).toLowerCase(Locale.ROOT);
            for (String word : q.split("\\s+")) if (!text.contains(word)) return true;
            return false;
        });
        return list;
    }
}

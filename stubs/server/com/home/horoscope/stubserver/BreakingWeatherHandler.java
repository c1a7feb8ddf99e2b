package com.home.horoscope.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * GET /api/breakingweather?pageSize=25&amp;pageNo=1&amp;screenName= (BreakingWeatherViewModel): page {@code pageNo} of
 * the articles of breaking_weather.json, newest first (the data file's order), as {"items", "currentPage",
 * "pageCount"}; a page past the last has no items. pageSize or pageNo below 1 is a bad request.
 */
final class BreakingWeatherHandler implements StubServer.Handler {
    private final JsonArray articles;

    BreakingWeatherHandler(JsonArray articles) {
        this.articles = articles;
    }

    @Override
    public StubServer.Reply handle(StubServer.Request request) {
        int size = request.intParam("pageSize", 25);
        int page = request.intParam("pageNo", 1);
        if (size < 1 || page < 1) throw new IllegalArgumentException("pageSize and pageNo start at 1");
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(page * size, articles.size()); i++) items.add(articles.get(i));
        JsonObject body = new JsonObject();
        body.add("items", items);
        body.addProperty("currentPage", page);
        body.addProperty("pageCount", (articles.size() + size - 1) / size);
        return StubServer.Reply.json(body);
    }
}

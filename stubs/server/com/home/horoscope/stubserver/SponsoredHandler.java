package com.home.horoscope.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * GET /api/search/sponsored (SponsoredClient.getArticles): a page of the sponsored feed of
 * sponsored_articles.json, {@code count} (default 10) articles from the 1-based {@code offset} (0 or
 * none: the first), with {@code endResult} the position of the page's last article, {@code totalResults}
 * and the {@code resultId} asked for (a new one made from {@code feature} when none is given).
 */
final class SponsoredHandler implements StubServer.Handler {
    private final JsonArray articles;

    SponsoredHandler(JsonArray articles) {
        this.articles = articles;
    }

    @Override
    public StubServer.Reply handle(StubServer.Request request) {
        int start = Math.max(request.intParam("offset", 0), 1);
        int count = request.intParam("count", 10);
        if (count <= 0) throw new IllegalArgumentException("count must be positive");
        String resultId = request.param("resultId");
        if (resultId == null || resultId.isEmpty()) resultId = "spoco-" + request.param("feature");
        JsonArray page = new JsonArray();
        for (int i = start; i < start + count && i <= articles.size(); i++) page.add(articles.get(i - 1));
        JsonObject body = new JsonObject();
        body.add("articles", page);
        body.addProperty("resultId", resultId);
        body.addProperty("endResult", Math.min(start + count - 1, articles.size()));
        body.addProperty("totalResults", articles.size());
        return StubServer.Reply.json(body);
    }
}

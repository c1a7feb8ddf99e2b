package com.home.horoscope.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * GET /api/content/article (ContentApi.fetchArticle): {"content": {...}} for the article of
 * mw_articles.json whose {@code id} or {@code slug} is asked for; neither given is a bad request,
 * no such article 404.
 */
final class ContentArticleHandler implements StubServer.Handler {
    private final JsonArray articles;

    ContentArticleHandler(JsonArray articles) {
        this.articles = articles;
    }

    @Override
    public StubServer.Reply handle(StubServer.Request request) {
        int id = request.intParam("id", 0);
        String slug = request.param("slug");
        if (id <= 0 && (slug == null || slug.isEmpty())) throw new IllegalArgumentException("id or slug is needed");
        for (JsonElement element : articles) {
            JsonObject article = element.getAsJsonObject();
            boolean match = id > 0 ? article.get("id").getAsInt() == id : slug.equals(article.get("slug").getAsString());
            if (match) {
                JsonObject body = new JsonObject();
                body.add("content", article);
                return StubServer.Reply.json(body);
            }
        }
        return StubServer.Reply.error(404, "no article " + (id > 0 ? id : slug));
    }
}

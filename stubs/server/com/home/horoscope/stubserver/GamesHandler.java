package com.home.horoscope.stubserver;

import com.google.gson.JsonArray;

/**
 * GET /api/games?offset=0&limit=50 (GamesRepository): one page of the games catalogue of games.json
 * ({id, title, url, rating (age), categories, ranking}), the games from {@code offset} on, at most
 * {@code limit} (default 50); an offset past the end gives an empty page, a negative one or a limit
 * below 1 is a bad request.
 */
final class GamesHandler implements StubServer.Handler {
    private final JsonArray games;

    GamesHandler(JsonArray games) {
        this.games = games;
    }

    @Override
    public StubServer.Reply handle(StubServer.Request request) {
        int offset = request.intParam("offset", 0);
        int limit = request.intParam("limit", 50);
        if (offset < 0 || limit < 1) throw new IllegalArgumentException("bad page: offset " + offset + ", limit " + limit);
        JsonArray page = new JsonArray();
        for (int i = offset; i < Math.min(games.size(), offset + limit); i++) page.add(games.get(i));
        return StubServer.Reply.json(page);
    }
}

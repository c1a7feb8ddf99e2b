package com.home.horoscope.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.Locale;

/**
 * The app market's backends, over cpa_categories.json (each category with the ids of its offers),
 * the offers of search_offers.json + cpa_offers.json, and ata_offers.json:
 * <ul>
 * <li>GET /api/cpa/categories: [categories] without their offer ids;</li>
 * <li>GET /api/cpa/offers?categoryId=&offset=: {"cpaOffers", "totalResults", "endResult", "resultId"}, up to
 *     {@link #PAGE} offers of the category from result {@code offset} (counted from 1; 0 is the first), endResult
 *     the number of the page's last one; an unknown category is 404;</li>
 * <li>GET /click?offer= (an offer's tracking link): 302 to the store page of the offer's package;</li>
 * <li>GET /api/ata/offers?pageSize=&page=: {"content", "pageNumber", "totalPages"}, pages counted from 1;</li>
 * <li>GET /api/ata/search?q=: {"content"}, the ATA offers whose name, title or description holds q (any case);</li>
 * <li>GET /api/ata/offer?id=: {"content"}, that offer (or none).</li>
 * </ul>
 */
final class MarketHandlers {
    static final int PAGE = 10;

    private MarketHandlers() {
    }

    static StubServer.Handler categories(JsonArray categories) {
        return request -> {
            JsonArray list = new JsonArray();
            for (JsonElement element : categories) {
                JsonObject category = element.getAsJsonObject().deepCopy();
                category.remove("offers");
                list.add(category);
            }
            return StubServer.Reply.json(list);
        };
    }

    static StubServer.Handler categoryOffers(JsonArray categories, JsonArray offers) {
        return request -> {
            int id = request.intParam("categoryId", -1);
            JsonArray ids = null;
            for (JsonElement element : categories) {
                if (element.getAsJsonObject().get("id").getAsInt() == id) ids = element.getAsJsonObject().getAsJsonArray("offers");
            }
            if (ids == null) return StubServer.Reply.error(404, "no category " + id);
            int first = Math.max(request.intParam("offset", 0), 1);
            JsonArray page = new JsonArray();
            for (int i = first - 1; i < Math.min(ids.size(), first - 1 + PAGE); i++) page.add(offer(offers, ids.get(i).getAsInt()));
            JsonObject body = new JsonObject();
            body.add("cpaOffers", page);
            body.addProperty("totalResults", ids.size());
            body.addProperty("endResult", first - 1 + page.size());
            body.addProperty("resultId", "category-" + id);
            return StubServer.Reply.json(body);
        };
    }

    static StubServer.Handler click(JsonArray offers) {
        return request -> {
            JsonObject offer = offer(offers, request.intParam("offer", -1));
            if (offer == null) return StubServer.Reply.error(404, "no offer " + request.param("offer"));
            return StubServer.Reply.redirect("market://details?id=" + offer.get("appId").getAsString());
        };
    }

    static StubServer.Handler ataOffers(JsonArray offers) {
        return request -> {
            int size = Math.max(request.intParam("pageSize", 50), 1);
            int number = Math.max(request.intParam("page", 1), 1);
            JsonArray page = new JsonArray();
            for (int i = (number - 1) * size; i < Math.min(offers.size(), number * size); i++) page.add(offers.get(i));
            JsonObject body = new JsonObject();
            body.add("content", page);
            body.addProperty("pageNumber", number);
            body.addProperty("totalPages", (offers.size() + size - 1) / size);
            return StubServer.Reply.json(body);
        };
    }

    static StubServer.Handler ataSearch(JsonArray offers) {
        return request -> {
            String q = request.param("q");
            if (q == null || q.trim().isEmpty()) throw new IllegalArgumentException("q is required");
            q = q.trim().toLowerCase(Locale.ROOT);
            JsonArray list = new JsonArray();
            for (JsonElement element : offers) {
                JsonObject offer = element.getAsJsonObject();
                for (String field : new String[] {"name", "title", "description"}) {
                    if (offer.get(field).getAsString().toLowerCase(Locale.ROOT).contains(q)) {
                        list.add(offer);
                        break;
                    }
                }
            }
            return content(list);
        };
    }

    static StubServer.Handler ataOffer(JsonArray offers) {
        return request -> {
            JsonArray list = new JsonArray();
            JsonObject offer = offer(offers, request.intParam("id", -1));
            if (offer != null) list.add(offer);
            return content(list);
        };
    }

    private static StubServer.Reply content(JsonArray list) {
        JsonObject body = new JsonObject();
        body.add("content", list);
        return StubServer.Reply.json(body);
    }

    private static JsonObject offer(JsonArray offers, int id) {
        for (JsonElement element : offers) {
            if (element.getAsJsonObject().get("id").getAsInt() == id) return element.getAsJsonObject();
        }
        return null;
    }
}

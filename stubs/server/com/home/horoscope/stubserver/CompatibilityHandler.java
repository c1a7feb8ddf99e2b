package com.home.horoscope.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.Arrays;
import java.util.List;

/**
 * GET /api/horoscope/compatibility?sign=Leo&partner=Aries[&type=ROMANTIC] (HoroscopeApi.getCompatibility):
 * {"s_Sign", "p_Sign", "dbReportRomantic": {"reports": [romantic, friendship]}}. The texts come from
 * compatibility.json by the two signs' elements (fire, earth, air, water) and name both signs. A
 * missing sign is a bad request, an unknown one 404; ROMANTIC is the only type.
 */
final class CompatibilityHandler implements StubServer.Handler {
    private static final List<String> SIGNS = Arrays.asList("Aries", "Taurus", "Gemini", "Cancer", "Leo",
            "Virgo", "Libra", "Scorpio", "Sagittarius", "Capricorn", "Aquarius", "Pisces");
    /** The element of the sign at index i is ELEMENTS[i % 4]. */
    private static final String[] ELEMENTS = {"fire", "earth", "air", "water"};

    private final JsonArray pairs;

    CompatibilityHandler(JsonArray pairs) {
        this.pairs = pairs;
    }

    @Override
    public StubServer.Reply handle(StubServer.Request request) {
        String type = request.param("type");
        if (type != null && !type.equalsIgnoreCase("ROMANTIC")) throw new IllegalArgumentException("unknown type: " + type);
        int sign = signIndex(request.param("sign"));
        int partner = signIndex(request.param("partner"));
        if (sign < 0 || partner < 0) return StubServer.Reply.error(404, "no such sign");
        JsonObject pair = find(ELEMENTS[sign % 4], ELEMENTS[partner % 4]);
        JsonArray reports = new JsonArray();
        for (String kind : new String[]{"romantic", "friendship"}) {
            reports.add(pair.get(kind).getAsString().replace("{sign}", SIGNS.get(sign)).replace("{partner}", SIGNS.get(partner)));
        }
        JsonObject report = new JsonObject();
        report.add("reports", reports);
        JsonObject body = new JsonObject();
        body.addProperty("s_Sign", SIGNS.get(sign));
        body.addProperty("p_Sign", SIGNS.get(partner));
        body.add("dbReportRomantic", report);
        return StubServer.Reply.json(body);
    }

    private static int signIndex(String sign) {
        if (sign == null || sign.trim().isEmpty()) throw new IllegalArgumentException("sign and partner are required");
        for (int i = 0; i < SIGNS.size(); i++) if (SIGNS.get(i).equalsIgnoreCase(sign.trim())) return i;
        return -1;
    }

    /** The entry of the two elements, in either order. */
    private JsonObject find(String a, String b) {
        for (JsonElement element : pairs) {
            JsonObject pair = element.getAsJsonObject();
            JsonArray elements = pair.getAsJsonArray("elements");
            String x = elements.get(0).getAsString(), y = elements.get(1).getAsString();
            if ((x.equals(a) && y.equals(b)) || (x.equals(b) && y.equals(a))) return pair;
        }
        throw new IllegalStateException("compatibility.json has no entry for " + a + " and " + b);
    }
}

package com.home.horoscope.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.Arrays;
import java.util.List;

/**
 * GET /api/horoscope/sunsign?sign=Leo[&date=2024-08-12] (HoroscopeApi.getPrediction): the sign's
 * predictions for the day before {@code date}, {@code date} and the day after (default: the server's
 * today), as {"sunSign", "yesterday", "today", "tomorrow"}, each day {"status", "sunSign",
 * "predictionDay", "predictionDate", "prediction": {health, emotions, profession, luck, personalLife,
 * travel}}. Each area's text is picked from horoscope.json by sign and day and names the sign.
 * A missing sign is a bad request, an unknown one 404.
 */
final class HoroscopeHandler implements StubServer.Handler {
    private static final List<String> SIGNS = Arrays.asList("Aries", "Taurus", "Gemini", "Cancer", "Leo",
            "Virgo", "Libra", "Scorpio", "Sagittarius", "Capricorn", "Aquarius", "Pisces");

    private final JsonArray areas;

    HoroscopeHandler(JsonArray areas) {
        this.areas = areas;
    }

    @Override
    public StubServer.Reply handle(StubServer.Request request) {
        String sign = request.param("sign");
        if (sign == null || sign.isEmpty()) throw new IllegalArgumentException("sign is required");
        int signIndex = -1;
        for (int i = 0; i < SIGNS.size(); i++) if (SIGNS.get(i).equalsIgnoreCase(sign.trim())) signIndex = i;
        if (signIndex < 0) return StubServer.Reply.error(404, "no such sign: " + sign);
        LocalDate today;
        try {
            String date = request.param("date");
            today = date == null || date.isEmpty() ? LocalDate.now() : LocalDate.parse(date);
        } catch (DateTimeParseException e) {
            throw new IllegalArgumentException("date is not yyyy-MM-dd: " + request.param("date"));
        }
        JsonObject body = new JsonObject();
        body.addProperty("sunSign", SIGNS.get(signIndex));
        body.add("yesterday", day(signIndex, today.minusDays(1), "yesterday"));
        body.add("today", day(signIndex, today, "today"));
        body.add("tomorrow", day(signIndex, today.plusDays(1), "tomorrow"));
        return StubServer.Reply.json(body);
    }

    private JsonObject day(int signIndex, LocalDate date, String name) {
        String sign = SIGNS.get(signIndex);
        JsonObject prediction = new JsonObject();
        for (int a = 0; a < areas.size(); a++) {
            JsonObject area = areas.get(a).getAsJsonObject();
            JsonArray texts = area.getAsJsonArray("texts");
            // The same sign gets another text the next day, and signs differ on the same day.
            int pick = (int) Math.floorMod(date.toEpochDay() * 7 + signIndex * 5L + a * 3L, (long) texts.size());
            JsonElement text = texts.get(pick);
            prediction.addProperty(area.get("area").getAsString(), text.getAsString().replace("{sign}", sign));
        }
        JsonObject day = new JsonObject();
        day.addProperty("status", true);
        day.addProperty("sunSign", sign);
        day.addProperty("predictionDay", name);
        day.addProperty("predictionDate", date.toString());
        day.add("prediction", prediction);
        return day;
    }
}

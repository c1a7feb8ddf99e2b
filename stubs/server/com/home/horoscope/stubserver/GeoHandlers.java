package com.home.horoscope.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The geolocation backend (GeolocationService), over places.json:
 * <ul>
 * <li>GET /api/geolocation/reverse?lat=&amp;lon=: [places] within 50 km of the point, nearest first;</li>
 * <li>GET /api/geolocation/search?q=: [places] whose name starts with {@code q}, then those whose name, region or
 *     country contains it, most people first (at most 10).</li>
 * </ul>
 * The place of the caller's address (/api/geolocation/ip) is not served: a local address has none.
 */
final class GeoHandlers {
    private static final double RADIUS_KM = 50;

    private GeoHandlers() {
    }

    static StubServer.Handler reverse(JsonArray places) {
        return request -> {
            double lat = WeatherHandlers.coordinate(request, "lat");
            double lon = WeatherHandlers.coordinate(request, "lon");
            List<JsonObject> near = new ArrayList<>();
            for (JsonElement element : places) {
                if (km(lat, lon, element) <= RADIUS_KM) near.add(element.getAsJsonObject());
            }
            near.sort(Comparator.comparingDouble(place -> km(lat, lon, place)));
            return StubServer.Reply.json(toArray(near, near.size()));
        };
    }

    static StubServer.Handler search(JsonArray places) {
        return request -> {
            String q = request.param("q");
            if (q == null || q.trim().isEmpty()) throw new IllegalArgumentException("missing q");
            String query = q.trim().toLowerCase(Locale.ROOT);
            List<JsonObject> starts = new ArrayList<>();
            List<JsonObject> contains = new ArrayList<>();
            for (JsonElement element : places) {
                JsonObject place = element.getAsJsonObject();
                String name = place.get("name").getAsString().toLowerCase(Locale.ROOT);
                String all = name + " " + place.get("area1Name").getAsString() + " " + place.get("countryName").getAsString();
                if (name.startsWith(query)) starts.add(place);
                else if (all.toLowerCase(Locale.ROOT).contains(query)) contains.add(place);
            }
            Comparator<JsonObject> byPeople = Comparator.comparingLong(place -> -place.get("popSize").getAsLong());
            starts.sort(byPeople);
            contains.sort(byPeople);
            starts.addAll(contains);
            return StubServer.Reply.json(toArray(starts, 10));
        };
    }

    private static JsonArray toArray(List<JsonObject> places, int max) {
        JsonArray array = new JsonArray();
        for (int i = 0; i < Math.min(max, places.size()); i++) array.add(places.get(i));
        return array;
    }

    private static double km(double lat, double lon, JsonElement place) {
        JsonObject p = place.getAsJsonObject();
        return km(lat, lon, p.get("latitude").getAsDouble(), p.get("longitude").getAsDouble());
    }

    /** Great-circle distance in km. */
    static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }
}

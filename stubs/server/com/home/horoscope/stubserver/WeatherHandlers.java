/*
 * Builds synthetic weather from static station tables. nearest() picks the station closest to
 * lat/lon by GeoHandlers.km, and day() derives one day's temperatures and condition from the UTC
 * date. current() and oneCall() wrap those days in their response shapes, and hurricanes()
 * re-dates each stored storm pattern into the requested year. Everything is computed per request
 * from the clock, so answers follow the date and no state is kept between calls.
 */
package com.home.horoscope.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;

/**
 * The weather backend (WeatherApis), over weather_stations.json (monthly mean highs and lows and a cycle of
 * conditions per station) and hurricanes.json:
 * <ul>
 * <li>GET /data/2.5/weather?lat=&amp;lon=&amp;units=: current conditions at the station nearest the point:
 *     {"name", "weather": [{"id", "icon", "description"}], "main": {"temp"}};</li>
 * <li>GET /data/2.5/onecall?lat=&amp;lon=&amp;units=: {"timezone", "current": {"dt", "temp", "weather"}, "daily": [7 days
 *     of {"dt", "temp": {"min", "max"}, "weather"}]} at that station.</li>
 * </ul>
 * Day d (from today, server date) takes the month's mean high and low, moved by ((dayOfYear + d) * 7 % 9) - 4
 * degrees F, and the condition (dayOfYear + d) of the station's cycle; the current temperature is the middle of
 * today's low and high. units: imperial (°F), metric (°C), else kelvin. A missing lat or lon is a bad request.
 * <ul>
 * <li>GET /api/hurricanes?year=&amp;details=: {"hurricanes": [...]}, every storm of the season pattern placed in
 *     {@code year} (its last observed position at noon UTC of its month and day, the others "hour" hours
 *     from it); active while that time is less than five days past. details=false leaves out the track, the
 *     forecast and the error cone (the forecast positions 1° of longitude to each side).</li>
 * </ul>
 */
final class WeatherHandlers {
    private WeatherHandlers() {
    }

    static StubServer.Handler current(JsonArray stations) {
        return request -> {
            // No appid key is read here, so every request is served, whereas OpenWeatherMap
            // rejects a request without a valid key with 401.
            JsonObject station = nearest(stations, request);
            JsonObject day = day(station, 0, request.param("units"));
            JsonObject main = new JsonObject();
            main.addProperty("temp", day.getAsJsonObject("temp").get("day").getAsDouble());
            JsonObject body = new JsonObject();
            body.addProperty("name", station.get("station").getAsString());
            body.add("weather", day.get("weather"));
            body.add("main", main);
            return StubServer.Reply.json(body);
        };
    }

    static StubServer.Handler oneCall(JsonArray stations) {
        return request -> {
            JsonObject station = nearest(stations, request);
            JsonArray daily = new JsonArray();
            // Any exclude parameter is ignored, so current and daily are always both sent, while
            // OpenWeatherMap's One Call drops the parts named in exclude.
            for (int d = 0; d < 7; d++) daily.add(day(station, d, request.param("units")));
            JsonObject today = daily.get(0).getAsJsonObject();
            JsonObject current = new JsonObject();
            current.addProperty("dt", System.currentTimeMillis() / 1000);
            current.add("temp", today.getAsJsonObject("temp").get("day"));
            current.add("weather", today.get("weather"));
            JsonObject body = new JsonObject();
            // The station's name is returned as timezone, whereas OpenWeatherMap's One Call gives
            // an IANA time-zone name there.
            body.addProperty("timezone", station.get("station").getAsString());
            body.add("current", current);
            body.add("daily", daily);
            return StubServer.Reply.json(body);
        };
    }

    private static JsonObject nearest(JsonArray stations, StubServer.Request request) {
        double lat = coordinate(request, "lat");
        double lon = coordinate(request, "lon");
        JsonObject best = null;
        double bestDistance = Double.MAX_VALUE;
        for (JsonElement element : stations) {
            JsonObject station = element.getAsJsonObject();
            double distance = GeoHandlers.km(lat, lon, station.get("lat").getAsDouble(), station.get("lon").getAsDouble());
            if (distance < bestDistance) {
                bestDistance = distance;
                best = station;
            }
        }
        return best;
    }

    static double coordinate(StubServer.Request request, String name) {
        String value = request.param(name);
        if (value == null) throw new IllegalArgumentException("missing " + name);
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException(name + " is not a number: " + value);
        }
    }

    private static JsonObject day(JsonObject station, int offset, String units) {
        LocalDate date = LocalDate.now(ZoneOffset.UTC).plusDays(offset);
        int index = date.getDayOfYear();
        int month = date.getMonthValue() - 1;
        int shift = (index * 7 % 9) - 4;
        double high = station.getAsJsonArray("highF").get(month).getAsInt() + shift;
        double low = station.getAsJsonArray("lowF").get(month).getAsInt() + shift;
        JsonArray cycle = station.getAsJsonArray("conditions");
        JsonArray condition = cycle.get(index % cycle.size()).getAsJsonArray();
        JsonObject weather = new JsonObject();
        weather.addProperty("id", condition.get(0).getAsInt());
        weather.addProperty("icon", condition.get(1).getAsString());
        weather.addProperty("description", condition.get(2).getAsString());
        JsonArray weatherList = new JsonArray();
        weatherList.add(weather);
        JsonObject temp = new JsonObject();
        temp.addProperty("min", convert(low, units));
        temp.addProperty("max", convert(high, units));
        temp.addProperty("day", convert((low + high) / 2, units));
        JsonObject day = new JsonObject();
        day.addProperty("dt", date.atTime(12, 0).toEpochSecond(ZoneOffset.UTC));
        day.add("temp", temp);
        day.add("weather", weatherList);
        return day;
    }

    private static double convert(double fahrenheit, String units) {
        double celsius = (fahrenheit - 32) / 1.8;
        double value = "imperial".equals(units) ? fahrenheit : "metric".equals(units) ? celsius : celsius + 273.15;
        return Math.round(value * 10) / 10.0;
    }

    static StubServer.Handler hurricanes(JsonArray storms) {
        return request -> {
            int year = request.intParam("year", LocalDate.now().getYear());
            boolean details = !"false".equals(request.param("details"));
            long now = System.currentTimeMillis() / 1000;
            JsonArray list = new JsonArray();
            for (JsonElement element : storms) {
                JsonObject storm = element.getAsJsonObject();
                long base = ZonedDateTime.of(year, storm.get("month").getAsInt(), storm.get("day").getAsInt(), 12, 0, 0, 0,
                        ZoneOffset.UTC).toEpochSecond();
                JsonArray track = points(storm, "track", base);
                JsonArray forecast = points(storm, "forecast", base);
                JsonObject profile = new JsonObject();
                profile.addProperty("name", storm.get("name").getAsString());
                profile.addProperty("basinCurrent", storm.get("basin").getAsString());
                JsonObject hurricane = new JsonObject();
                hurricane.add("profile", profile);
                hurricane.add("currentPosition", track.get(track.size() - 1));
                hurricane.addProperty("isActive", base <= now && now < base + 5 * 86400);
                if (details) {
                    hurricane.add("track", track);
                    hurricane.add("forecast", forecast);
                    hurricane.add("errorCones", cone(forecast));
                }
                list.add(hurricane);
            }
            JsonObject body = new JsonObject();
            body.add("hurricanes", list);
            return StubServer.Reply.json(body);
        };
    }

    private static JsonArray points(JsonObject storm, String name, long base) {
        JsonArray points = new JsonArray();
        for (JsonElement element : storm.getAsJsonArray(name)) {
            JsonObject p = element.getAsJsonObject();
            JsonObject loc = new JsonObject();
            loc.add("lat", p.get("lat"));
            loc.add("long", p.get("lon"));
            JsonObject movement = new JsonObject();
            movement.add("direction", p.get("dir"));
            movement.add("speedMPH", p.get("speed"));
            JsonObject details = new JsonObject();
            details.add("stormCat", p.get("cat"));
            details.addProperty("stormName", storm.get("name").getAsString());
            details.add("movement", movement);
            details.add("windSpeedMPH", p.get("wind"));
            details.add("pressureIN", p.get("pressure"));
            JsonObject point = new JsonObject();
            point.add("loc", loc);
            point.addProperty("timestamp", base + p.get("hour").getAsLong() * 3600);
            point.add("details", details);
            points.add(point);
        }
        return points;
    }

    /** One ring: out along the forecast positions 1° of longitude east, back 1° west. */
    private static JsonObject cone(JsonArray forecast) {
        JsonArray ring = new JsonArray();
        for (int side : new int[]{1, -1}) {
            for (int i = 0; i < forecast.size(); i++) {
                JsonObject loc = forecast.get(side > 0 ? i : forecast.size() - 1 - i).getAsJsonObject().getAsJsonObject("loc");
                JsonArray point = new JsonArray();
                point.add(loc.get("long").getAsDouble() + side);
                point.add(loc.get("lat").getAsDouble());
                ring.add(point);
            }
        }
        JsonArray rings = new JsonArray();
        rings.add(ring);
        JsonObject cone = new JsonObject();
        cone.add("coordinates", rings);
        return cone;
    }
}

/*
 * Serves three wallpaper routes from one in-memory JSON array. collections() pages over the
 * non-topic entries and photos() numbers a collection's photos. Every image link they emit points
 * back to image(), which splits the "id-n" photo key at its last dash, finds the entry and renders
 * a solid-colour PNG. The shared colour() makes a collection's cover swatch (hex) match the pixels
 * of its photo 1.
 */
package com.home.horoscope.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import javax.imageio.ImageIO;

/**
 * The wallpaper backend (WallpaperService) over wallpapers.json (collections, and topics marked "topic"):
 * GET /api/wallpapers/collections?page=1&per_page=20: the page of the collections, each with its first photo as cover
 * (its url the photo's image);
 * GET /api/wallpapers/photos?collection=ocean&page=1&per_page=30: that page of photos 1..photos of a collection or topic;
 * GET /api/wallpapers/image?photo=ocean-3&w=180&h=320: the photo as a plain PNG of one colour, the entry's colour
 * lightened by the photo's number (n % 5 × 15 %). Image links point at this server (the request's Host).
 */
final class WallpapersHandlers {
    private final JsonArray entries;

    WallpapersHandlers(JsonArray entries) {
        this.entries = entries;
    }

    StubServer.Reply collections(StubServer.Request request) {
        int page = request.intParam("page", 1), perPage = request.intParam("per_page", 20);
        JsonArray collections = new JsonArray();
        int index = 0;
        for (JsonElement element : entries) {
            JsonObject entry = element.getAsJsonObject();
            if (entry.has("topic") || index++ < (page - 1) * perPage || collections.size() == perPage) continue;
            JsonObject cover = new JsonObject();
            cover.addProperty("url", imageUrl(request, entry, 1, 540, 960));
            cover.addProperty("color", hex(colour(entry, 1)));
            JsonObject sources = new JsonObject();
            sources.addProperty("previewUrl", imageUrl(request, entry, 1, 180, 320));
            cover.add("sources", sources);
            JsonObject collection = new JsonObject();
            collection.add("id", entry.get("id"));
            collection.add("title", entry.get("title"));
            collection.add("photoCount", entry.get("photos"));
            JsonArray photos = new JsonArray();
            photos.add(cover);
            collection.add("photos", photos);
            collections.add(collection);
        }
        JsonObject body = new JsonObject();
        body.add("collections", collections);
        return StubServer.Reply.json(body);
    }

    StubServer.Reply photos(StubServer.Request request) {
        JsonObject entry = entry(request.param("collection"));
        int page = request.intParam("page", 1), perPage = request.intParam("per_page", 30);
        JsonArray wallpapers = new JsonArray();
        for (int n = (page - 1) * perPage + 1; n <= Math.min(page * perPage, entry.get("photos").getAsInt()); n++) {
            JsonObject source = new JsonObject();
            source.addProperty("lowResUrl", imageUrl(request, entry, n, 180, 320));
            source.addProperty("original", imageUrl(request, entry, n, 540, 960));
            JsonObject wallpaper = new JsonObject();
            wallpaper.addProperty("id", id(entry) + "-" + n);
            wallpaper.add("source", source);
            wallpaper.addProperty("srcUrl", photoPage(entry, n));
            wallpaper.add("srcName", entry.get("by"));
            wallpapers.add(wallpaper);
        }
        JsonObject body = new JsonObject();
        body.add("wallpapers", wallpapers);
        return StubServer.Reply.json(body);
    }

    StubServer.Reply image(StubServer.Request request) throws IOException {
        String photo = String.valueOf(request.param("photo"));
        int dash = photo.lastIndexOf('-');
        if (dash < 0) throw new IllegalArgumentException("no such photo: " + photo);
        JsonObject entry = entry(photo.substring(0, dash));
        int n = Integer.parseInt(photo.substring(dash + 1));
        if (n < 1 || n > entry.get("photos").getAsInt()) throw new IllegalArgumentException("no such photo: " + photo);
        int w = Math.min(request.intParam("w", 180), 1080), h = Math.min(request.intParam("h", 320), 1920);
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int rgb = colour(entry, n).getRGB();
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return StubServer.Reply.of("image/png", png.toByteArray());
    }

    private JsonObject entry(String id) {
        for (JsonElement element : entries) {
            if (id(element.getAsJsonObject()).equals(id)) return element.getAsJsonObject();
        }
        throw new IllegalArgumentException("no such collection: " + id);
    }

    private static String id(JsonObject entry) {
        return entry.get("id").getAsString();
    }

    private static Color colour(JsonObject entry, int n) {
        Color base = Color.decode(entry.get("color").getAsString());
        float mix = (n % 5) * 0.15f;
        return new Color(lighten(base.getRed(), mix), lighten(base.getGreen(), mix), lighten(base.getBlue(), mix));
    }

    private static int lighten(int channel, float mix) {
        return Math.round(channel + (255 - channel) * mix);
    }

    private static String hex(Color colour) {
        return String.format("#%06X", colour.getRGB() & 0xFFFFFF);
    }

    private static String photoPage(JsonObject entry, int n) {
        return "https://wallpapers.launcher.example/photos/" + id(entry) + "-" + n;
    }

    private static String imageUrl(StubServer.Request request, JsonObject entry, int n, int w, int h) {
        return "http://" + request.host + "/api/wallpapers/image?photo=" + id(entry) + "-" + n + "&w=" + w + "&h=" + h;
    }
}

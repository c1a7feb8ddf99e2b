package com.home.horoscope.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;

/** The news backend (TopStoriesViewModel): the topics and an RSS 2.0 feed of each topic's top stories. */
final class NewsHandlers {
    private NewsHandlers() {}

    /** GET /v1/topics: the topic names of news_topics.json, as a JSON array of strings. */
    static StubServer.Handler topics(JsonArray data) {
        return request -> StubServer.Reply.json(data);
    }

    /**
     * GET /v1/news/top?res=xml&topic=…: an RSS channel of the news_stories.json items of the request's
     * topic (none for an unknown topic); a missing topic or another format than xml is a bad request.
     */
    static StubServer.Handler topStories(JsonArray stories) {
        return request -> {
            String topic = request.param("topic");
            if (topic == null || topic.isEmpty()) throw new IllegalArgumentException("topic is required");
            if (!"xml".equals(request.param("res"))) throw new IllegalArgumentException("only res=xml is served");
            StringBuilder rss = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel>")
                    .append("<title>Top stories: ").append(xml(topic)).append("</title>")
                    .append("<link>https://backend.feedsource.example/</link><description>Top stories</description>");
            for (JsonElement element : stories) {
                JsonObject story = element.getAsJsonObject();
                if (!topic.equals(story.get("topic").getAsString())) continue;
                rss.append("<item><title>").append(xml(story, "title")).append("</title>")
                        .append("<link>").append(xml(story, "link")).append("</link>")
                        .append("<guid>").append(xml(story, "link")).append("</guid>")
                        .append("<description>").append(xml(story, "text")).append("</description>")
                        .append("<source url=\"https://backend.feedsource.example/\">").append(xml(story, "source")).append("</source>")
                        .append("<pubDate>").append(xml(story, "date")).append("</pubDate>")
                        .append("<enclosure url=\"").append(xml(story, "image")).append("\" type=\"image/jpeg\" length=\"0\"/>")
                        .append("</item>");
            }
            rss.append("</channel></rss>");
            return StubServer.Reply.of("application/rss+xml; charset=utf-8", rss.toString().getBytes(StandardCharsets.UTF_8));
        };
    }

    private static String xml(JsonObject story, String field) {
        return xml(story.get(field).getAsString());
    }

    private static String xml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}

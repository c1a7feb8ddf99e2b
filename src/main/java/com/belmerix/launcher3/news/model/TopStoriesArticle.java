/*
 * Carries one story between screens as a Parcelable. The kind is fixed in the constructor and
 * setters fill the other fields. writeToParcel writes all six strings, and the Parcel constructor,
 * reached through CREATOR, reads them back in the same order. Any field added must join both lists
 * at the same place.
 */
package com.belmerix.launcher3.news.model;

import android.os.Parcel;
import android.os.Parcelable;

/** One top story handed to TopStoryActivity: its kind ("internal": shown in the app), link, source, title, body and picture. */
public class TopStoriesArticle implements Parcelable {
    /**
     * Fixed when the article is created; every other field may stay null.
     */
    private final String kind;
    private String link;
    private String source;
    private String title;
    private String body;
    private String image;

    public TopStoriesArticle(String kind) {
        this.kind = kind;
    }

    /**
     * Parcel strings may be null, so unset fields come back as null rather than failing.
     */
    protected TopStoriesArticle(Parcel in) {
        kind = in.readString();
        link = in.readString();
        source = in.readString();
        title = in.readString();
        body = in.readString();
        image = in.readString();
    }

    public String getLink() { return link; }
    public void setLink(String link) { this.link = link; }
    public String getSource() { return source; }
    public void setSource(String source) { this.source = source; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getBody() { return body; }
    public void setBody(String body) { this.body = body; }
    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(kind);
        dest.writeString(link);
        dest.writeString(source);
        dest.writeString(title);
        dest.writeString(body);
        dest.writeString(image);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * getParcelableExtra uses this static field to rebuild an article from an intent.
     */
    public static final Creator<TopStoriesArticle> CREATOR = new Creator<TopStoriesArticle>() {
        @Override
        public TopStoriesArticle createFromParcel(Parcel in) {
            return new TopStoriesArticle(in);
        }

        @Override
        public TopStoriesArticle[] newArray(int size) {
            return new TopStoriesArticle[size];
        }
    };
}

package com.helpshift.support;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the help SDK's FAQ: one question of the app's own FAQ file (assets/faq.json).
 * searchTerms are the words of a search that found it, which the lists highlight in the title.
 */
public class Faq implements Parcelable {

    private final String id;
    private final String sectionPublishId;
    private final String title;
    private final String body;
    private final ArrayList<String> tags;
    final List<String> keywords;
    private final List<String> searchTerms;

    public Faq(String id, String sectionPublishId, String title, String body, ArrayList<String> tags,
               List<String> keywords, List<String> searchTerms) {
        this.id = id;
        this.sectionPublishId = sectionPublishId;
        this.title = title;
        this.body = body;
        this.tags = tags;
        this.keywords = keywords;
        this.searchTerms = searchTerms;
    }

    public String getId() {
        return id;
    }

    public String getSectionPublishId() {
        return sectionPublishId;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    public List<String> getSearchTerms() {
        return searchTerms;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
        out.writeString(sectionPublishId);
        out.writeString(title);
        out.writeString(body);
        out.writeStringList(tags);
        out.writeStringList(keywords);
        out.writeStringList(searchTerms);
    }

    public static final Creator<Faq> CREATOR = new Creator<Faq>() {
        @Override
        public Faq createFromParcel(Parcel in) {
            return new Faq(in.readString(), in.readString(), in.readString(), in.readString(),
                    in.createStringArrayList(), in.createStringArrayList(), in.createStringArrayList());
        }

        @Override
        public Faq[] newArray(int size) {
            return new Faq[size];
        }
    };
}

package com.helpshift.support;

import android.os.Parcel;
import android.os.Parcelable;

/** Stand-in for the help SDK's FAQ section: one section of the app's own FAQ file. */
public class Section implements Parcelable {

    private final String id;
    private final String title;

    public Section(String id, String title) {
        this.id = id;
        this.title = title;
    }

    /** The section's publish id, which each of its FAQs carries as its section publish id. */
    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
        out.writeString(title);
    }

    public static final Creator<Section> CREATOR = new Creator<Section>() {
        @Override
        public Section createFromParcel(Parcel in) {
            return new Section(in.readString(), in.readString());
        }

        @Override
        public Section[] newArray(int size) {
            return new Section[size];
        }
    };
}

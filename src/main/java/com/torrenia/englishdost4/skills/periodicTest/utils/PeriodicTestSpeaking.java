/*
 * Wraps one grammar activity item as a Parcelable speaking entry for the periodic test. The
 * wrapper's type lets PeriodicTestViewRecycler tell speaking entries apart from plain grammar
 * items. Its only state is that item, written to and read from the parcel as a single parcelable.
 */
package com.torrenia.englishdost4.skills.periodicTest.utils;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrenia.englishdost4.skills.grammar.db.GrammarActivityTinder;

public class PeriodicTestSpeaking implements Parcelable{
    private final GrammarActivityTinder tinder;

    public PeriodicTestSpeaking(GrammarActivityTinder tinder) {
        this.tinder = tinder;
    }

    protected PeriodicTestSpeaking(Parcel in) {
        tinder = in.readParcelable(GrammarActivityTinder.class.getClassLoader());
    }

    public static final Creator<PeriodicTestSpeaking> CREATOR = new Creator<PeriodicTestSpeaking>() {
        @Override
        public PeriodicTestSpeaking createFromParcel(Parcel in) {
            return new PeriodicTestSpeaking(in);
        }

        @Override
        public PeriodicTestSpeaking[] newArray(int size) {
            return new PeriodicTestSpeaking[size];
        }
    };

    public GrammarActivityTinder getTinder() {
        return tinder;
    }

    @Override
    public String toString() {
        // Calls tinder.toString() directly, so a wrapper built with a null item throws here.
        return "PeriodicTestSpeaking--->" + tinder.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(tinder, flags);
    }
}

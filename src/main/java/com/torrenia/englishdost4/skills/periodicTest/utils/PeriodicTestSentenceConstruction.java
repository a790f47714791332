/*
 * Bundles a grammar revision item and its native-language counterpart into one Parcelable, so both
 * can be passed together between Android components. The parcel constructor reads the two objects
 * in the same order that writeToParcel writes them: the native object first, then the revision.
 * CREATOR hands that constructor to the framework when a parcel is unpacked.
 */
package com.torrenia.englishdost4.skills.periodicTest.utils;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrenia.englishdost4.revision.grammarRevision.db.GrammarRevision;
import com.torrenia.englishdost4.revision.grammarRevision.db.GrammarRevisionNative;

public class PeriodicTestSentenceConstruction implements Parcelable{
    private final GrammarRevisionNative revisionNative;
    private final GrammarRevision revision;

    public PeriodicTestSentenceConstruction(GrammarRevision revision, GrammarRevisionNative revisionNative) {
        this.revisionNative = revisionNative;
        this.revision = revision;
    }

    /**
     * Reads the native object before the revision. This order must match writeToParcel, or each
     * field would be read from the other's slot.
     */
    protected PeriodicTestSentenceConstruction(Parcel in) {
        revisionNative = in.readParcelable(GrammarRevisionNative.class.getClassLoader());
        revision = in.readParcelable(GrammarRevision.class.getClassLoader());
    }

    public static final Creator<PeriodicTestSentenceConstruction> CREATOR = new Creator<PeriodicTestSentenceConstruction>() {
        @Override
        public PeriodicTestSentenceConstruction createFromParcel(Parcel in) {
            return new PeriodicTestSentenceConstruction(in);
        }

        @Override
        public PeriodicTestSentenceConstruction[] newArray(int size) {
            return new PeriodicTestSentenceConstruction[size];
        }
    };

    public GrammarRevision getRevision() {
        return revision;
    }

    public GrammarRevisionNative getRevisionNative() {
        return revisionNative;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in the order native, then revision, which the parcel constructor above depends
        // on.
        dest.writeParcelable(revisionNative, flags);
        dest.writeParcelable(revision, flags);
    }
}

/*
 * Holds one movie translate question (a name, a translation, the answer options and a score) and
 * lets Android pass it between components as a Parcel. The parcel constructor reads the fields in
 * the same order that writeToParcel writes them, so the two must change together.
 */
package com.torrenia.englishdost4.games.movieTranslate.db;

import android.os.Parcel;
import android.os.Parcelable;

public class MovieTranslateQuestion implements Parcelable {

    private final String name;
    private final String translation;
    /**
     * This field is not final, but nothing here reassigns it. getOptions hands out this same
     * array, so a caller that edits it changes the question.
     */
    private String[] options;
    private final int score;

    public MovieTranslateQuestion(String name, String translation, String[] options, int score){
        this.name = name;
        this.translation = translation;
        this.options = options;
        this.score = score;
    }

    protected MovieTranslateQuestion(Parcel in) {
        name = in.readString();
        translation = in.readString();
        // createStringArray pairs with writeStringArray below and must stay third in the read
        // order.
        options = in.createStringArray();
        score = in.readInt();
    }

    public static final Creator<MovieTranslateQuestion> CREATOR = new Creator<MovieTranslateQuestion>() {
        @Override
        public MovieTranslateQuestion createFromParcel(Parcel in) {
            return new MovieTranslateQuestion(in);
        }

        @Override
        public MovieTranslateQuestion[] newArray(int size) {
            return new MovieTranslateQuestion[size];
        }
    };

    public String getName(){
        return name;
    }

    public String getTranslation(){
        return translation;
    }

    public String[] getOptions(){
        return options;
    }

    public int getScore(){
        return score;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(name);
        parcel.writeString(translation);
        parcel.writeStringArray(options);
        parcel.writeInt(score);
    }
}

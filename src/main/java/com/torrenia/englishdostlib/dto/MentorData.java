/*
 * Carries a student's points, session and time totals, weekly lists, per-exercise data and goal
 * progress, and can be passed between Android components through a Parcel. The uuid constructor
 * sets only the identifier; every other field starts at null or zero until assigned.
 */
package com.torrenia.englishdostlib.dto;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Information relating to a student.
 *
 */
public class MentorData implements Parcelable {
    public String uuid;
    public int points;
    public int totalSessions;
    public int totalTime;
    public List<Integer> weeklySessions;
    public List<Integer> weeklyTime;
    public List<ExerciseData> exerciseData;
    public List<ExerciseProgress> goalProgress;

    public MentorData(String uuid) {
        this.uuid = uuid;
    }

    public MentorData() {
    }

    @Override
    public String toString() {
        return "MentorData{" +
                "uuid='" + uuid + '\'' +
                ", points=" + points +
                ", totalSessions=" + totalSessions +
                ", totalTime=" + totalTime +
                ", weeklySessions=" + weeklySessions +
                ", weeklyTime=" + weeklyTime +
                ", exerciseData=" + exerciseData +
                ", goalProgress=" + goalProgress +
                '}';
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, uuid then points. The other
     * counts and lists are not in the parcel, so after unparceling they are zero or null.
     */
    protected MentorData(Parcel in) {
        uuid = in.readString();
        points = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uuid);
        dest.writeInt(points);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Android rebuild instances through the Parcel constructor and allocate typed arrays.
     */
    public static final Creator<MentorData> CREATOR = new Creator<MentorData>() {
        @Override
        public MentorData createFromParcel(Parcel in) {
            return new MentorData(in);
        }

        @Override
        public MentorData[] newArray(int size) {
            return new MentorData[size];
        }
    };
}

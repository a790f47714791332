/*
 * A plain mutable pair of int times, one for the native side and one for the user, with a readable
 * toString.
 */
package com.torrenia.englishdost4.skills.periodicTest.utils;

public class TimeSpentHolder{
    public int nativeTime;
    public int userTime;

    public TimeSpentHolder(int nativeTime, int userTime) {
        this.nativeTime = nativeTime;
        this.userTime = userTime;
    }

    @Override
    public String toString() {
        return "TimeSpentHolder{" +
                "nativeTime=" + nativeTime +
                ", userTime=" + userTime +
                '}';
    }
}

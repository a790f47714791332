/*
 * Plain holder for one free-session booking as kept in the local table: id, phone number, name and
 * time of day. The convenience constructor turns the slot index into its decimal text, so a slot
 * of 3 is kept as "3"; the id stays 0 until set from a loaded row.
 */
package com.torrenia.englishdost4.navigationitems.mentor.sku;

public class FreeSessionDetails {

    private int id;
    private String phoneNumber;
    private String name;
    private String timeOfDay;

    /**
     * No-argument form used when rows are read back and filled through the setters.
     */
    public FreeSessionDetails() {}

    public FreeSessionDetails(String phoneNumber, String name, int timeOfDay) {
        this.phoneNumber = phoneNumber;
        this.name = name;
        this.timeOfDay = Integer.toString(timeOfDay);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTimeOfDay() {
        return timeOfDay;
    }

    public void setTimeOfDay(String timeOfDay) {
        this.timeOfDay = timeOfDay;
    }

    @Override
    public String toString() {
        return "FreeSessionDetails{" +
                "id=" + id +
                ", number='" + phoneNumber + '\'' +
                ", name='" + name + '\'' +
                ", timeOfDay='" + timeOfDay + '\'' +
                '}';
    }
}

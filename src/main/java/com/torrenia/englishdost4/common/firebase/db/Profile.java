/*
 * Public-field profile record whose field names match several string constants in Keys, such as
 * currentLevel and points.
 */
package com.torrenia.englishdost4.common.firebase.db;

@SuppressWarnings({"ALL"})
public class Profile {

    public String phone;
    public long updated;
    public long created;
    public int currentLevel;
    public int currentBadge;
    public int currentAppVersion;
    public int originalAppVersion;
    public long points;
    public String deviceId;
    public String model;
    public String manufacturer;
}

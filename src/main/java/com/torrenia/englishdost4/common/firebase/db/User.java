/*
 * Pairs a Profile with a list of Score. The no-argument constructor leaves both fields null, and
 * the other constructor leaves scores null.
 */
package com.torrenia.englishdost4.common.firebase.db;

import com.torrenia.englishdost4.common.db.Score;

import java.util.List;

@SuppressWarnings({"ALL"})
public class User {

    public User(){

    }

    public User(Profile profile){
        this.profile = profile;
    }

    public Profile profile;
    public List<Score> scores;
}

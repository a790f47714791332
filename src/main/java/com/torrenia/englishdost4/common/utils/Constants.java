/*
 * Holds shared constants: one minute in milliseconds, the answer animation duration, and the names
 * indexed by Bot id.
 */
package com.torrenia.englishdost4.common.utils;

/**
 * App-wide constant values.
 */
public class Constants {

    public static final long ONE_MINUTE_MS = 60 * 1000L;

    // Duration in ms of the animation that moves an answered question away.
    public static final int ANSWER_ANIMATION_MS = 300;

    // Names by Bot id (0 is the learner); the learner characters Ram and Deepika follow.
    public static final String[] characterNames = {"You", "Meera", "Rahul", "Ram", "Deepika"};
}

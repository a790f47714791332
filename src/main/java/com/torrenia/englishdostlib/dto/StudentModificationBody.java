package com.torrenia.englishdostlib.dto;

import java.util.List;

/**
 * DTO model for JSON serialization.
 * Maps data to be sent as /firebase/student and /firebase/student/remove REST payload
 */
public class StudentModificationBody {
    /**
     * Fields are read only by JSON serialization, so their names are the payload keys.
     */
    private final String idToken;
    private final List<String> students;
    private final boolean debug;
    public StudentModificationBody(final String idToken,
                                   final List<String> students,
                                   final String flavor) {
        this.idToken = idToken;
        this.students = students;
        // Throws NullPointerException when flavor is null; only the exact string "debug/" sets
        // debug.
        boolean isDebug = flavor.equals("debug/");
        this.debug = isDebug;
    }
}

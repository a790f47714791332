/*
 * Writes a mentor's star rating, a reason and extra text under one database node, but only when
 * the device reports network access; otherwise the call does nothing and nothing is queued.
 */
package com.torrenia.englishdost4.navigationitems.mentor.feedback.model;

import android.content.Context;
import android.util.Log;

import com.torrenia.englishdost4.common.utils.AppUtils;
import com.google.firebase.database.DatabaseReference;

public class MentorFeedbackModel {

    private final DatabaseReference database;
    private final String mentorId;
    private final String path;
    private final Context context;

    public MentorFeedbackModel(DatabaseReference database, String mentorId, String path, Context context) {
        this.database = database;
        this.mentorId = mentorId;
        this.path = path;
        this.context = context;
    }

    public void persistFeedback(int ratingInStars, String feedbackReason, String moreText) {
        if (AppUtils.hasNetwork(context)) {
            // The child key puts the mentor id after a colon and space, so each mentor gets one
            // node under the given path and a later call writes over the same three values.
            DatabaseReference ref = database.child(path).child("mentor_feedback: " + mentorId);
            // Each field is written with its own setValue call, so the three writes are separate
            // rather than one combined update.
            ref.child("mentor_feedback_rating").setValue(Integer.valueOf(ratingInStars));
            ref.child("mentor_feedback_reason").setValue(feedbackReason);
            ref.child("mentor_feedback_extra").setValue(moreText);
            Log.d("MentorFeedbackModel", "persistFeedback: " + ref.toString());
        }
    }

}

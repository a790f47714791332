package com.torrenia.englishdost4.navigationitems.mentor.feedback.model;

import android.content.Context;
import android.util.Log;

import com.torrenia.englishdost4.common.utils.AppUtils;
import com.google.firebase.database.d_2;

public class MentorFeedbackModel {

    private final d_2 database;
    private final String mentorId;
    private final String path;
    private final Context context;

    public MentorFeedbackModel(d_2 database, String mentorId, String path, Context context) {
        this.database = database;
        this.mentorId = mentorId;
        this.path = path;
        this.context = context;
    }

    /**
     * Writes nothing when there is no network, so the feedback is silently dropped.
     */
    public void persistFeedback(int ratingInStars, String feedbackReason, String moreText) {
        if (AppUtils.hasNetwork(context)) {
            // The child key is the literal prefix plus the mentor id, so one mentor keeps one
            // entry and a later call overwrites it.
            d_2 ref = database.a(path).a("mentor_feedback: " + mentorId);
            ref.a("mentor_feedback_rating").a(Integer.valueOf(ratingInStars));
            ref.a("mentor_feedback_reason").a((Object) feedbackReason);
            ref.a("mentor_feedback_extra").a((Object) moreText);
            Log.d("MentorFeedbackModel", "persistFeedback: " + ref.toString());
        }
    }

}

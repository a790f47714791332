/*
 * Marker type for feedback receivers that reuse the navigator callback contract.
 */
package com.torrenia.englishdost4.navigationitems.mentor.feedback.model;

import com.torrenia.englishdost4.common.base.navigation.Navigator;

public interface FeedbackSink extends Navigator.Callback {
}

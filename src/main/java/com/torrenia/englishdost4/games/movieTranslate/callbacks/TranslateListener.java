/*
 * Marker type for the movie translate game that adds nothing to Navigator.Callback.
 */
package com.torrenia.englishdost4.games.movieTranslate.callbacks;

public interface TranslateListener extends com.torrenia.englishdost4.common.base.navigation.Navigator.Callback{
}

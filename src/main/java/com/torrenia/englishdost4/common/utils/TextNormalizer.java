/*
 * Deletes every ASCII punctuation character, so "don't!" becomes "dont".
 */
package com.torrenia.englishdost4.common.utils;

/**
 * Text clean-up for comparing words.
 */
public class TextNormalizer {

    public static String removePunctuation(String text) {
        return text.replaceAll("\\p{Punct}", "");
    }
}

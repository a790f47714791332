package com.helpshift.support.util;

import java.text.Normalizer;

/** Stand-in for the help SDK's text normalizer: strips accents, so "café" reads as "cafe". */
public class TextNormalizer {

    public static String normalize(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}+", "");
    }
}

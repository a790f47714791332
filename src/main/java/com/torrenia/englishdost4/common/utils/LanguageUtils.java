/*
 * Keeps the learner's native and interface languages in preferences and derives from them the
 * content database file and the app locale. Setting the native language resets the interface
 * language to English, and setting the interface language re-applies the locale, so both setters
 * end by updating the Resources configuration. Names are compared case-sensitively, with "hindi"
 * in lower case and the other four capitalised.
 */
package com.torrenia.englishdost4.common.utils;

import android.content.Context;
import android.content.res.Configuration;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LanguageUtils {

    /**
     * The keys are the five native names plus a mixed "...English" form for each, used when the
     * interface language differs, and the values are the codes given to Locale.
     */
    private static Map<String, String> languageCodes = new HashMap<String, String>() {{
        put("hindiEnglish", "hie");
        put("teleguEnglish", "tle");
        put("tamilEnglish", "te");
        put("malayalamEnglish", "me");
        put("kannadaEnglish", "ke");
        put("hindi", "hi");
        put("Kannada", "kn");
        put("Tamil", "tm");
        put("Telugu", "tel");
        put("Malayalam", "mal");
    }};

    public static String getDatabaseName(Context context) {
        String name;
        // An unrecognised value falls back to the Hindi database, and an unset preference reads as
        // "hindi", which gives the same file.
        switch (LanguageUtils.getNativeLanguage(context)) {
            case "hindi":
                name = "englishdost_hindi.db";
                break;
            case "Telugu":
                name = "englishdost_telugu.db";
                break;
            case "Tamil":
                name = "englishdost_tamil.db";
                break;
            case "Malayalam":
                name="englishdost_malyalam.db";
                break;

            case "Kannada":
                name="englishdost_kannada.db";
                break;

            default:
                name = "englishdost_hindi.db";
                break;
        }
        return name;
    }

    public static void setNativeLanguage(Context context,String language) {
        AppPreferences.getPreferences(context).edit().putString("NATIVE_LANGUAGE",language).apply();
        LanguageUtils.setInterfaceLanguage(context, "English");
    }

    public static void setInterfaceLanguage(Context context,String language) {
        // apply() updates the in-memory preferences at once, so applyLocale already reads the new
        // value.
        AppPreferences.getPreferences(context).edit().putString("INTERFACE_LANGUAGE",language).apply();
        LanguageUtils.applyLocale(context);
    }

    public static void applyLocale(Context context) {
        String m = LanguageUtils.getNativeLanguage(context);

        // When the interface and native languages differ, the mixed key is used, otherwise the
        // native name is used. For example, native "Tamil" with interface "English" gives
        // "tamilEnglish" and the code "te", while interface "Tamil" gives "tm".
        if(!m.equals(LanguageUtils.getInterfaceLanguage(context))){
            switch (m) {
                case "Telugu":
                    m = "teleguEnglish";
                    break;
                case "Tamil":
                    m = "tamilEnglish";
                    break;
                case "Malayalam":
                    m = "malayalamEnglish";
                    break;
                case "Kannada":
                    m = "kannadaEnglish";
                    break;
                case "hindi":
                    m = "hindiEnglish";
                    break;
                default:
                    break;
            }
        }
        // The native value must be one of the five names, because any other string finds no map
        // entry and the Locale constructor then throws NullPointerException.
        Locale locale = new Locale(languageCodes.get(m));
        Locale.setDefault(locale);
        Configuration config = context.getResources().getConfiguration();
        config.locale = locale;
        context.getResources().updateConfiguration(config,
                context.getResources().getDisplayMetrics());
    }

    public static String getNativeLanguage(Context context) {
        return AppPreferences.getPreferences(context).getString("NATIVE_LANGUAGE","hindi");
    }

    public static String getInterfaceLanguage(Context context) {
        return AppPreferences.getPreferences(context).getString("INTERFACE_LANGUAGE","English");
    }

    public static boolean isHindiOrKannadaNative(Context context){
        String nativeLanguage = LanguageUtils.getNativeLanguage(context);
        if(nativeLanguage.equals("hindi")||nativeLanguage.equals("Kannada")){
            return true;
        } else {
            return false;
        }
    }

    /**
     * Gives the same result as isHindiOrKannadaNative but reads the preference up to twice.
     */
    public static boolean usesHindiOrKannada( Context context){
        return LanguageUtils.getNativeLanguage(context).equals("hindi")||LanguageUtils.getNativeLanguage(context).equals("Kannada");
    }
}

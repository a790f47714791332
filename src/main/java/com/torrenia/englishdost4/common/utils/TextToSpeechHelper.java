package com.torrenia.englishdost4.common.utils;

import android.app.Activity;
import android.app.Application;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * One TextToSpeech engine for the app, reading English sentences aloud. Progress is reported on
 * the UI thread of the activity that asked for it, while that activity is alive.
 */
public class TextToSpeechHelper {

    public interface InitCallback {
        void onComplete();
    }

    private static TextToSpeech tts;
    private static boolean initialised;
    private static final List<InitCallback> pending = new ArrayList<>();
    private static UtteranceProgressListener progressListener;
    private static WeakReference<Activity> listenerActivity;

    /**
     * Calls back once the engine is ready (at once if it already is). The screens go on even if
     * the device has no engine; speak then does nothing.
     */
    public static void initTts(Application application, InitCallback callback) {
        if (initialised) {
            callback.onComplete();
            return;
        }
        pending.add(callback);
        if (tts != null) return;
        tts = new TextToSpeech(application, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    tts.setLanguage(new Locale("en", "IN"));
                    tts.setOnUtteranceProgressListener(forwarder);
                }
                initialised = true;
                List<InitCallback> callbacks = new ArrayList<>(pending);
                pending.clear();
                for (InitCallback c : callbacks) c.onComplete();
            }
        });
    }

    public static void speak(String text) {
        if (tts != null) {
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "TextToSpeechHelper");
        }
    }

    public static void stopSpeaking() {
        if (tts != null) {
            tts.stop();
        }
    }

    public static void setProgressListener(UtteranceProgressListener listener, WeakReference<Activity> activity) {
        progressListener = listener;
        listenerActivity = activity;
    }

    public static void clearProgressListener() {
        progressListener = null;
        listenerActivity = null;
    }

    private interface Report {
        void to(UtteranceProgressListener listener);
    }

    private static void report(final Report report) {
        final UtteranceProgressListener listener = progressListener;
        final Activity activity = listenerActivity == null ? null : listenerActivity.get();
        if (listener == null || activity == null || activity.isFinishing()) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                report.to(listener);
            }
        });
    }

    private static final UtteranceProgressListener forwarder = new UtteranceProgressListener() {
        @Override
        public void onStart(final String utteranceId) {
            report(new Report() {
                public void to(UtteranceProgressListener l) { l.onStart(utteranceId); }
            });
        }

        @Override
        public void onDone(final String utteranceId) {
            report(new Report() {
                public void to(UtteranceProgressListener l) { l.onDone(utteranceId); }
            });
        }

        @Override
        public void onError(final String utteranceId) {
            report(new Report() {
                public void to(UtteranceProgressListener l) { l.onError(utteranceId); }
            });
        }
    };
}

/*
 * One shared instance owns at most one MediaPlayer. Each play call first releases the previous
 * player, so a new sound cuts off the one still playing.
 */
package com.torrenia.englishdost4.common.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

/**
 * Plays one sound at a time: a recording from a file or a raw resource.
 */
public class SoundPlayer {

    private static final String TAG = "SoundPlayer";
    private static final SoundPlayer instance = new SoundPlayer();
    private MediaPlayer player;

    public static SoundPlayer getInstance() {
        return instance;
    }

    public void play(String path) {
        stop();
        player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.prepare();
            player.start();
        } catch (Exception e) {
            Log.e(TAG, "cannot play " + path, e);
            stop();
        }
    }

    public void playResource(int rawRes, Context context) {
        stop();
        // create returns null when the resource cannot be played
        player = MediaPlayer.create(context, rawRes);
        if (player != null) {
            player.start();
        }
    }

    public void stop() {
        if (player != null) {
            player.release();
            // Setting the field to null after release lets stop run any number of times and tells
            // the play methods there is nothing left to free.
            player = null;
        }
    }
}

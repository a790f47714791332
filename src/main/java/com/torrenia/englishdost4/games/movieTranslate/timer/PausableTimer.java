/*
 * Wraps an Android CountDownTimer so that a countdown can be paused and resumed, and forwards each
 * tick and the finish to subclasses. On pause the running timer is cancelled. On resume a new one
 * starts from the last remaining time seen in a tick.
 */
package com.torrenia.englishdost4.games.movieTranslate.timer;

import android.os.CountDownTimer;

public abstract class PausableTimer {

    CountDownTimer  timer;
    private long    duration;
    private long    interval;
    private long    millisRemaining;
    boolean         paused;

    public PausableTimer(long duration, long interval){
        this.interval = interval;
        this.duration = duration;
        timer = new TickTimer(duration, interval);
    }

    /**
     * Elapsed time is measured against the full original duration, so it keeps counting across
     * resumes. With 15000 ms, paused at 9000 left and a tick at 8000 after resume, it returns
     * 7000.
     */
    public long getElapsed(){
        return duration - millisRemaining;
    }

    public void start(){
        timer.start();
    }

    public void pause(){
        paused = true;
        timer.cancel();
    }

    public void cancel(){
        timer.cancel();
    }

    public void resume() {
        // Resuming is only legal after pause; cancel alone does not set paused.
        if(!paused) throw new IllegalStateException("The timer needs to be paused to be resumed");
        paused = false;
        timer = null;
        // Continue from the time that was left when the timer was paused
        timer = new TickTimer(millisRemaining, interval);
        timer.start();
    }

    public boolean isPaused(){
        return paused;
    }


    private class TickTimer extends CountDownTimer {
        public TickTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {
            // Only ticks update this value, so resume restarts from the last tick's value rather
            // than the exact moment of the pause.
            millisRemaining = l;
            onTimerTick(l);
        }

        @Override
        public void onFinish() {
            onTimerFinish();
        }
    }

    public abstract void onTimerTick(long l);
    public abstract void onTimerFinish();
}

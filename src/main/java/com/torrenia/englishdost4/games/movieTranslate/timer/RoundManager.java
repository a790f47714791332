/*
 * Runs a fixed sequence of timed rounds of 15, 8 and 5 seconds, each on a PausableTimer that ticks
 * every second. When a round's timer finishes, it advances the round and reports the next
 * duration. The next timer only starts when startRound is called again.
 */
package com.torrenia.englishdost4.games.movieTranslate.timer;

public abstract class RoundManager {

    private final int[] roundDurations = new int[]{15, 8, 5};
    int round = 0;
    PausableTimer timer;

    /**
     * startRound must have run first, since timer is only set there.
     */
    public void pause(){
        timer.pause();
    }

    public void resume(){
        timer.resume();
    }

    public void cancel(){
        if(timer != null) timer.cancel();
    }

    public void startRound(){
        if(round >= roundDurations.length) throw new IllegalStateException("All rounds have finished");
        if(timer != null) timer.cancel();
        timer = new PausableTimer(roundDurations[round] * 1000, 1000) {
            @Override
            public void onTimerTick(long l) {
                onTick(l);
            }

            @Override
            public void onTimerFinish() {
                // Move on to the next round, or report that all rounds are done
                round++;
                if(round == roundDurations.length) onAllRoundsFinished();
                else onRoundStarted(roundDurations[round]);
            }
        };
        timer.start();
    }

    //Callbacks
    public abstract void onTick(long l);
    public abstract void onRoundStarted(int duration);
    public abstract void onAllRoundsFinished();
}

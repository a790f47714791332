package com.torrenia.englishdost4.games.movieTranslate;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.activity.ActivityBase;
import com.torrenia.englishdost4.games.movieTranslate.db.MovieTranslateQuestion;
import com.torrenia.englishdost4.games.movieTranslate.db.MovieTranslateRepository;
import com.torrenia.englishdost4.games.movieTranslate.timer.RoundManager;
import com.torrenia.englishdostlib.task.BackgroundTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The movie-dialogue game: an English film dialogue with three translations to choose from while
 * the three rounds of the timer run. The first option of a question is the right one; it earns the
 * question's score. After an answer, or when the rounds are over, the dialogue's translation shows
 * and Next loads the following question.
 */
public class ActivityMovieTranslate extends ActivityBase implements View.OnClickListener {

    private final Button[] optionButtons = new Button[3];
    private TextView scoreText, timerText, dialogueText, translationText;
    private Button nextButton;
    private MovieTranslateQuestion question;
    private RoundManager roundManager;
    private int score;
    private boolean answering, timerPaused;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_translate);
        scoreText = (TextView) findViewById(R.id.tv_movie_translate_score);
        timerText = (TextView) findViewById(R.id.tv_movie_translate_timer);
        dialogueText = (TextView) findViewById(R.id.tv_movie_translate_dialogue);
        translationText = (TextView) findViewById(R.id.tv_movie_translate_translation);
        optionButtons[0] = (Button) findViewById(R.id.b_movie_translate_option1);
        optionButtons[1] = (Button) findViewById(R.id.b_movie_translate_option2);
        optionButtons[2] = (Button) findViewById(R.id.b_movie_translate_option3);
        nextButton = (Button) findViewById(R.id.b_movie_translate_next);
        for (Button button : optionButtons) {
            button.setOnClickListener(this);
        }
        nextButton.setOnClickListener(this);
        showScore();
        loadQuestion();
    }

    private void loadQuestion() {
        nextButton.setVisibility(View.INVISIBLE);
        new BackgroundTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new BackgroundTask.Job<MovieTranslateQuestion>() {
            @Override
            public MovieTranslateQuestion compute() {
                return MovieTranslateRepository.loadQuestion(getApplicationContext());
            }

            @Override
            public void onResult(MovieTranslateQuestion result) {
                if (!isFinishing())
                    showQuestion(result);
            }
        });
    }

    private void showQuestion(MovieTranslateQuestion next) {
        question = next;
        dialogueText.setText(question.getName());
        translationText.setText("");
        List<String> options = new ArrayList<>(Arrays.asList(question.getOptions()));
        Collections.shuffle(options);
        for (int i = 0; i < optionButtons.length; i++) {
            optionButtons[i].setText(options.get(i));
            optionButtons[i].setEnabled(true);
            optionButtons[i].setBackgroundColor(getResources().getColor(R.color.movie_translate_option));
        }
        roundManager = new RoundManager() {
            @Override
            public void onTick(long millisLeft) {
                timerText.setText(getString(R.string.movie_translate_seconds, (int) (millisLeft / 1000)));
            }

            @Override
            public void onRoundStarted(int duration) {
                startRound();
            }

            @Override
            public void onAllRoundsFinished() {
                timerText.setText(R.string.movie_translate_time_up);
                endQuestion();
            }
        };
        answering = true;
        roundManager.startRound();
    }

    @Override
    public void onClick(View view) {
        if (view == nextButton) {
            loadQuestion();
            return;
        }
        if (!answering)
            return;
        roundManager.cancel();
        boolean correct = ((Button) view).getText().toString().equals(question.getOptions()[0]);
        if (correct) {
            score += question.getScore();
            showScore();
        } else {
            view.setBackgroundColor(getResources().getColor(R.color.movie_translate_wrong));
        }
        endQuestion();
    }

    /** Marks the right option, shows the translation and offers the next question. */
    private void endQuestion() {
        answering = false;
        for (Button button : optionButtons) {
            button.setEnabled(false);
            if (button.getText().toString().equals(question.getOptions()[0]))
                button.setBackgroundColor(getResources().getColor(R.color.movie_translate_correct));
        }
        translationText.setText(question.getTranslation());
        nextButton.setVisibility(View.VISIBLE);
    }

    private void showScore() {
        scoreText.setText(getString(R.string.movie_translate_score, score));
    }

    @Override
    public void onPause() {
        super.onPause();
        if (answering && !timerPaused) {
            roundManager.pause();
            timerPaused = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (timerPaused) {
            timerPaused = false;
            roundManager.resume();
        }
    }
}

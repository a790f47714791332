/*
 * Presents an English-to-native word list with a toolbar search box. On the first onResume it
 * loads both word lists in a background job and pairs them by index into entries. Only after that
 * does it create DictionaryFragment, which reads the pairs back through getWords. Text typed into
 * the search box goes to the fragment's filter, and the search button and back key switch between
 * the toolbar title and the search box.
 */
package com.torrenia.englishdost4.navigationitems.dictionary;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.activity.ActivityBase;
import com.torrenia.englishdost4.common.utils.AnalyticsLogger;
import com.torrenia.englishdost4.navigationitems.dictionary.adapter.WordListAdapter;
import com.torrenia.englishdost4.navigationitems.dictionary.data.EnglishWords;
import com.torrenia.englishdost4.navigationitems.dictionary.data.NativeWords;
import com.torrenia.englishdost4.navigationitems.dictionary.fragment.DictionaryFragment;
import com.torrenia.englishdostlib.task.BackgroundTask;
import com.torrenia.englishdostlib.views.CustomEditText;

import java.util.ArrayList;
import java.util.List;

public class ActivityDictionary extends ActivityBase implements View.OnClickListener, DictionaryFragment.WordProvider {
    /**
     * Set once a load's result arrives, so later onResume calls don't reload; it is cleared again
     * only when the activity is recreated.
     */
    protected boolean loaded;
    TextView titleView;
    DictionaryFragment resultsFragment;
    CustomEditText searchEditText;
    /**
     * Starts empty and is only ever replaced whole by the background job, never edited here;
     * getWords hands out this same list.
     */
    private List<WordListAdapter.Word> entries = new ArrayList<>();

    @Override
    public List<WordListAdapter.Word> getWords() {
        return entries;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dictionary);
        titleView = (TextView) findViewById(R.id.toolbar_title);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        loaded = false;

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        searchEditText = (CustomEditText) findViewById(R.id.autoComplete);


        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                Log.d("ActivityDictionary", "text:" + s.toString());
                // resultsFragment is created only after loading finishes, so typing before then
                // is not filtered.
                if (resultsFragment != null)
                    resultsFragment.filter(s);

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        if (!loaded)
            loadEntries();
    }
    protected void loadEntries(){
        BackgroundTask backgroundTask = new BackgroundTask();
        backgroundTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new BackgroundTask.Job[]{
                new BackgroundTask.Job<Boolean>(){

                    @Override
                    public void onResult(Boolean backgroundTaskResult) {
                        // The fragment is created only when quitEnabled is set, yet loaded becomes
                        // true either way, so a skipped fragment is not retried on the next
                        // onResume.
                        if (quitEnabled) {
                            resultsFragment = new DictionaryFragment();
                            replaceFragmentWithTransition(resultsFragment, R.id.dictionary_layout);
                        }
                        loaded = true;
                    }

                    @Override
                    public Boolean compute() {

                        try {
                            List<EnglishWords> english = EnglishWords.loadAll(ActivityDictionary.this);
                            List<NativeWords> nativeW = NativeWords.loadAll(ActivityDictionary.this);

                            List<WordListAdapter.Word> words = new ArrayList<>();
                            // Lists are paired by position, so native word i goes with English
                            // word i, and rows whose native word is null or blank are dropped;
                            // native ["a", " ", "c"] keeps indexes 0 and 2. If the English list is
                            // shorter, get throws and the catch below handles it.
                            for(int i=0; i< nativeW.size(); i++ ) {
                                if(nativeW.get(i).word != null && !nativeW.get(i).word.trim().equals(""))
                                    words.add(new WordListAdapter.Word(english.get(i).word, nativeW.get(i).word));
                            }
                            // Assigned only after the whole list is built, so a failure midway
                            // leaves entries unchanged.
                            entries = words;
                        }catch (Exception e) {
                            AnalyticsLogger.getInstance2(getApplicationContext()).reportError(e);
                            AnalyticsLogger. logThrowable("ActivityDictionary" , "error fetching data", e);
                        }
                        // Returns true even after an error, so onResult still builds the fragment,
                        // which then sees whatever entries holds, possibly the initial empty list.
                        return true;
                    }
                }

        });
    }

    @Override
    public void onBackPressed(){
        // Back first closes an open search by clearing the text, which also fires onTextChanged
        // with an empty string, and restoring the title. Only when the search box is already
        // hidden does back leave the activity.
        if (searchEditText.getVisibility() == View.VISIBLE) {
            if (resultsFragment != null)
                resultsFragment.filter((CharSequence) null);
            searchEditText.setText("");
            searchEditText.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_search:
                // The first press opens the search box and shows the keyboard if focus was
                // granted. A later press with text present hides the keyboard and calls
                // setCompletion(4), recording the same value in completionState; a press on an
                // empty open box does nothing.
                if (searchEditText.getVisibility() != View.VISIBLE) {
                    titleView.setVisibility(View.GONE);
                    searchEditText.setVisibility(View.VISIBLE);
                    if (searchEditText.requestFocus()) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(searchEditText, InputMethodManager.SHOW_IMPLICIT);
                    }
                } else if (searchEditText.getText().length() > 0) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    setCompletion(4);
                    completionState = 4;
                }
                break;
        }
    }
}

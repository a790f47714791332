/*
 * Builds the More Options list as three sections in the order SKILLS, REVISION and GAMES. Each
 * section is a header row followed by option rows or a completion message, chosen from
 * AppPreferences progress flags. The flat list goes to ExerciseOptionsAdapter with
 * SpacingItemDecoration, and this fragment receives the row clicks itself. Clicks are routed by
 * the tapped row's label text, so the titles written in the load methods and the strings in
 * onClick(int, String) must match exactly. Every route, and the close button, becomes a call on
 * the host's MoreOptionsListener.
 */
package com.torrenia.englishdost4.switchExercise.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.utils.AppPreferences;
import com.torrenia.englishdost4.common.utils.LanguageUtils;
import com.torrenia.englishdost4.switchExercise.adapter.ExerciseOptionsAdapter;
import com.torrenia.englishdost4.switchExercise.decoration.SpacingItemDecoration;
import com.torrenia.englishdost4.switchExercise.model.ExerciseOption;

import java.util.ArrayList;
import java.util.List;

public class MoreOptionsFragment extends Fragment implements View.OnClickListener, ExerciseOptionsAdapter.OnOptionClickListener {
    private MoreOptionsListener listener;

    /**
     * Shared by the three load methods and handed to the adapter by reference, so its order is the
     * on-screen order.
     */
    private List<ExerciseOption> options = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_switch_more_options, container, false);
        view.findViewById(R.id.btn_cross).setOnClickListener(this);
        RecyclerView recycler = (RecyclerView) view.findViewById(R.id.rv_list);
        // The field survives across onCreateView calls, so it is emptied first; without this every
        // section would appear again.
        options.clear();
        loadSkillOptions();
        loadRevisionOptions();
        loadGameOptions();
        // Runs after all three loads so the adapter receives the finished list.
        setupRecycler(recycler);
        return view;
    }

    private void setupRecycler(RecyclerView recycler) {
        ExerciseOptionsAdapter adapter = new ExerciseOptionsAdapter(options);
        recycler.setAdapter(adapter);
        recycler.addItemDecoration(new SpacingItemDecoration());
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // Set right after the adapter is built and before any row can be tapped, since each option
        // row's click calls this listener.
        adapter.setOnOptionClickListener(this);
    }

    private void loadRevisionOptions() {
        // Built in a local list that shadows the field, so the header can be inserted at index 0
        // before the section is appended to the field.
        List<ExerciseOption> options = new ArrayList<>();
        boolean gl_end = AppPreferences.getPreferences(getContext())
                .getBoolean("GRAMMAR_LEVELS_END", false);
        if (!gl_end && AppPreferences.getPreferences(getContext())
                .getBoolean("GRAMMAR_UNLOCKED", false)) {
            options.add(new ExerciseOption("Grammar Revision", R.drawable.switch_grammar_rev, 16));
        }
        boolean vl_end = AppPreferences.getPreferences(getContext())
                .getBoolean("VOCAB_LEVELS_END", false);
        if (!vl_end && AppPreferences.getPreferences(getContext())
                .getBoolean("VOCAB_UNLOCKED", false)) {
            options.add(new ExerciseOption("Vocabulary Revision", R.drawable.switch_vocabulary_revision, 16));
        }
        // The completion message appears only when no revision row was added and grammar levels
        // are finished. For example, finished grammar with vocabulary still unlocked yields the
        // Vocabulary Revision row and no message.
        if (options.size() == 0 && gl_end) {
            options.add(new ExerciseOption(getString(R.string.toast_revisions), -1, 17));
        }
        options.add(0, new ExerciseOption("REVISION", -1, 15));
        this.options.addAll(options);
    }

    private void loadGameOptions() {
        List<ExerciseOption> options = new ArrayList<>(3);
        boolean cl_end = AppPreferences.getPreferences(getContext())
                .getBoolean("CONVERSATION_LEVELS_END", false);
        if (!cl_end && AppPreferences.getPreferences(getContext())
                .getBoolean("CONVERSATION_UNLOCKED", false)) {
            options.add(new ExerciseOption("Conversation", R.drawable.switch_conversation_speak, 16));
        }
        // The game row is offered only when the stored native language equals the lowercase string
        // "hindi".
        if (LanguageUtils.getNativeLanguage(getActivity()).equals("hindi")) {
            options.add(new ExerciseOption("Angrezi Bollywood", R.drawable.switch_entertainment, 16));
        }
        // As in the revision section, the message appears only when no row was added and
        // conversation levels are finished.
        if (options.size() == 0 && cl_end) {
            options.add(new ExerciseOption(getString(R.string.toast_complete), -1, 17));
        }
        options.add(0, new ExerciseOption("GAMES", -1, 15));
        this.options.addAll(options);
    }

    private void loadSkillOptions() {
        List<ExerciseOption> options = new ArrayList<>();
        boolean gl_end = AppPreferences.getPreferences(getContext())
                .getBoolean("GRAMMAR_LEVELS_END", false);
        if (!gl_end && AppPreferences.getPreferences(getContext())
                .getBoolean("GRAMMAR_UNLOCKED", false)) {
            options.add(new ExerciseOption("Grammar", R.drawable.all_grammar, 16));
        }
        boolean vl_end = AppPreferences.getPreferences(getContext())
                .getBoolean("VOCAB_LEVELS_END", false);
        if (!vl_end && AppPreferences.getPreferences(getContext())
                .getBoolean("VOCAB_UNLOCKED", false)) {
            options.add(new ExerciseOption("Vocabulary", R.drawable.all_vocabulary, 16));
        }
        boolean ra_end = AppPreferences.getPreferences(getContext())
                .getBoolean("READING_LEVELS_END", false);
        if (!ra_end && AppPreferences.getPreferences(getContext())
                .getBoolean("RA_UNLOCKED", false)) {
            options.add(new ExerciseOption("Read Aloud", R.drawable.all_read, 16));
        }

        boolean sl_end = AppPreferences.getPreferences(getContext())
                .getBoolean("STORY_RETELL_LEVELS_END", false);
        // Story retell is listed until its end flag is set, with no unlock flag checked. The two
        // rows after it are added on every call.
        if (!sl_end) {
            options.add(new ExerciseOption("Story, listen and retell", R.drawable.all_read, 16));
        }
        options.add(new ExerciseOption("Interview Preparation", R.drawable.all_read, 16));
        options.add(new ExerciseOption("Reading Comprehension", R.drawable.ic_comprehension, 16));
        if (options.size() == 0 && gl_end && vl_end) {
            options.add(new ExerciseOption(getString(R.string.toast_skills), -1, 17));
        }
        options.add(0, new ExerciseOption("SKILLS", -1, 15));
        this.options.addAll(options);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Throws when the fragment attaches if the host activity does not implement
            // MoreOptionsListener.
            listener = (MoreOptionsListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement DataCommunicator interface");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cross:
                // The close button asks the host to put ExerciseFragment back instead of closing
                // the activity.
                listener.showSkillsFragment();
                break;
        }
    }

    @Override
    public void onClick(int position, String label) {
        // Routes on the label shown in the row, not on the position; a label with no case here
        // does nothing.
        switch (label) {
            case "Conversation":
                // The host's onIntroFinished opens the conversation flow.
                listener.onIntroFinished();
                break;
            case "Grammar":
                listener.openGrammar();
                break;
            case "Vocabulary":
                listener.openVocabulary();
                break;
            case "Read Aloud":
                listener.openReadAloud();
                break;
            case "Story, listen and retell":
                listener.openStoryRetell();
                break;
            case "Grammar Revision":
                listener.openGrammarRevision();
                break;
            case "Angrezi Bollywood":
                listener.openBollywood();
                break;
            case "Vocabulary Revision":
                listener.openVocabularyRevision();
                break;
            case "Interview Preparation":
                listener.openInterview();
                break;
            case "Reading Comprehension":
                listener.openReadingComprehension();
                break;
        }
    }

    public interface MoreOptionsListener {
        void openGrammar();

        void openVocabulary();

        void openReadAloud();

        void onIntroFinished();

        void openGrammarRevision();

        void openBollywood();

        void openVocabularyRevision();

        void openReadingComprehension();

        void showSkillsFragment();

        void openInterview();

        void openStoryRetell();
    }
}

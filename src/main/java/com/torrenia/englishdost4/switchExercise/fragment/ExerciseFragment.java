/*
 * Suggests one skill exercise and one conversation to continue, using progress flags and current
 * levels stored in AppPreferences. onCreateView fills the shared items list twice, once from
 * loadSkills and once from loadConversation, and sorts it each time so the entry with the lowest
 * current level is shown. When a list is empty it shows a completion layout instead. Button taps
 * go to the host activity through ExerciseListener, which onAttach requires, and the stored
 * skillType and conversationType tell the host what to open.
 */
package com.torrenia.englishdost4.switchExercise.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.fragment.BaseFragment;
import com.torrenia.englishdost4.common.utils.AppPreferences;

import java.util.ArrayList;
import java.util.Collections;

public class ExerciseFragment extends BaseFragment implements View.OnClickListener {
    private ExerciseListener listener;
    private TextView conversationTitle;
    private TextView skillTitle;
    private ImageView skillIcon;
    private ImageView conversationIcon;
    /**
     * Defaults used if a tap arrives before showSkill or showConversation changes them: grammar
     * for the skill button, conversation for the other.
     */
    private int skillType = 0;
    private int conversationType = 3;
    /**
     * The fragment instance, and so this list, can outlive a single onCreateView call, which is
     * why it is cleared before each load.
     */
    private ArrayList<SkillLevel> items = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_switch_exercise, container, false);
        view.findViewById(R.id.btn_finish).setOnClickListener(this);
        view.findViewById(R.id.btn_conversation).setOnClickListener(this);
        view.findViewById(R.id.btn_grammar).setOnClickListener(this);
        view.findViewById(R.id.tv_more).setOnClickListener(this);
        skillIcon = (ImageView) view.findViewById(R.id.iv_skill);
        skillTitle = (TextView) view.findViewById(R.id.tv_skill);
        conversationIcon = (ImageView) view.findViewById(R.id.iv_conversation);
        conversationTitle = (TextView) view.findViewById(R.id.tv_conversation);
        items.clear();
        loadSkills();
        if (items.size() == 0) {
            view.findViewById(R.id.layout_skills).setVisibility(View.GONE);
            view.findViewById(R.id.layout_complete_grammar).setVisibility(View.VISIBLE);
        } else {
            // Sorts by level, lowest first. For example, grammar at level 3, vocabulary at 1 and
            // reading comprehension at 2 put vocabulary first, so the skill button shows and
            // starts vocabulary (type 1). Equal levels keep insertion order because
            // Collections.sort is stable.
            Collections.sort(items);
            showSkill(items.get(0).type);
        }
        // Emptied again so conversation candidates are not mixed with skills. Of the skill pass,
        // only items.get(0).type is kept, through showSkill.
        items.clear();
        loadConversation();
        if (items.size() == 0) {
            view.findViewById(R.id.layout_games).setVisibility(View.GONE);
            view.findViewById(R.id.layout_complete_conversation).setVisibility(View.VISIBLE);
        } else {
            Collections.sort(items);
            showConversation(items.get(0).type);
        }
        return view;
    }

    /**
     * Sets both the visible card and skillType from a type code. A code with no case, such as 3,
     * leaves the card and skillType unchanged.
     */
    private void showSkill(int type) {
        switch (type) {
            case 0:
                skillIcon.setImageResource(R.drawable.all_grammar);
                skillTitle.setText(getString(R.string.label_grammar_heading).toUpperCase());
                skillType = 0;
                break;
            case 1:
                skillIcon.setImageResource(R.drawable.all_vocabulary);
                skillTitle.setText(getString(R.string.label_vocabulary_heading).toUpperCase());
                skillType = 1;
                break;
            case 2:
                skillIcon.setImageResource(R.drawable.all_read);
                skillTitle.setText(getString(R.string.label_readAloud_heading).toUpperCase());
                skillType = 2;
                break;
            case 4:
                skillIcon.setImageResource(R.drawable.ic_comprehension);
                skillTitle.setText(getString(R.string.label_readingComprehension_readingTest).toUpperCase());
                skillType = 4;
                break;
        }
    }

    private void showConversation(int type) {
        switch (type) {
            case 3:
                conversationIcon.setImageResource(R.drawable.all_conversation_write);
                conversationTitle.setText(getString(R.string.label_conversation_heading).toUpperCase());
                conversationType = 3;
                break;
        }
    }

    private void loadSkills() {
        // A skill is a candidate only while its levels are not finished and it has been unlocked.
        // Its stored current level, defaulting to 0, becomes its sort key.
        boolean gl_end = AppPreferences.getPreferences(getContext())
                .getBoolean("GRAMMAR_LEVELS_END", false);
        int curr_gl = AppPreferences.getPreferences(getContext())
                .getInt("CURRENT_LEVEL", 0);
        if (!gl_end && AppPreferences.getPreferences(getContext())
                .getBoolean("GRAMMAR_UNLOCKED", false)) {
            items.add(new SkillLevel(curr_gl, 0));
        }
        boolean vl_end = AppPreferences.getPreferences(getContext())
                .getBoolean("VOCAB_LEVELS_END", false);
        int curr_vl = AppPreferences.getPreferences(getContext())
                .getInt("CURRENT_VOCAB_LEVEL", 0);
        if (!vl_end && AppPreferences.getPreferences(getContext())
                .getBoolean("VOCAB_UNLOCKED", false)) {
            items.add(new SkillLevel(curr_vl, 1));
        }
        boolean ra_end = AppPreferences.getPreferences(getContext())
                .getBoolean("READING_LEVELS_END", false);
        int curr_ra = AppPreferences.getPreferences(getContext())
                .getInt("CURRENT_READ_ALOUD_LEVEL", 0);
        if (!ra_end && AppPreferences.getPreferences(getContext())
                .getBoolean("RA_UNLOCKED", false)) {
            items.add(new SkillLevel(curr_ra, 2));
        }
        // No end or unlock flag is checked for reading comprehension here, so it is added on every
        // call.
        int curr_rc = AppPreferences.getPreferences(getContext())
                .getInt("CURRENT_READING_COMPREHENSION_LEVEL", 0);
        items.add(new SkillLevel(curr_rc, 4));
    }

    private void loadConversation() {
        boolean conv_end = AppPreferences.getPreferences(getContext())
                .getBoolean("CONVERSATION_LEVELS_END", false);
        int curr_cl = AppPreferences.getPreferences(getContext())
                .getInt("CURRENT_CONVERSATION_LEVEL", 0);
        // Conversation is the only candidate, so this list holds at most one entry.
        if (!conv_end && AppPreferences.getPreferences(getContext())
                .getBoolean("CONVERSATION_UNLOCKED", false))
            items.add(new SkillLevel(curr_cl, 3));
    }

    @Override
    public void onClick(View view) {
        // Each button forwards to the host. The skill and conversation buttons pass the type
        // picked in onCreateView.
        switch (view.getId()) {
            case R.id.tv_more:
                listener.showMoreOptions();
                break;
            case R.id.btn_finish:
                listener.finishExercise();
                break;
            case R.id.btn_grammar:
                listener.startSkill(skillType);
                break;
            case R.id.btn_conversation:
                listener.startConversation(conversationType);
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Throws ClassCastException as soon as the fragment attaches if the host activity does
            // not implement ExerciseListener, rather than failing on the first tap.
            listener = (ExerciseListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " Must implement interface DataCommunicator");
        }
    }

    public interface ExerciseListener {
        void startConversation(int type);

        void startSkill(int type);

        void showMoreOptions();

        void finishExercise();
    }

    // Orders exercises by current level, lowest first
    private static class SkillLevel implements Comparable {
        public int type;
        public int level;

        @Override
        public int compareTo(Object other) {
            return compareLevel((SkillLevel) other);
        }

        /**
         * Takes the level first and the type second, so callers pass (currentLevel, typeCode).
         */
        public SkillLevel(int level, int type) {
            this.level = level;
            this.type = type;
        }

        public int compareLevel(SkillLevel other) {
            // Subtraction gives a negative, zero or positive result. For levels 1 and 3 it returns
            // -2, which places the level-1 item first.
            return level - other.level;
        }
    }
}

/*
 * Describes one exercise type as shown to the learner, with its id, display name, progress, status
 * and icon, and can be passed between Android components as a Parcelable. The constructors that
 * take a Context call setNameAndProgress, which maps the exercise id to a string resource and a
 * preference key. setProgress then combines the stored level for that key with the caller's status
 * and array length into a progress count, and it may raise the stored level as a side effect.
 * Those constructors then derive a percentage, or a COMPLETED or LOCKED status, from that count.
 */
package com.torrenia.englishdost4.common.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.utils.AppPreferences;
import com.torrenia.englishdost4.common.utils.AppUtils;

import java.util.HashMap;

@SuppressWarnings("CanBeFinal")
public class ExerciseName implements Parcelable {
    public int id;
	public String name;
    public int progress;
    public int targetLevel;
    public int diff;
    public int iconId;

    /**
     * LOCKED, UN_LOCKED and COMPLETED are values for status; the constants after them are exercise
     * type ids that setNameAndProgress matches against ord.
     */
    public static final int LOCKED           = 1;
    public static final int UN_LOCKED        = 2;
    public static final int COMPLETED        = 3;
    public static final int GRAMMAR          = 1;
    public static final int CONVERSATION     = 2;
    public static final int VOCABULARY       = 3;
    public static final int READ_ALOUD       = 4;
    public static final int GRAMMAR_REVISION = 5;
    public static final int STORY_RETELL     = 6;
    public static final int POV              = 7;
    public static final int PERIODIC_TEST    = 12;
    public static final int VOCAB_REVISION   = 8;
    public static final int INTERVIEW_PREPARATION = 9;
    public static final int READING_COMPREHENSION = 10;
    public static final int MOVIE_TRANSLATE = 11;

    /**
     * New instances start UN_LOCKED; of the constructors that take a Context, only the
     * six-argument one changes it.
     */
    public int status = UN_LOCKED;
    public boolean currentlyUnlocked;

    /**
     * English labels keyed by exercise type id, filled by an initializer block inside an anonymous
     * HashMap subclass.
     */
    public static final HashMap<Integer, String> exerciseNameStrings = new HashMap<Integer, String>()
    {
        {
            put(GRAMMAR, "Grammar");
            put(CONVERSATION, "Conversation");
            put(VOCABULARY, "Vocabulary");
            put(READ_ALOUD, "Read Aloud");
            put(GRAMMAR_REVISION, "Grammar Revision");
            put(STORY_RETELL, "Story Retell");
            put(POV, "Point Of View");
            put(PERIODIC_TEST, "Periodic Test");
            put(VOCAB_REVISION, "Vocab Revision");
            put(INTERVIEW_PREPARATION, "Interview Preparation");
            put(READING_COMPREHENSION, "Reading Comprehension");
            put(MOVIE_TRANSLATE, "Movie Translate");
        }
    };

    /**
     * Builds a bare entry with only name and progress set; every other field keeps its default,
     * status included.
     */
    public static ExerciseName createForDetailedReport(String exercise, int progress) {
        ExerciseName result = new ExerciseName();
        result.name = exercise;
        result.progress = progress;
        return result;
    }

    public ExerciseName() { }

	/**
	 * Stores progress minus one, so a caller passing 1 ends up with 0.
	 */
	public ExerciseName(int id, String name, int progress, int diff, int iconId) {
		this.id = id;
		this.name = name;
		this.progress = progress - 1;
		this.diff = diff;
        this.iconId = iconId;
	}

    /**
     * setNameAndProgress leaves progress as a count, which is then scaled to a whole percentage of
     * arrayLength by integer division, for example 3 of 4 gives 75. An arrayLength of 0 throws
     * ArithmeticException, and an ord with no case in the switch leaves name null and progress 0.
     */
    public ExerciseName(int ord, Context context, int status, int arrayLength)
    {
        this.id = ord;
        setNameAndProgress(context, ord, status, arrayLength);

        progress = ((progress * 100) / arrayLength);
    }

    /**
     * diff holds arrayLength here. COMPLETED is set once the progress count reaches arrayLength,
     * and the free-ladder check runs afterwards, so LOCKED overrides COMPLETED.
     */
    public ExerciseName(Context context, int ord, int status, int arrayLength, int iconId,
                        boolean isUnlocked)
    {
        this.id = ord;
        this.iconId = iconId;
        this.diff = arrayLength;
        currentlyUnlocked = isUnlocked;
        setNameAndProgress(context, ord, status, arrayLength);

        if(progress >= arrayLength)
        {
            this.status = COMPLETED;
        }

        if(AppUtils.isFreeLadderExhausted(context))
        {
            this.status = LOCKED;
        }
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; the boolean travels as one
     * byte, where nonzero means true.
     */
    protected ExerciseName(Parcel in) {
        id = in.readInt();
        name = in.readString();
        progress = in.readInt();
        targetLevel = in.readInt();
        diff = in.readInt();
        iconId = in.readInt();
        status = in.readInt();
        currentlyUnlocked = in.readByte() != 0;
    }

    public static final Creator<ExerciseName> CREATOR = new Creator<ExerciseName>() {
        @Override
        public ExerciseName createFromParcel(Parcel in) {
            return new ExerciseName(in);
        }

        @Override
        public ExerciseName[] newArray(int size) {
            return new ExerciseName[size];
        }
    };

    /**
     * Ids with no case here (VOCAB_REVISION, INTERVIEW_PREPARATION, READING_COMPREHENSION,
     * MOVIE_TRANSLATE) leave name and progress unchanged.
     */
    public void setNameAndProgress(Context context, int ord, int status, int arrayLength){
        switch(ord)
        {
            case GRAMMAR:
                this.name = context.getString(R.string.label_grammar_heading);
                setProgress(context, "CURRENT_LEVEL", status, arrayLength);
                break;
            case CONVERSATION:
                this.name = context.getString(R.string.label_conversation_heading);
                setProgress(context, "CURRENT_CONVERSATION_LEVEL", status, arrayLength);
                break;
            case VOCABULARY:
                this.name = context.getString(R.string.label_vocabulary_heading);
                setProgress(context, "CURRENT_VOCAB_LEVEL", status, arrayLength);
                break;
            case READ_ALOUD:
                this.name = context.getString(R.string.label_readAloud_heading);
                setProgress(context, "CURRENT_READ_ALOUD_LEVEL", status, arrayLength);
                break;
            case GRAMMAR_REVISION:
                this.name =  context.getString(R.string.label_grammarRevision_heading);
                setProgress(context, "CURRENT_GRAMMAR_REVISION_LEVEL", status,
                        arrayLength);
                break;
            case STORY_RETELL:
                this.name =  context.getString(R.string.label_storyRetell_heading);
                setProgress(context, "CURRENT_STORY_RETELL_LEVEL", status,
                        arrayLength);
                break;
            case POV:
                this.name =  context.getString(R.string.label_youPointOfView_heading);
                setProgress(context, "CURRENT_POV_LEVEL", status,
                        arrayLength);
                break;
            case PERIODIC_TEST:
                this.name =  context.getString(R.string.doThis_englishTest);
                setProgress(context, "PERIODIC_TEST_GRAMMAR_LEVEL", status,
                        arrayLength);
                break;
        }
    }

    /**
     * The stored level is 1-based, so level = stored - 1, and progress = arrayLength - (status -
     * level), floored at 0. If level is below status - arrayLength, the preference is first raised
     * to that floor plus one, which makes progress 0. Example with status 10 and arrayLength 4:
     * stored 8 gives level 7 and progress 1, while stored 3 gives level 2, which is below 6, so 7
     * is stored and progress is 0. Progress exceeds arrayLength when level is above status.
     */
    private void setProgress(Context context, String level_pref, int status, int arrayLength)
    {
        SharedPreferences preferences = AppPreferences.getPreferences(context);
        int level = preferences.getInt(level_pref, 1) - 1;
        int minLevel = status - arrayLength;
        if (level < minLevel) {
            // apply writes the raised level asynchronously; the local level is set as well, so
            // this call uses the new value at once.
            preferences.edit().putInt(level_pref, minLevel+1).apply();
            level = minLevel;
        }
        progress = status - level;
        progress = arrayLength - progress;
        progress = Math.max(0, progress);
    }

    @Override
    public String toString() {
        return "ExerciseName{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", progress=" + progress +
                ", targetLevel=" + targetLevel +
                ", diff=" + diff +
                ", iconId=" + iconId +
                ", status=" + status +
                ", currentlyUnlocked=" + currentlyUnlocked +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(progress);
        dest.writeInt(targetLevel);
        dest.writeInt(diff);
        dest.writeInt(iconId);
        dest.writeInt(status);
        // currentlyUnlocked is written as a 1 or 0 byte; the write order must match the read order
        // in the Parcel constructor.
        dest.writeByte((byte) (currentlyUnlocked ? 1 : 0));
    }
}

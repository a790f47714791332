/*
 * Presents a sequence of fill-in-the-blanks exercises. Option words sit in one FlowLayout and the
 * sentence with blanks in another, while RemedialButtonAnimator moves the words and checks
 * answers. The exercise data comes from static lists on RemedialHost, which must be filled before
 * the activity is created, and index selects the current item in them. A correct pick reveals the
 * continue control; a wrong one shakes, turns red and returns to the options.
 */
package com.torrenia.englishdost4.skills.grammar.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.fragment.BaseFragment;
import com.torrenia.englishdost4.common.utils.AppUtils;
import com.torrenia.englishdost4.skills.grammar.remedial.RemedialButtonAnimator;
import com.torrenia.englishdost4.skills.grammar.db.GrammarRemedialNativePractice;
import com.torrenia.englishdost4.skills.grammar.db.GrammarRemedialPractice;
import com.torrenia.englishdostlib.views.FlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Fill-in-the-blanks practice that walks through RemedialHost.practices by index and
 * reports the score when the last one is continued past.
 */
public class GrammarRemedialFragment extends BaseFragment implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {

  /**
   * Position in RemedialHost.practices and, when that list is non-empty, in nativePractices; it
   * starts at 0 and only the continue control advances it.
   */
  protected int index = 0;
  private TextView questionView;
  private FlowLayout blanksLayout;
  private FlowLayout optionsLayout;
  private View continueLayout;
  private TextView continueText;
  RemedialButtonAnimator practiceHelper;
  /**
   * Set only through setPracticeLevel and passed unchanged to onRemedialFinished; answering does
   * not change it.
   */
  public int score;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    practiceHelper = new RemedialButtonAnimator();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fragment_grammar_remedial, container, false);
    applyStatusBarColor(R.color.colorCyanStatusBar);
    return v;
  }


  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Views are bound and the first practice shown only when the BaseFragment check canContinue
    // passes.
    if (canContinue())
      bindViews();
  }

  /**
   * Measured height of the continue control, recorded once by onGlobalLayout.
   */
  int continueHeight;

  private void bindViews() {
    // The views are looked up on the activity, not on this fragment's root view, so they must be
    // reachable in the activity hierarchy by the time onActivityCreated runs.
    questionView = (TextView) getActivity().findViewById(R.id.questionText);
    blanksLayout = (FlowLayout) getActivity().findViewById(R.id.questionWithBlanks);
    optionsLayout = (FlowLayout) getActivity().findViewById(R.id.optionWords);
    continueText = (TextView) getActivity().findViewById(R.id.tv_grammar_remedial_continue);
    continueText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.all_arrow_forward_black_24dp, 0);
    continueLayout = getActivity().findViewById(R.id.fl_grammar_remedial_continue);
    // Registered before the first practice is shown, so the continue control's height is captured
    // on the first layout pass.
    continueLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);
    continueLayout.setOnClickListener(this);

    showPractice();
  }

  private void showPractice() {
    List<GrammarRemedialNativePractice> nativePractices = RemedialHost.nativePractices;
    // An empty nativePractices leaves the question text unchanged. A non-empty one needs at least
    // index+1 entries, like practices.
    if (nativePractices.size() > 0) {
      questionView.setText(nativePractices.get(index).sentence);
    }

    GrammarRemedialPractice grammarRemedialPractice = RemedialHost.practices.get(index);
    // The comma-separated words field becomes the option buttons, all sharing answerClickListener,
    // while the helper builds the blank slots from the same practice.
    optionsLayout.addItems(RemedialButtonAnimator.createOptionButtons(AppUtils.splitCommaList(grammarRemedialPractice.words), answerClickListener));
    blanksLayout.addItems(practiceHelper.prepareLayouts(grammarRemedialPractice));
    blanksLayout.requestLayout();
  }

  private View.OnClickListener returnWordListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // Sends the clicked item's inner button back to the options row and hides continue until a
      // correct word is placed again.
      Button button = (Button) v.findViewById(R.id.button);
      practiceHelper.moveFromBlank(button, answerClickListener, blanksLayout, optionsLayout);
      practiceHelper.hideButton(continueLayout);
    }
  };

  private View.OnClickListener answerClickListener = new Button.OnClickListener() {
    @Override
    public void onClick(View view) {
      final Button button = (Button) view;
      // A wrong word still moves into the blank, but with the shake animation. onStart turns it
      // red, and onEnd sends it back to the options and hides continue.
      if (!practiceHelper.isCorrect(button)) {
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
        FlowLayout.FlowItem.ItemAnimationListener ItemAnimationListener = new FlowLayout.FlowItem.ItemAnimationListener() {
          @Override
          public void onStart(Button view) {
            view.setBackgroundResource(R.drawable.shape_btn_red);
          }

          @Override
          public void onEnd(Integer animation, Button button) {
            practiceHelper.moveFromBlank(button, answerClickListener, blanksLayout, optionsLayout);
            practiceHelper.hideButton(continueLayout);
          }
        };
        practiceHelper.moveToBlank(button, animation, ItemAnimationListener, returnWordListener, blanksLayout, optionsLayout);
      } else {
        // A correct word moves without animation and stays in the blank, and continue appears.
        practiceHelper.moveToBlank(button, null, null, returnWordListener, blanksLayout, optionsLayout);
        practiceHelper.showButton(continueLayout);
      }
    }
  };

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.fl_grammar_remedial_continue:
        // With three practices, taps move index from 0 to 1 to 2, loading new items each time. The
        // third tap makes index 3, which reports score to the activity.
        index++;
        if (index >= RemedialHost.practices.size()) {
          ((RemedialHost) getActivity()).onRemedialFinished(score);

        } else {
          // Both rows are cleared and continue is hidden before showPractice adds the next
          // practice's words and blanks.
          optionsLayout.clearItems();
          blanksLayout.clearItems();
          practiceHelper.hideButton(continueLayout);
          showPractice();
        }
        break;
    }
  }

  @Override
  public void onGlobalLayout() {
    continueHeight = continueLayout.getHeight();
    // Removed after the first call so later layout passes do not overwrite the stored height.
    AppUtils.removeLayoutListener(continueLayout, this);
  }

  public void setPracticeLevel(int score) {
    this.score = score;
  }

  public interface RemedialHost {
    /**
     * Interface fields are implicitly public static final, so these two lists are single shared
     * instances. Their references never change, but their contents are filled and read by whatever
     * code uses RemedialHost.
     */
    List<GrammarRemedialPractice> practices = new ArrayList<>();
    List<GrammarRemedialNativePractice> nativePractices = new ArrayList<>();

    void onRemedialFinished(int score);
  }

}

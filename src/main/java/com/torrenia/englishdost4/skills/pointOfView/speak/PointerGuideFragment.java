/*
 * Guided screen for choosing pointers. After inflation the title and subtitle fade in, then four
 * intro pointer views rise into place in turn and, after a pause, slide up and left. When the
 * fourth finishes, the intro views are hidden and a horizontal pointer list built from the host's
 * count takes over with its first item selected. Checking a pointer shows a card fragment in the
 * card container: a new-pointer or an existing-pointer editor, depending on the host and the check
 * state. Those cards call back into addPointer, swipeToNext and getAnswers. The close button
 * reports the selected positions to the host activity and removes this fragment.
 */
package com.torrenia.englishdost4.skills.pointOfView.speak;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.fragment.BaseFragment;
import com.torrenia.englishdost4.common.utils.AppUtils;
import com.torrenia.englishdost4.skills.pointOfView.pointers.ItemSpacingDecoration;
import com.torrenia.englishdost4.skills.pointOfView.pointers.PointerAdapter;
import com.torrenia.englishdost4.skills.pointOfView.views.PointerLayout;
import com.torrenia.englishdost4.skills.pointOfView.views.PointerView;

public class PointerGuideFragment extends BaseFragment implements View.OnClickListener,
  PointerAdapter.PointerSelectionListener {

  PointerLayout pointerLayout;
  PointerAdapter pointerAdapter;

  TextView titleView;
  TextView subtitleView;

  PointerView pointerView1;
  PointerView pointerView2;
  PointerView pointerView3;
  PointerView pointerView4;

  ImageView pointerArrow;
  FrameLayout cardLayout;
  LinearLayout pointerWrapper;
  ScrollView scrollView;
  /**
   * Horizontal slide distance, computed when each pointer slides because it depends on the first
   * pointer's laid-out left edge.
   */
  float revealOffsetX;
  /**
   * Upward slide distance: 268 dp converted to pixels in onCreate.
   */
  float revealOffsetY;
  ImageView closeButton;

  private PointerGuideHost host;

  public interface PointerGuideHost {

    void onPointersChosen(Integer[] pointers);

    boolean isPointerFilled(int i);

    int getPointerCount();
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    applyStatusBarColor(R.color.colorBlueBg);
    revealOffsetY = AppUtils.dpToPx(268, getContext());
  }

  /**
   * The host cast and the list setup wait for the activity, because the list adapter needs the
   * host's pointer count.
   */
  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    if (canContinue()) {
      host = (PointerGuideHost) getActivity();
      setupPointerList();
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
    Bundle savedInstanceState) {
    scrollView = (ScrollView) inflater.inflate(R.layout.fragment_pov_guide_intro, container, false);
    bindViews(scrollView);
    closeButton.setOnClickListener(this);
    scrollToBottom();
    return scrollView;
  }

  /**
   * The listener is never removed, so every later layout pass also scrolls the view back to the
   * bottom.
   */
  private void scrollToBottom() {
    scrollView.getViewTreeObserver()
      .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override public void onGlobalLayout() {
          scrollView.fullScroll(View.FOCUS_DOWN);
        }
      });
  }

  /**
   * Change animations are switched off so that rebinding an item, such as when its selection
   * changes, redraws it in place rather than cross-fading. The cast assumes the list keeps its
   * default item animator.
   */
  private void setupPointerList() {
    pointerLayout.setLayoutManager(
      new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    pointerAdapter = new PointerAdapter(host.getPointerCount(), this);
    pointerLayout.setAdapter(pointerAdapter);
    pointerLayout.addItemDecoration(new ItemSpacingDecoration());
    ((SimpleItemAnimator) pointerLayout.getItemAnimator())
      .setSupportsChangeAnimations(false);
  }

  private void bindViews(View root) {
    titleView = (TextView) root.findViewById(R.id.tv_pov_guide_title);
    subtitleView = (TextView) root.findViewById(R.id.tv_pov_guide_subtitle);

    pointerView1 = (PointerView) root.findViewById(R.id.tv_pov_guide_pointer1);
    pointerView2 = (PointerView) root.findViewById(R.id.tv_pov_guide_pointer2);
    pointerView3 = (PointerView) root.findViewById(R.id.tv_pov_guide_pointer3);
    pointerView4 = (PointerView) root.findViewById(R.id.tv_pov_guide_pointer4);
    cardLayout = (FrameLayout) root.findViewById(R.id.ll_pointer_card_layout);
    pointerWrapper = (LinearLayout) root.findViewById(R.id.ll_pointer_wrapper);
    pointerLayout = (PointerLayout) root.findViewById(R.id.rv_up_pointer_layout);
    pointerArrow = (ImageView) root.findViewById(R.id.iv_pointer_arrow);
    closeButton = (ImageView) root.findViewById(R.id.iv_pov_guide_cross);
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    ObjectAnimator fadeInTitle =
      ObjectAnimator.ofFloat(titleView, "alpha", 1);
    ObjectAnimator fadeInSubtitle =
      ObjectAnimator.ofFloat(subtitleView, "alpha", 1);

    AnimatorSet animatorSet = new AnimatorSet();
    // The set's 300 ms duration applies to each child, so the title fades over the first 300 ms
    // and the subtitle over the next 300.
    animatorSet.playSequentially(fadeInTitle,fadeInSubtitle);
    animatorSet.setDuration(300).start();

    int pointerDelayStart = 300;
    startPointerReveals(pointerDelayStart);
  }

  /**
   * Each pointer waits for its own first layout. With the default start of 300, the four pointers
   * begin rising after 300, 500, 700 and 900 ms respectively.
   */
  private void startPointerReveals(int delay) {
    pointerView1.getViewTreeObserver()
      .addOnGlobalLayoutListener(new PointerRevealListener(pointerView1, delay));
    pointerView2.getViewTreeObserver()
      .addOnGlobalLayoutListener(new PointerRevealListener(pointerView2, delay + 200));
    pointerView3.getViewTreeObserver()
      .addOnGlobalLayoutListener(new PointerRevealListener(pointerView3, delay + 400));
    pointerView4.getViewTreeObserver()
      .addOnGlobalLayoutListener(new PointerRevealListener(pointerView4, delay + 600));
  }

  /**
   * Called once the fourth intro pointer has slid away; it selects the first list item before
   * hiding the intro views.
   */
  private void showPointerList() {
    pointerLayout.setVisibility(View.VISIBLE);
    ((PointerAdapter) pointerLayout.getAdapter()).selectItem(0);
    pointerWrapper.setVisibility(View.GONE);
  }


  @Override public void onPointerChecked(PointerView pointer, boolean isChecked) {
    showPointerCard(pointer, isChecked);
    cardLayout.setAlpha(0f);
    cardLayout.setVisibility(View.VISIBLE);
    // Places the arrow half a pointer width (integer division) left of the pointer's x; a pointer
    // at x 200 with width 80 puts the arrow at 160.
    pointerArrow.setX(pointer.getX() - (pointer.getWidth() / 2));

    cardLayout.animate()
      .alpha(1f)
      .setDuration(800)
      .setInterpolator(new FastOutSlowInInterpolator())
      .setListener(null);
  }

  private void showPointerCard(PointerView pointer, boolean isChecked) {
    // The filled check uses the list's current scroll position, not the tapped pointer's position.
    // A filled pointer opens the new-pointer card with arguments, which puts it in edit mode. An
    // unfilled checked pointer opens a blank new-pointer card, and an unfilled unchecked one opens
    // the existing-pointer card.
    int filledId = pointerLayout.getCurrentScrollPosition();
    if (host.isPointerFilled(filledId)) {
      startFragment(
        NewPointerFragment.newInstance(getPointerPosition(pointer), isCurrentPointer(pointer)),
        R.id.cv_pointer_card);
    } else if (isChecked) {
      startFragment(new NewPointerFragment(), R.id.cv_pointer_card);
    } else {
      startFragment(
        OldPointerFragment.newInstance(getPointerPosition(pointer), isCurrentPointer(pointer)),
        R.id.cv_pointer_card);
    }
  }

  /**
   * True only for the last item: with four items, the child at adapter position 3 has pointer
   * position 4, which equals the count.
   */
  private boolean isCurrentPointer(PointerView pointer) {
    return getPointerPosition(pointer) == pointerAdapter.getItemCount();
  }

  /**
   * Converts the zero-based adapter position to the one-based id the cards use. A view not bound
   * to a position gives 0, since RecyclerView reports -1.
   */
  private int getPointerPosition(View view) {
    return pointerLayout.getChildAdapterPosition(view) + 1;
  }

  /**
   * Appends an item and selects the new last one; the cards' add buttons call this.
   */
  public void addPointer() {
    pointerAdapter.addItem();
    selectPointer(pointerLayout.getAdapter()
      .getItemCount() - 1);
  }

  public void swipeToNext() {
    // Used by the Next buttons of non-last cards. The events are null, and only a horizontal
    // velocity of -100 is given.
    pointerLayout.onFling(null, null, -100, 0);
  }

  private void selectPointer(final int position) {
    pointerLayout.scrollToPosition(position);
    pointerLayout.advance();

    // Select the item once the scroll has been applied
    pointerLayout.post(new Runnable() {
      @Override public void run() {
        pointerAdapter.selectItem(position);
      }
    });
  }

  /**
   * Only the close button uses this listener. The selection is handed over before the fragment is
   * removed, and commitNow removes it synchronously.
   */
  @Override public void onClick(View v) {
    host.onPointersChosen(pointerAdapter.getSelectedPositions());
    getActivity().getSupportFragmentManager().beginTransaction().remove(this).commitNow();
  }

  /**
   * Read by the card fragments when the last card submits.
   */
  public Integer[] getAnswers() {
    return pointerAdapter.getSelectedPositions();
  }

  /**
   * Runs once per pointer: on the first layout it starts the delayed rise, schedules the slide and
   * unregisters itself.
   */
  private class PointerRevealListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final PointerView pointerView;
    private final int delay;

    private PointerRevealListener(PointerView pointerView, int delay) {
      this.pointerView = pointerView;
      this.delay = delay;
    }

    @Override public void onGlobalLayout() {
      fadeIn();
      // The 2000 ms is counted from the layout callback, not from the end of the rise. The fourth
      // pointer starts rising at 900 ms and finishes at 1900 ms, just before it slides. The
      // activity check skips the slide if the fragment has been detached by then.
      pointerView.postDelayed(new Runnable() {
        @Override public void run() {
          if (getActivity() != null) {
            slideAway();
          }
        }
      }, 2000L);

      AppUtils.removeLayoutListener(pointerView, this);
    }

    /**
     * Every pointer's slide fades the title and subtitle again, which changes nothing once they
     * are at zero. The translation targets are absolute, so each pointer ends 268 dp up and
     * revealOffsetX left of its laid-out position.
     */
    private void slideAway() {
      revealOffsetX =
        pointerView1.getLeft() - getResources().getDimensionPixelOffset(R.dimen.spacing_60dp);
      titleView.animate()
        .alpha(0)
        .setDuration(800)
        .setInterpolator(new FastOutSlowInInterpolator());
      subtitleView.animate()
        .alpha(0)
        .setDuration(800)
        .setInterpolator(new FastOutSlowInInterpolator());
      pointerView.animate()
        .translationY(-revealOffsetY)
        .translationX(-revealOffsetX)
        .setDuration(1000)
        .setInterpolator(new FastOutSlowInInterpolator())
        .setListener(new AnimatorListenerAdapter() {
          @Override public void onAnimationEnd(Animator animation) {
            // Only the fourth pointer's animation end switches the screen to the list.
            if (pointerView == pointerView4) {
              showPointerList();
            }
          }
        });
    }

    private void fadeIn() {
      // Starts each pointer 294 dp below its place and invisible, then animates it back up by the
      // same amount while fading it in, ending at zero translation.
      float ytranslateValue = AppUtils.dpToPx(294, getContext());
      pointerView.setTranslationY(ytranslateValue);
      pointerView.setAlpha(0f);
      pointerView.setVisibility(View.VISIBLE);
      pointerView.animate()
        .setStartDelay(delay)
        .setInterpolator(new FastOutSlowInInterpolator())
        .alpha(1f)
        .setDuration(1000)
        .translationYBy(-ytranslateValue);
    }
  }
}

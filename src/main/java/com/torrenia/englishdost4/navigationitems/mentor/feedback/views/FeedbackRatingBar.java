/*
 * A horizontal row of five clickable star images used as a rating input. Clicking a star stores
 * its position, then updateStars fills every star up to it, empties the rest and notifies an
 * optional listener; setRating takes the same route from code. The rating is the stored zero-based
 * index plus one.
 */
package com.torrenia.englishdost4.navigationitems.mentor.feedback.views;

import android.content.Context;
import android.support.v7.app.AppCompatDelegate;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torrenia.englishdost4.R;

import java.util.ArrayList;
import java.util.List;

public class FeedbackRatingBar extends LinearLayout implements View.OnClickListener {

    static {
        // Lets the vector drawables used for the stars load from resources on older platform
        // versions; runs once when the class is loaded.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    List<ImageView> starViews;
    /**
     * Zero-based index of the last filled star; it starts at 0, so getRating reports 1 before any
     * click.
     */
    int selectedIndex = 0;
    boolean touched = false;
    RatingListener ratingListener;
    /**
     * Read only by the constructor loop, so changing it after construction adds or removes no
     * stars.
     */
    int starCount = 5;

    public FeedbackRatingBar(Context context) {
        this(context, null);
    }

    public FeedbackRatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedbackRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        starViews = new ArrayList<>();

        setOrientation(LinearLayout.HORIZONTAL);

        // Stars are added in order, so each star's index in starViews matches its child position,
        // which updateStars relies on when it walks children by index.
        for (int i = 0; i < starCount; i++) {
            final ImageView starView = createStarView(getContext());
            starViews.add(starView);
            addView(starView);
            setStarLayoutParams(starView);
            starView.setOnClickListener(this);
        }
    }

    private void setStarLayoutParams(ImageView starView) {
        // Weight 1 on every star shares the row's spare width evenly between them.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                .WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        starView.setLayoutParams(layoutParams);
    }

    private ImageView createStarView(Context context) {
        ImageView star = new ImageView(context);
        star.setImageResource(R.drawable.feedback_star);
        return star;
    }

    @Override
    public void onClick(View v) {
        ImageView starClicked = (ImageView) v;
        // indexOf finds the star because this listener is set only on stars held in starViews;
        // clicking the third star gives index 2 and a rating of 3.
        selectedIndex = starViews.indexOf(starClicked);
        this.updateStars();
    }

    private void updateStars() {
        // Example: selectedIndex 2 fills children 0, 1 and 2, and the second loop empties children
        // 3 and 4.
        for (int i = 0; i <= selectedIndex; i++) {
            ImageView starView = (ImageView) this.getChildAt(i);
            starView.setImageResource(R.drawable.feedback_star_filled);
        }

        for (int i = selectedIndex + 1; i < this.getChildCount(); i++) {
            ImageView starView = (ImageView) this.getChildAt(i);
            starView.setImageResource(R.drawable.feedback_star);
        }

        // The listener fires for user clicks and for setRating calls alike.
        if (ratingListener != null) {
            ratingListener.onRatingChanged();
        }
    }

    public int getRating() {
        return selectedIndex + 1;
    }

    public void setRating(int rating) {
        // setRating(4) stores index 3, which fills four stars.
        selectedIndex = rating - 1;
        this.updateStars();
    }

    public void setOnRatingCallback(RatingListener ratingListener) {
        this.ratingListener = ratingListener;
    }

    /**
     * Signals only that the rating changed; the new value is read through getRating.
     */
    public interface RatingListener {
        void onRatingChanged();
    }
}

/*
 * Builds list views for two card layouts: plain grammar cards showing a GrammarActivityTinder
 * sentence, and revision cards that rebuild a GrammarRevision sentence word by word with its
 * blanks filled in. The layout id given to the constructor picks both the view holder made in
 * getView and the bind method chosen in bindItem, so every item must match that layout's type.
 */
package com.torrenia.englishdost4.skills.grammar.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.customviews.WrapLayout;
import com.torrenia.englishdost4.revision.grammarRevision.db.GrammarRevision;
import com.torrenia.englishdost4.skills.grammar.db.GrammarActivityTinder;
import com.torrenia.englishdostlib.views.CustomTextView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GrammarCardAdapter extends BaseAdapter
{

	private int layoutId;
	// List of items to display
	private List items;
	private LayoutInflater inflater;

	Context context;
	/**
	 * Answer and alternative lists from the revision item bound most recently, indexed by blank
	 * number in addBlank.
	 */
	String[] blankAnswers;
	String[] blankAlternatives;

	public GrammarCardAdapter(Context context, List items,
							  int cardLayoutId) {
		this.context = context;
		this.items = items;
		this.layoutId = cardLayoutId;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	/**
	 * Needs the card's tag to hold a GrammarCardHolder, as getView sets for the grammar layout;
	 * the feedback icon is hidden on each bind.
	 */
	public static void bindCardView(View card, Object o) {
		GrammarCardHolder holder = (GrammarCardHolder) card.getTag();
		GrammarActivityTinder cardContent = (GrammarActivityTinder)o;
		holder.content.setText(cardContent.sentence);
		holder.feedbackIcon.setVisibility(View.INVISIBLE);

	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int i) {
		return items.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View card, ViewGroup parent) {
		// Grammar cards reuse a recycled view and its holder. Revision cards are inflated fresh
		// each time, since bindRevisionItem only appends word and blank views to the layout and a
		// reused card would keep the old ones.
		if (card == null && layoutId == R.layout.card_grammar) {
			card = inflater.inflate(layoutId, parent, false);
			card.setTag(new GrammarCardHolder(card));
		} else if (layoutId == R.layout.card_grammar_revision) {
			card = inflater.inflate(layoutId, parent, false);
			card.setTag(new GrammarRevisionHolder(card));
		}
		bindItem(card, position);
		return card;
	}

	private void bindItem(View card, int position)
	{
		switch (layoutId) {
			case R.layout.card_grammar:
				bindCardView(card, items.get(position));
				break;
			case R.layout.card_grammar_revision:
				bindRevisionItem(card, items.get(position));
				break;

		}
	}

	private void bindRevisionItem(View card, Object o) {
		GrammarRevision grammarRevision = (GrammarRevision) o;
		GrammarRevisionHolder holder = (GrammarRevisionHolder) card.getTag();
		holder.textContent.setText(grammarRevision.note);
		holder.feedbackIcon.setVisibility(View.INVISIBLE);

		// Blank positions are comma-separated 1-based word indexes, converted here to 0-based.
		String[] tokens = grammarRevision.sentence.split(" ");
		String[] blanks = grammarRevision.blankPositions.split(",");

		// positions in the sheet are 1-based
		Set<Integer> blankPositions = new HashSet<>();
		for (String item : blanks) {
			blankPositions.add(Integer.valueOf(item.trim()) - 1);
		}
		blankAnswers = grammarRevision.option1.split(",");
		blankAlternatives = grammarRevision.option2.split(",");

		int missingWordEntry = 0;
		for (int j = 0; j < tokens.length; j++) {
			if (!blankPositions.contains(j)) {
				addWordView(tokens[j], holder.questionLayout);
			} else if (!blankPositions.contains(j - 1)) {
				addBlank(missingWordEntry, holder, missingWordEntry);
				missingWordEntry++;
			}
		}
	}



	private void addBlank(int index, GrammarRevisionHolder holder, int i) {

		// The blank shows the longer of answer and alternative after trimming; when they are the
		// same length the answer is shown.
		String answer = (blankAnswers[i].trim().length() >=
				blankAlternatives[i].trim().length()) ? blankAnswers[i] : blankAlternatives[i];

		View grammarView = inflater.inflate(
				R.layout.blank_layout_grammar_revision, holder.questionLayout, false);
		// The blank number is stored as the view's tag.
		grammarView.setTag(index);
		TextView textView = ((TextView) grammarView.findViewById(R.id.tv_blank));
		textView.setText(answer.trim());

		holder.questionLayout.addView(grammarView);


	}

	private void addWordView(String token, WrapLayout constraintLayout) {
			CustomTextView splitWordView = (CustomTextView) inflater.inflate(
					R.layout.grammar_revision_wrap_layout, constraintLayout, false);
			splitWordView.setText(token);
			constraintLayout.addView(splitWordView);
	}


	public static class GrammarRevisionHolder {
		private TextView textContent;
		private WrapLayout questionLayout;


		private ImageView feedbackIcon;

		public GrammarRevisionHolder(View view) {
			textContent = ((TextView) view.findViewById(R.id.grammar_rev_text_content));
			questionLayout = (WrapLayout) view.findViewById(R.id.grammar_revision_layout_question);
			feedbackIcon = ((ImageView) view.findViewById(R.id.iv_feedback));

		}


	}

	public static class GrammarCardHolder {
		private TextView content;


		private ImageView feedbackIcon;

		public GrammarCardHolder(View view) {
			content = ((TextView) view.findViewById(R.id.textView_content));

			feedbackIcon = ((ImageView) view.findViewById(R.id.iv_feedback));

		}


	}
}

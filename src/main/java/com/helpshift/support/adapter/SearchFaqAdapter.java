/*
 * Shows FAQ search results in a RecyclerView as one text row per FAQ, followed by a single footer
 * row that is always last. getItemCount adds one to the FAQ count and isFooterPosition picks the
 * last position. getItemViewType and onBindViewHolder both branch on that test, so the footer
 * layout and its holder stay paired. Each FAQ row highlights the FAQ's stored search terms in its
 * title with background spans, tags the view with the FAQ id and routes clicks to the FAQ
 * listener. The footer shows either a contact button or a no-FAQs message, depending on the search
 * footer feature flag and whether any FAQs are present.
 */
package com.helpshift.support.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.helpshift.R;
import com.helpshift.util.ThemeUtils;
import com.helpshift.support.Faq;
import com.helpshift.support.SearchConfig;
import com.helpshift.support.util.TextNormalizer;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

public class SearchFaqAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The search text as typed; it is used only to fill the no-results message in the footer.
     */
    private final String query;
    private List<Faq> faqs;
    private View.OnClickListener onFaqClickListener;
    private View.OnClickListener onFooterClickListener;
    /**
     * When true the footer button is relabelled with the chat string; when false it keeps the
     * label from the footer layout.
     */
    private boolean showContactButton;

    public SearchFaqAdapter(final String query, List<Faq> faqs, View.OnClickListener onFaqClickListener, View.OnClickListener onFooterClickListener, final boolean showContactButton) {
        this.query = query;
        this.faqs = faqs;
        this.onFaqClickListener = onFaqClickListener;
        this.onFooterClickListener = onFooterClickListener;
        this.showContactButton = showContactButton;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewtype) {
        RecyclerView.ViewHolder result;
        // View type 0 is the footer and any other type is a FAQ row, matching getItemViewType, so
        // the casts in onBindViewHolder hold.
        switch(viewtype) {
            case 0 :
                LinearLayout footerView = (LinearLayout) LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.hs__search_list_footer, viewGroup, false);
                result = new SearchFooterViewHolder(footerView);
                break;
            default :
                TextView textView = (TextView) LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.hs_simple_recycler_view_item, viewGroup, false);
                result = new SearchFaqViewHolder(textView);
                break;
        }
        return result;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The footer is recognised by position rather than by holder class; with an empty list,
        // position 0 is the footer.
        if (isFooterPosition(position)) {
            bindFooter((SearchFooterViewHolder) viewHolder);
        } else {
            bindFaq((SearchFaqViewHolder) viewHolder, position);
        }
    }

    private void bindFooter(SearchFooterViewHolder viewHolder) {
        Context context = viewHolder.reportIssueButton.getContext();
        String footerText = context.getResources().getString(R.string.hs__search_footer);
        String noSearchResultsFoundText = context.getResources().getString(R.string.hs__no_search_results_message);
        if (SearchConfig.isEnabled(SearchConfig.SearchFeature.SEARCH_FOOTER)) {
            // A count of 1 means only the footer exists, so the FAQ list is empty.
            if (getItemCount() == 1) {
                // Replaces the first match of the pattern query in the message with the search
                // text in double quotes; quoteReplacement keeps any dollar sign or backslash in
                // the text literal. For a query of abc, the match becomes a leading space followed
                // by abc in double quotes.
                noSearchResultsFoundText = noSearchResultsFoundText.replaceFirst("query", Matcher.quoteReplacement(" \"" + query + "\""));
                viewHolder.hintText.setText(noSearchResultsFoundText);
            } else {
                viewHolder.hintText.setText(footerText);
            }
            viewHolder.layout.setVisibility(View.VISIBLE);
            viewHolder.noFaqsView.setVisibility(View.GONE);

            if(showContactButton){
                viewHolder.reportIssueButton.setText(R.string.hs__chat_btn);
            }

            viewHolder.reportIssueButton.setOnClickListener(onFooterClickListener);
        } else {
            // With the footer feature off, the contact area is hidden and the no-FAQs message
            // appears only when the list is empty.
            viewHolder.layout.setVisibility(View.GONE);
            if (getItemCount() == 1) {
                viewHolder.noFaqsView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.noFaqsView.setVisibility(View.GONE);
            }
        }
    }

    private void bindFaq(SearchFaqViewHolder viewHolder, int position) {
        // The position indexes faqs directly because FAQ rows occupy positions 0 to size minus 1,
        // ahead of the footer.
        Faq faq = faqs.get(position);
        List<String> searchTerms = faq.getSearchTerms();
        String title = faq.getTitle();

        // Highlighting runs only when the FAQ carries at least one search term; otherwise the
        // title is shown plain.
        if (searchTerms != null && searchTerms.size() > 0) {
            int highlightColor = ThemeUtils.getThemeColor(viewHolder.textView.getContext(), R.attr.hs__searchHighlightColor);
            SpannableString titleWithHighlights = new SpannableString(title);

            // If normalizing the title changes nothing, indices in the lowercased title line up
            // with the original, so spans can use the match indices directly.
            if (title.equals(TextNormalizer.normalize(title))) {
                title = title.toLowerCase();

                for (String term : searchTerms) {
                    // Terms shorter than three characters are never highlighted. Each search
                    // restarts just past the previous match, so overlaps are skipped: in aaaa the
                    // term aaa is marked once, over characters 0 to 3.
                    if (term.length() >= 3) {
                        // Loop through all highlight positions and apply the spans
                        int index = TextUtils.indexOf(title, term, 0);
                        while (index >= 0) {
                            BackgroundColorSpan backgroundSpan = new BackgroundColorSpan(highlightColor);
                            titleWithHighlights.setSpan(backgroundSpan, index, index + term.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            index = TextUtils.indexOf(title, term, index + term.length());
                        }
                    }
                }
            } else {
                // Builds the normalized title one character at a time and records, for each output
                // character, the index of the original character it came from. If the character at
                // index 1 of a three-character title normalizes to two characters, the map becomes
                // 0, 1, 1, 2.
                int length = title.length();
                String normalizedTitle = "";
                // Maps each character of the normalized title back to its index in the original title
                ArrayList<Integer> normalizedToTitleMap = new ArrayList<Integer>();
                for (int i = 0; i < length; i++) {
                    char c = title.charAt(i);
                    String cString = "" + c;
                    String normalizedC = TextNormalizer.normalize(cString);
                    int noc = normalizedC.length();
                    for (int j = 0; j < noc; j++) {
                        normalizedTitle = normalizedTitle + normalizedC.charAt(j);
                        normalizedToTitleMap.add(i);
                    }
                }
                normalizedTitle = normalizedTitle.toLowerCase();

                for (String term : searchTerms) {
                    String lowerCaseTerm = term.toLowerCase();
                    if (lowerCaseTerm.length() >= 3) {
                        // Loop through all highlight positions and apply the spans
                        int index = TextUtils.indexOf(normalizedTitle, lowerCaseTerm, 0);
                        while (index >= 0) {
                            BackgroundColorSpan backgroundSpan = new BackgroundColorSpan(highlightColor);
                            // The span starts at the original index of the match's first character
                            // and ends one past the original index of its last. With the map 0, 1,
                            // 1, 2, a match at normalized index 1 of length 2 gives the
                            // end-exclusive range 1 to 2, which is original character 1 alone.
                            titleWithHighlights.setSpan(backgroundSpan, normalizedToTitleMap.get(index), normalizedToTitleMap.get(index + lowerCaseTerm.length() - 1) + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            index = TextUtils.indexOf(normalizedTitle, lowerCaseTerm, index + lowerCaseTerm.length());
                        }
                    }
                }
            }

            viewHolder.textView.setText(titleWithHighlights);
        } else {
            // Remove all spans from views that are re-used by RecyclerView
            viewHolder.textView.setText(title);
        }
        // The listener and tag are set on every bind, so a recycled view always carries the id of
        // the FAQ it currently shows.
        viewHolder.textView.setOnClickListener(onFaqClickListener);
        viewHolder.textView.setTag(faq.getId());
    }

    /**
     * A linear scan that returns the first FAQ whose id equals faqId, or null when none matches or
     * the list is null.
     */
    public Faq findFaqById(final String faqId) {
        Faq foundFaq = null;
        if (faqs != null) {
            for (Faq faq : faqs) {
                if (faq.getId().equals(faqId)) {
                    foundFaq = faq;
                    break;
                }
            }
        }
        return foundFaq;
    }

    @Override
    public int getItemViewType(int position) {
        // Footer rows are type 0 and FAQ rows are type 1.
        return isFooterPosition(position) ? 0 : 1;
    }

    @Override
    public long getItemId(int position) {
        // The footer gets the fixed id 0; FAQ rows use their id string parsed as a long.
        return isFooterPosition(position) ? 0 : Long.valueOf(faqs.get(position).getId());
    }

    @Override
    public int getItemCount() {
        // Adds one extra row for the footer, so the count is never below 1.
        return faqs.size() + 1;
    }

    private boolean isFooterPosition(int position) {
        return position == getItemCount() - 1;
    }

    /**
     * Provide a reference to the views for each data item
     * Complex data items may need more than one view per item, and
     * you provide access to all the views for a data item in a view holder
     */
    protected static class SearchFaqViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public SearchFaqViewHolder(TextView v) {
            super(v);
            this.textView = v;
        }
    }

    /**
     * Holds the footer's contact area, hint text, button and no-FAQs message, each looked up by id
     * inside the inflated footer layout.
     */
    protected static class SearchFooterViewHolder extends RecyclerView.ViewHolder {
        private Button reportIssueButton;
        private LinearLayout layout;
        private TextView hintText;
        private TextView noFaqsView;

        public SearchFooterViewHolder(LinearLayout v) {
            super(v);
            layout = (LinearLayout) v.findViewById(R.id.contact_us_view);
            hintText = (TextView) v.findViewById(R.id.contact_us_hint_text);
            reportIssueButton = (Button) v.findViewById(R.id.report_issue);
            noFaqsView = (TextView) v.findViewById(R.id.no_faqs_view);
        }
    }
}

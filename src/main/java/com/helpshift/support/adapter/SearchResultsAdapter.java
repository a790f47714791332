/*
 * Lays out FAQ search results as a header row at position 0, one row per FAQ at positions 1 to n,
 * and a footer row at position n+1. getItemCount adds two to the FAQ count, getItemViewType
 * assigns types 1, 3 and 2 to header, results and footer, and onCreateViewHolder inflates a
 * matching layout for each type. Binding dispatches on the holder class. The header is left as
 * inflated, while result rows get highlighted titles, the FAQ id as tag and the FAQ click
 * listener. The footer is shown or hidden by the search footer feature flag.
 */
package com.helpshift.support.adapter;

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

public class SearchResultsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Faq> faqs;
    private View.OnClickListener faqClickListener;
    private View.OnClickListener footerClickListener;

    public SearchResultsAdapter(List<Faq> faqs, View.OnClickListener faqClickListener, View.OnClickListener footerClickListener) {
        this.faqs = faqs;
        this.faqClickListener = faqClickListener;
        this.footerClickListener = footerClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewtype) {
        RecyclerView.ViewHolder result;
        TextView textView;
        LinearLayout footerView;
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // Type 1 is the header, type 2 the footer, and every other type, including 3, is a result
        // row.
        switch(viewtype) {
            case 1 :
                textView = (TextView) inflater.inflate(R.layout.hs__search_result_header, viewGroup, false);
                result = new SearchHeaderViewHolder(textView);
                break;
            case 2 :
                footerView = (LinearLayout) inflater.inflate(R.layout.hs__search_result_footer, viewGroup, false);
                result = new SearchResultsFooterViewHolder(footerView);
                break;
            default :
                textView = (TextView) inflater.inflate(R.layout.hs_simple_recycler_view_item, viewGroup, false);
                result = new SearchResultViewHolder(textView);
        }
        return result;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder genericViewHolder, int position) {
        // Dispatch uses the holder class, so header holders fall through both branches and are
        // never bound.
        if (genericViewHolder instanceof SearchResultsFooterViewHolder) {
            bindFooter((SearchResultsFooterViewHolder) genericViewHolder);
        } else if (genericViewHolder instanceof SearchResultViewHolder) {
            bindResult((SearchResultViewHolder) genericViewHolder, position);
        }
    }

    private void bindFooter(SearchResultsFooterViewHolder viewHolder) {
        // When the footer feature is off, the whole footer root is hidden and no listener is
        // attached.
        if (SearchConfig.isEnabled(SearchConfig.SearchFeature.SEARCH_FOOTER)) {
            viewHolder.layout.setVisibility(View.VISIBLE);
            viewHolder.sendAnywayButton.setOnClickListener(footerClickListener);
        } else {
            viewHolder.layout.setVisibility(View.GONE);
        }
    }

    private void bindResult(SearchResultViewHolder viewHolder, int position) {
        // Subtracts one because position 0 is the header; position 1 shows the first FAQ in the
        // list.
        Faq faq = faqs.get(position - 1);
        List<String> searchTerms = faq.getSearchTerms();
        String title = faq.getTitle();

        if (searchTerms != null && searchTerms.size() > 0) {
            int highlightColor = ThemeUtils.getThemeColor(viewHolder.textView.getContext(), R.attr.hs__searchHighlightColor);
            SpannableString titleWithHighlights = new SpannableString(title);

            // When normalization leaves the title unchanged, match indices in the lowercased title
            // are used directly as span bounds.
            if (title.equals(TextNormalizer.normalize(title))) {
                title = title.toLowerCase();

                for (String term : searchTerms) {
                    // Terms under three characters are skipped, and each search resumes after the
                    // previous match, so overlapping occurrences are not highlighted.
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
                // Builds a normalized copy of the title and a parallel list that gives, for each
                // of its characters, the index in the original title; one original character may
                // yield several entries.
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
                            // The span runs from the source of the match's first character through
                            // the source of its last. A match that begins or ends inside an
                            // expanded character therefore still covers that whole original
                            // character.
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
        // Set on each bind, so a recycled row always carries the listener and the id of the FAQ it
        // now shows.
        viewHolder.textView.setOnClickListener(faqClickListener);
        viewHolder.textView.setTag(faq.getId());
    }

    /**
     * Returns the first FAQ whose id equals faqId, or null if there is none or the list is null;
     * the header and footer are never returned.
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
        // With an empty list the count is 2, so position 0 is the header and position 1 the
        // footer.
        return position == 0 ? 1 : isFooterPosition(position) ? 2 : 3;
    }

    @Override
    public long getItemId(int position) {
        // The header and footer get the fixed ids 1 and 2; result rows use the id of the FAQ at
        // position minus one, parsed as a long.
        return position == 0 ? 1 : isFooterPosition(position) ? 2 : Long.valueOf(faqs.get(position - 1).getId());
    }

    @Override
    public int getItemCount() {
        // Adds two extra rows, one for the header and one for the footer.
        return faqs.size() + 2;
    }

    private boolean isFooterPosition(int position) {
        return position == getItemCount() - 1;
    }

    /**
     * Provide a reference to the views for each data item
     * Complex data items may need more than one view per item, and
     * you provide access to all the views for a data item in a view holder
     */
    protected static class SearchResultViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public SearchResultViewHolder(TextView v) {
            super(v);
            this.textView = v;
        }
    }

    /**
     * The footer root itself is the layout that bindFooter toggles, and the button is found inside
     * it.
     */
    protected static class SearchResultsFooterViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout layout;
        private Button sendAnywayButton;

        public SearchResultsFooterViewHolder(LinearLayout v) {
            super(v);
            this.layout = v;
            sendAnywayButton = (Button) v.findViewById(R.id.send_anyway_button);
        }
    }

    /**
     * The header holder keeps no references because the header text comes from its layout and is
     * never bound.
     */
    protected static class SearchHeaderViewHolder extends RecyclerView.ViewHolder {
        public SearchHeaderViewHolder(TextView v) {
            super(v);
        }
    }
}

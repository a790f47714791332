package com.helpshift.support;

import android.content.Context;

import com.helpshift.support.storage.FaqStore;
import com.helpshift.support.util.TextNormalizer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the help SDK's FAQ search, over the app's own FAQ file. A query word (3 letters or
 * more) finds an FAQ when a word of its title, one of its tags or one of its keywords starts with
 * it; title hits rank first, then tags, then keywords.
 */
public class SearchController {

    public final FaqStore storage;

    public SearchController(Context context) {
        storage = FaqStore.getInstance(context);
    }

    public void initialize() {
        storage.load();
    }

    /** All FAQs, or those whose tags pass the filter, in file order. */
    public List<Faq> getFaqs(SectionFilter filter) {
        List<Faq> faqs = new ArrayList<>();
        for (Faq faq : storage.getFaqs()) {
            if (filter == null || filter.matches(faq.getTags())) {
                faqs.add(faq);
            }
        }
        return faqs;
    }

    public List<Faq> search(String query, SearchIndex.SearchType type, SectionFilter filter) {
        List<String> queryWords = new ArrayList<>();
        for (String word : words(query)) {
            if (word.length() >= 3) {
                queryWords.add(word);
            }
        }
        List<Faq> results = new ArrayList<>();
        final List<Integer> scores = new ArrayList<>();
        for (Faq faq : getFaqs(filter)) {
            List<String> titleWords = words(faq.getTitle());
            List<String> tagWords = words(String.join(" ", faq.getTags()));
            List<String> keywordWords = words(String.join(" ", faq.keywords));
            List<String> found = new ArrayList<>();
            int score = 0;
            for (String word : queryWords) {
                int hit = startsAny(titleWords, word) ? 3 : startsAny(tagWords, word) ? 2 : startsAny(keywordWords, word) ? 1 : 0;
                if (hit > 0) {
                    found.add(word);
                    score += hit;
                }
            }
            if (score > 0) {
                results.add(new Faq(faq.getId(), faq.getSectionPublishId(), faq.getTitle(), faq.getBody(),
                        faq.getTags(), faq.keywords, found));
                scores.add(score);
            }
        }
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < results.size(); i++) {
            order.add(i);
        }
        Collections.sort(order, (a, b) -> scores.get(b) - scores.get(a));
        List<Faq> ranked = new ArrayList<>();
        for (int i : order) {
            ranked.add(results.get(i));
        }
        return ranked;
    }

    private static List<String> words(String text) {
        List<String> words = new ArrayList<>();
        for (String word : TextNormalizer.normalize(text).toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
            if (!word.isEmpty()) {
                words.add(word);
            }
        }
        return words;
    }

    private static boolean startsAny(List<String> words, String prefix) {
        for (String word : words) {
            if (word.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}

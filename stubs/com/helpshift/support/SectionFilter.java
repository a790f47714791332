package com.helpshift.support;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/** Stand-in for the help SDK's tag filter ("withTagsMatching"): keeps FAQs carrying any of its tags. */
public class SectionFilter implements Serializable {

    private final List<String> tags;

    public SectionFilter(String... tags) {
        this.tags = Arrays.asList(tags);
    }

    public boolean matches(List<String> faqTags) {
        if (tags.isEmpty()) {
            return true;
        }
        for (String tag : faqTags) {
            if (tags.contains(tag)) {
                return true;
            }
        }
        return false;
    }
}

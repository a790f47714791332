package com.helpshift.support.storage;

import android.content.Context;
import android.util.Log;

import com.helpshift.support.Faq;
import com.helpshift.support.Section;
import com.helpshift.support.SectionFilter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the help SDK's FAQ storage, which its server filled: the sections and questions of
 * the FAQ file shipped with the app (assets/faq.json, an array of sections, each with "id",
 * "title" and "faqs"; a question has "id" (a number), "title", "body", "tags" and "keywords").
 */
public class FaqStore implements SectionDataSource {

    private static FaqStore instance;

    private final Context context;
    private final List<Section> sections = new ArrayList<>();
    private final List<Faq> faqs = new ArrayList<>();

    private FaqStore(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized FaqStore getInstance(Context context) {
        if (instance == null) {
            instance = new FaqStore(context);
        }
        return instance;
    }

    /** Reads the FAQ file once. */
    public synchronized void load() {
        if (!sections.isEmpty()) {
            return;
        }
        try (InputStream in = context.getAssets().open("faq.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            saveSections(new JSONArray(out.toString("UTF-8")));
        } catch (IOException | JSONException e) {
            Log.e("FaqStore", "FAQ file not read", e);
        }
    }

    @Override
    public synchronized void saveSections(JSONArray array) {
        clear();
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject section = array.getJSONObject(i);
                String sectionId = section.getString("id");
                sections.add(new Section(sectionId, section.getString("title")));
                JSONArray questions = section.getJSONArray("faqs");
                for (int j = 0; j < questions.length(); j++) {
                    JSONObject faq = questions.getJSONObject(j);
                    faqs.add(new Faq(faq.getString("id"), sectionId, faq.getString("title"), faq.getString("body"),
                            strings(faq.optJSONArray("tags")), strings(faq.optJSONArray("keywords")),
                            Collections.<String>emptyList()));
                }
            }
        } catch (JSONException e) {
            Log.e("FaqStore", "bad FAQ file", e);
        }
    }

    private static ArrayList<String> strings(JSONArray array) throws JSONException {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.getString(i));
        }
        return list;
    }

    @Override
    public synchronized void clear() {
        sections.clear();
        faqs.clear();
    }

    @Override
    public synchronized Section getSection(String id) {
        for (Section section : sections) {
            if (section.getId().equals(id)) {
                return section;
            }
        }
        return null;
    }

    @Override
    public synchronized List<Section> getSections() {
        return new ArrayList<>(sections);
    }

    /** The sections holding at least one FAQ that passes the filter. */
    @Override
    public synchronized List<Section> getSections(SectionFilter filter) {
        List<Section> kept = new ArrayList<>();
        for (Section section : sections) {
            for (Faq faq : faqs) {
                if (faq.getSectionPublishId().equals(section.getId()) && (filter == null || filter.matches(faq.getTags()))) {
                    kept.add(section);
                    break;
                }
            }
        }
        return kept;
    }

    public synchronized List<Faq> getFaqs() {
        return new ArrayList<>(faqs);
    }

    public synchronized Faq getFaq(String id) {
        for (Faq faq : faqs) {
            if (faq.getId().equals(id)) {
                return faq;
            }
        }
        return null;
    }

    /** No chat with the support team here, so the search footer keeps its report-an-issue label. */
    public boolean shouldShowSearchFooter() {
        return false;
    }
}

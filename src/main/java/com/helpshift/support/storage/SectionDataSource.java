/*
 * Defines a section store that finds a section by id, lists all or filtered sections, saves
 * sections from a JSON array, and clears them.
 */
package com.helpshift.support.storage;

import com.helpshift.support.Section;
import com.helpshift.support.SectionFilter;

import java.util.List;

import org.json.JSONArray;

public interface SectionDataSource {
    Section getSection(String id);
    List<Section> getSections();
    List<Section> getSections(SectionFilter filter);
    void saveSections(JSONArray sections);
    void clear();
}

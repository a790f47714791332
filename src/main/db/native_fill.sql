-- Fills every row a native_<language>.sql file left out (general database attached as g).
-- Sentences not yet translated stay in English behind a visible "[<language> placeholder]" mark.
INSERT OR IGNORE INTO GrammarLevelNative SELECT grammarLevel, '[' || fill_language() || ' placeholder] ' || rtrim(substr(concept, 1, instr(concept, '(') - 1)),
  '[' || fill_language() || ' placeholder] ' || concept FROM g.GrammarConcept WHERE concept LIKE '%(%';
INSERT OR IGNORE INTO GrammarNativeConcept SELECT id, '[' || fill_language() || ' placeholder] ' || concept FROM g.GrammarConcept;
INSERT OR IGNORE INTO GrammarExampleNative SELECT id, '[' || fill_language() || ' placeholder] ' || example FROM g.GrammarExample;
INSERT OR IGNORE INTO GrammarRemedialNativePractice SELECT id, '[' || fill_language() || ' placeholder] ' || sentence FROM g.GrammarRemedialPractice;
INSERT OR IGNORE INTO GrammarRevisionNative SELECT id, '[' || fill_language() || ' placeholder] ' || sentence FROM g.GrammarRevision;
INSERT OR IGNORE INTO RASentenceNative SELECT id, '[' || fill_language() || ' placeholder] ' || text FROM g.ReadAloudSentence;
-- The placeholder example is the native word itself, third after the two-word mark.
INSERT OR IGNORE INTO VocabWordExampleNative SELECT e.id, '[' || fill_language() || ' placeholder] ' || w.text, '3'
  FROM g.VocabWordExample e JOIN VocabNativeWord w ON w.id = e.wordId;
INSERT OR IGNORE INTO DictionaryNative SELECT id, text FROM VocabNativeWord;
-- Word questions: the English word, its native word and two other native words.
INSERT OR IGNORE INTO MovieTranslate SELECT e.id, e.text, w.text, (SELECT text FROM VocabNativeWord WHERE id = e.id + 5),
  (SELECT text FROM VocabNativeWord WHERE id = e.id + 10), w.text, 10 FROM g.VocabWord e JOIN VocabNativeWord w ON w.id = e.id
  WHERE e.id <= 3;

-- Schema of the native-language databases englishdost_<language>.db. Ids match the rows of englishdost.db.
-- Build order: this file, native_<language>.sql (rows written in that language), native_fill.sql.
CREATE TABLE GrammarLevelNative (id INTEGER PRIMARY KEY, title TEXT, description TEXT);
CREATE TABLE GrammarNativeConcept (id INTEGER PRIMARY KEY, concept TEXT);
CREATE TABLE GrammarExampleNative (id INTEGER PRIMARY KEY, example TEXT);
CREATE TABLE GrammarRemedialNativePractice (id INTEGER PRIMARY KEY, sentence TEXT);
CREATE TABLE GrammarRevisionNative (id INTEGER PRIMARY KEY, nativeSentence TEXT);
CREATE TABLE VocabNativeWord (id INTEGER PRIMARY KEY, text TEXT);
-- position: 1-based index of the word that translates VocabWord in text.
CREATE TABLE VocabWordExampleNative (id INTEGER PRIMARY KEY, text TEXT, position TEXT);
CREATE TABLE RASentenceNative (id INTEGER PRIMARY KEY, text TEXT);
CREATE TABLE DictionaryNative (id INTEGER PRIMARY KEY, word TEXT);
-- ID runs 1..N; Translation is the right option, Option2 and Option3 the wrong ones.
CREATE TABLE MovieTranslate (ID INTEGER PRIMARY KEY, Name TEXT, Translation TEXT, Option2 TEXT, Option3 TEXT,
  HindiScript TEXT, Score INTEGER);

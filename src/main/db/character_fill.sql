-- Fills the native rows a character_<language>.sql file left out, in English behind a visible placeholder mark.
INSERT OR IGNORE INTO ConversationNative VALUES
 (1, '[' || fill_language() || ' placeholder] ' || 'First day at college', 'Meet Meera', 'Introduce yourself to Meera.'),
 (2, '[' || fill_language() || ' placeholder] ' || 'The way to the library', 'Help Rahul', 'Tell Rahul where the library is.'),
 (3, '[' || fill_language() || ' placeholder] ' || 'Sunday plans', 'Talk to Meera', 'Tell Meera your plan for Sunday.'),
 (4, '[' || fill_language() || ' placeholder] ' || 'A game of cricket', 'Talk to Rahul', 'Plan a cricket game with Rahul.');
INSERT OR IGNORE INTO NativeSentence SELECT id, '[' || fill_language() || ' placeholder] ' || text FROM Sentence;

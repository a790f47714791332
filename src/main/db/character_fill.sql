-- Fills the native rows a character_<language>.sql file left out, in English behind a visible placeholder mark.
INSERT OR IGNORE INTO ConversationNative VALUES
 (1, '[@LANG@ placeholder] First day at college', 'Meet Meera', 'Introduce yourself to Meera.'),
 (2, '[@LANG@ placeholder] The way to the library', 'Help Rahul', 'Tell Rahul where the library is.'),
 (3, '[@LANG@ placeholder] Sunday plans', 'Talk to Meera', 'Tell Meera your plan for Sunday.'),
 (4, '[@LANG@ placeholder] A game of cricket', 'Talk to Rahul', 'Plan a cricket game with Rahul.');
INSERT OR IGNORE INTO NativeSentence SELECT id, '[@LANG@ placeholder] ' || text FROM Sentence;

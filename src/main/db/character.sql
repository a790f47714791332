-- Schema and English rows of the character databases englishdost_<character>[_<language>].db.
-- Build order: this file, character_<language>.sql, character_<character>_<language>.sql, character_fill.sql;
-- the build then names Bot 0 after the character.
-- Bot 0 is the learner (speaker 0); the other ids are the friends the learner talks to.
CREATE TABLE Bot (id INTEGER PRIMARY KEY, name TEXT);
INSERT INTO Bot VALUES (0, 'You'), (1, 'Meera'), (2, 'Rahul');
CREATE TABLE Episode (id INTEGER PRIMARY KEY, name TEXT);
INSERT INTO Episode VALUES (1, 'College days'), (2, 'Weekend');
-- type 1 is a normal conversation (2 would be a review of low-score sentences); bot is the friend in it.
CREATE TABLE Conversation (id INTEGER PRIMARY KEY, displayId TEXT, bot INTEGER, type INTEGER, episodeId INTEGER);
INSERT INTO Conversation VALUES (1, '1.1', 1, 1, 1), (2, '1.2', 2, 1, 1), (3, '2.1', 1, 1, 2), (4, '2.2', 2, 1, 2);
CREATE TABLE Sentence (id INTEGER PRIMARY KEY, text TEXT, score INTEGER DEFAULT 10);
INSERT INTO Sentence (id, text) VALUES
 (1, 'Hello, I am Meera. What is your name?'), (2, 'Hello Meera, nice to meet you.'),
 (3, 'Are you new in this college?'), (4, 'Yes, this is my first day.'),
 (5, 'Do you know where the library is?'), (6, 'Yes, it is next to the canteen.'),
 (7, 'Thank you. Shall we go together?'), (8, 'Sure, let us go now.'),
 (9, 'What are you doing this Sunday?'), (10, 'I am going to watch a movie.'),
 (11, 'Can I come with you?'), (12, 'Of course, we can go together.'),
 (13, 'Do you like to play cricket?'), (14, 'Yes, I play every weekend.'),
 (15, 'Let us play tomorrow morning.'), (16, 'Great, see you at the ground.');
-- Four lines a conversation: the friend speaks first, the learner (speaker 0) answers.
CREATE TABLE ConversationSentenceMapping (sentenceId INTEGER, conversationId INTEGER, speaker INTEGER, sentenceOrder INTEGER);
INSERT INTO ConversationSentenceMapping SELECT s.id, c.id, CASE s.id % 2 WHEN 1 THEN c.bot ELSE 0 END, (s.id - 1) % 4 + 1
  FROM Sentence s JOIN Conversation c ON c.id = (s.id + 3) / 4;
CREATE TABLE ConversationNative (id INTEGER PRIMARY KEY, name TEXT, description TEXT, notificationText TEXT);
CREATE TABLE NativeSentence (id INTEGER PRIMARY KEY, text TEXT);

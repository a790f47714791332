-- englishdost.db: the general read-only content database (levels, sentences, words, unlock rules).
-- Built into assets at build time by src/main/db/build_db.py; ids of levels run from 1 without gaps.

-- Grammar: one row per level; numQn cards are drawn from GrammarActivityTinder (rightWrong 1 = correct).
CREATE TABLE GrammarLevel (id INTEGER PRIMARY KEY, passPerc INTEGER, numQn INTEGER);
INSERT INTO GrammarLevel VALUES (1, 60, 10), (2, 60, 10), (3, 60, 10);

CREATE TABLE GrammarActivityTinder (id INTEGER PRIMARY KEY, grammarLevel INTEGER, sentence TEXT, rightWrong INTEGER,
  contentScore INTEGER, nativeTimeInSec INTEGER DEFAULT 4, nativeTimeInSecForSpeaking INTEGER DEFAULT 5);
INSERT INTO GrammarActivityTinder (id, grammarLevel, sentence, rightWrong) VALUES
 (1, 1, 'I am a student.', 1), (2, 1, 'She are my sister.', 0), (3, 1, 'They are at home.', 1),
 (4, 1, 'He is a doctor.', 1), (5, 1, 'We is happy today.', 0), (6, 1, 'You are my friend.', 1),
 (7, 1, 'I is hungry.', 0), (8, 1, 'The cat is on the bed.', 1), (9, 1, 'My parents is at work.', 0),
 (10, 1, 'It is very cold today.', 1),
 (11, 2, 'She plays the guitar.', 1), (12, 2, 'He go to school by bus.', 0), (13, 2, 'My father reads the newspaper.', 1),
 (14, 2, 'The dog barks at night.', 1), (15, 2, 'She watch TV every evening.', 0), (16, 2, 'He drinks tea in the morning.', 1),
 (17, 2, 'My brother like cricket.', 0), (18, 2, 'The shop opens at nine.', 1), (19, 2, 'Ravi work in a bank.', 0),
 (20, 2, 'It rains a lot in July.', 1),
 (21, 3, 'I visited my aunt yesterday.', 1), (22, 3, 'She was at the market.', 1), (23, 3, 'They was late for class.', 0),
 (24, 3, 'We played football last Sunday.', 1), (25, 3, 'He walk to the park yesterday.', 0), (26, 3, 'The train arrived on time.', 1),
 (27, 3, 'You were very kind to me.', 1), (28, 3, 'I cook dinner last night.', 0), (29, 3, 'My mother called me in the morning.', 1),
 (30, 3, 'The children was in the garden.', 0);
UPDATE GrammarActivityTinder SET contentScore = 10, nativeTimeInSec = 5, nativeTimeInSecForSpeaking = 6;

-- The corrected sentence of each card, in the same order; blankPosition holds 1-based word indexes.
CREATE TABLE GrammarRemedial (id INTEGER PRIMARY KEY, grammarLevel INTEGER, sentence TEXT, blankPosition TEXT);
INSERT INTO GrammarRemedial VALUES
 (1, 1, 'I am a student.', '2'), (2, 1, 'She is my sister.', '2'), (3, 1, 'They are at home.', '2'),
 (4, 1, 'He is a doctor.', '2'), (5, 1, 'We are happy today.', '2'), (6, 1, 'You are my friend.', '2'),
 (7, 1, 'I am hungry.', '2'), (8, 1, 'The cat is on the bed.', '3'), (9, 1, 'My parents are at work.', '3'),
 (10, 1, 'It is very cold today.', '2'),
 (11, 2, 'She plays the guitar.', '2'), (12, 2, 'He goes to school by bus.', '2'), (13, 2, 'My father reads the newspaper.', '3'),
 (14, 2, 'The dog barks at night.', '3'), (15, 2, 'She watches TV every evening.', '2'), (16, 2, 'He drinks tea in the morning.', '2'),
 (17, 2, 'My brother likes cricket.', '3'), (18, 2, 'The shop opens at nine.', '3'), (19, 2, 'Ravi works in a bank.', '2'),
 (20, 2, 'It rains a lot in July.', '2'),
 (21, 3, 'I visited my aunt yesterday.', '2'), (22, 3, 'She was at the market.', '2'), (23, 3, 'They were late for class.', '2'),
 (24, 3, 'We played football last Sunday.', '2'), (25, 3, 'He walked to the park yesterday.', '2'), (26, 3, 'The train arrived on time.', '3'),
 (27, 3, 'You were very kind to me.', '2'), (28, 3, 'I cooked dinner last night.', '2'), (29, 3, 'My mother called me in the morning.', '3'),
 (30, 3, 'The children were in the garden.', '3');

-- The first concept of a level holds "(": grammar revision keeps the text before it as the title.
CREATE TABLE GrammarConcept (id INTEGER PRIMARY KEY, grammarLevel INTEGER, concept TEXT);
INSERT INTO GrammarConcept VALUES
 (1, 1, 'Am, is and are (I am, he is, they are)'),
 (2, 1, 'Use am with I, is with he, she and it, and are with we, you and they.'),
 (3, 2, 'Verbs with he, she and it (he plays, she watches)'),
 (4, 2, 'With I, you, we and they the verb has no s: I play, they watch.'),
 (5, 3, 'The simple past (walked, was, were)'),
 (6, 3, 'Use was with I, he, she and it, and were with we, you and they.');

CREATE TABLE GrammarExample (id INTEGER PRIMARY KEY, grammarLevel INTEGER, example TEXT);
INSERT INTO GrammarExample VALUES
 (1, 1, 'I am ready.'), (2, 1, 'He is my teacher.'), (3, 1, 'We are in class.'), (4, 1, 'The book is on the table.'),
 (5, 2, 'She speaks English.'), (6, 2, 'He watches cricket.'), (7, 2, 'I like mangoes.'), (8, 2, 'The baby sleeps a lot.'),
 (9, 3, 'I walked home.'), (10, 3, 'She was tired.'), (11, 3, 'We were at school.'), (12, 3, 'He cleaned his room.');

-- words: the blanked words; positions: their 1-based indexes in sentence.
CREATE TABLE GrammarRemedialPractice (id INTEGER PRIMARY KEY, grammarLevel INTEGER, sentence TEXT, words TEXT, positions TEXT);
INSERT INTO GrammarRemedialPractice VALUES
 (1, 1, 'She is a good singer.', 'is', '2'), (2, 1, 'We are from Delhi.', 'are', '2'), (3, 1, 'I am at the station.', 'am', '2'),
 (4, 2, 'He eats rice every day.', 'eats', '2'), (5, 2, 'My sister teaches English.', 'teaches', '3'),
 (6, 2, 'The sun rises in the east.', 'rises', '3'),
 (7, 3, 'They were at the party.', 'were', '2'), (8, 3, 'I finished my homework.', 'finished', '2'),
 (9, 3, 'She opened the door.', 'opened', '2');

-- concept = grammar level; option1 is the right word for the blank, option2 the wrong one.
CREATE TABLE GrammarRevision (id INTEGER PRIMARY KEY, concept INTEGER, sentence TEXT, blankPositions TEXT, option1 TEXT,
  option2 TEXT, score INTEGER DEFAULT 10, nativeTimeInSec INTEGER DEFAULT 6);
INSERT INTO GrammarRevision (id, concept, sentence, blankPositions, option1, option2) VALUES
 (1, 1, 'He is a good player.', '2', 'is', 'are'), (2, 1, 'They are in the car.', '2', 'are', 'is'),
 (3, 1, 'I am ten years old.', '2', 'am', 'is'),
 (4, 2, 'She likes ice cream.', '2', 'likes', 'like'), (5, 2, 'My uncle lives in Pune.', '3', 'lives', 'live'),
 (6, 2, 'He writes a letter every week.', '2', 'writes', 'write'),
 (7, 3, 'We were at the beach.', '2', 'were', 'was'), (8, 3, 'She painted the wall.', '2', 'painted', 'paints'),
 (9, 3, 'I was sick last week.', '2', 'was', 'were');

CREATE TABLE Badge (id INTEGER PRIMARY KEY, badge TEXT, grammarLevel INTEGER, vocabLevel INTEGER, raLevel INTEGER);
INSERT INTO Badge VALUES (1, 'Beginner', 1, 1, 1), (2, 'Learner', 2, 2, 2), (3, 'Speaker', 3, 3, 2);

-- Vocabulary: five words a level; word ids run on from level to level (level n holds ids 5n-4..5n).
CREATE TABLE VocabLevel (id INTEGER PRIMARY KEY, text TEXT);
INSERT INTO VocabLevel VALUES (1, 'Food'), (2, 'Family'), (3, 'Home');

CREATE TABLE VocabWord (id INTEGER PRIMARY KEY, text TEXT, speechPart TEXT DEFAULT 'noun', level INTEGER, score INTEGER DEFAULT 10);
INSERT INTO VocabWord (id, text, level) VALUES
 (1, 'water', 1), (2, 'rice', 1), (3, 'bread', 1), (4, 'milk', 1), (5, 'fruit', 1),
 (6, 'mother', 2), (7, 'father', 2), (8, 'brother', 2), (9, 'sister', 2), (10, 'daughter', 2),
 (11, 'door', 3), (12, 'window', 3), (13, 'chair', 3), (14, 'table', 3), (15, 'kitchen', 3);

CREATE TABLE VocabWordExample (id INTEGER PRIMARY KEY, text TEXT, wordId INTEGER);
INSERT INTO VocabWordExample VALUES
 (1, 'I drink water every morning.', 1), (2, 'We eat rice with dal.', 2), (3, 'He eats bread for breakfast.', 3),
 (4, 'The baby drinks milk at night.', 4), (5, 'I buy fruit from the market.', 5),
 (6, 'My mother cooks good food.', 6), (7, 'My father goes to the office.', 7),
 (8, 'My brother plays cricket with me.', 8), (9, 'My sister helps me with homework.', 9),
 (10, 'Their daughter is five years old.', 10),
 (11, 'Please close the door now.', 11), (12, 'Open the window for fresh air.', 12),
 (13, 'Please sit on the chair here.', 13), (14, 'Put the book on the table now.', 14),
 (15, 'My mother cooks in the kitchen every day.', 15);

-- Vocabulary revision reads word_id <= level * 5, with one statement row per word.
CREATE TABLE VocabRevisionWords (word_id INTEGER PRIMARY KEY, word TEXT, level INTEGER, score INTEGER, partOfSpeech TEXT);
INSERT INTO VocabRevisionWords SELECT id, text, level, score, speechPart FROM VocabWord;

-- The word stands at wordPosition1..3 (1-based) in each sentence; only Option1Right uses it rightly.
CREATE TABLE VocabRevisionStatements (word_id INTEGER PRIMARY KEY, Option1Right TEXT, Option2wrong TEXT, Option3wrong TEXT,
  wordPosition1 INTEGER, wordPosition2 INTEGER, wordPosition3 INTEGER);
INSERT INTO VocabRevisionStatements VALUES
 (1, 'I drink water every morning.', 'I sit on the water to eat.', 'The water is singing a song.', 3, 5, 2),
 (2, 'We eat rice with dal.', 'She wears rice on her feet.', 'The rice is driving a car.', 3, 3, 2),
 (3, 'He eats bread for breakfast.', 'I write letters with bread every day.', 'The bread is talking to me.', 3, 5, 2),
 (4, 'The baby drinks milk at night.', 'I open the milk to go out.', 'My milk is flying in the sky.', 4, 4, 2),
 (5, 'I buy fruit from the market.', 'He reads a fruit every night.', 'The fruit is sleeping on the road.', 3, 4, 2),
 (6, 'My mother cooks good food.', 'I drink my mother every day.', 'The mother is made of glass.', 2, 4, 2),
 (7, 'My father goes to the office.', 'I eat father for lunch.', 'The father is a kind of fruit.', 2, 3, 2),
 (8, 'My brother plays cricket with me.', 'I put my brother in my tea.', 'The brother is made of paper.', 2, 4, 2),
 (9, 'My sister helps me with homework.', 'I drink sister every morning.', 'The sister is a small window.', 2, 3, 2),
 (10, 'Their daughter is five years old.', 'We cook daughter for dinner.', 'The daughter is a kind of shop.', 2, 3, 2),
 (11, 'Please close the door now.', 'I drink the door every day.', 'The door eats rice every day.', 4, 4, 2),
 (12, 'Open the window for fresh air.', 'She eats a window for lunch.', 'The window sings every morning.', 3, 4, 2),
 (13, 'Please sit on the chair here.', 'I drink a chair every night.', 'The chair is running to school.', 5, 4, 2),
 (14, 'Put the book on the table now.', 'He wears a table on his head.', 'The table is cooking dinner.', 6, 4, 2),
 (15, 'My mother cooks in the kitchen every day.', 'I wear my kitchen to school.', 'The kitchen is singing loudly.', 6, 4, 2);

CREATE TABLE DictionaryEnglish (id INTEGER PRIMARY KEY, word TEXT);
INSERT INTO DictionaryEnglish SELECT id, text FROM VocabWord ORDER BY id;

-- Read aloud
CREATE TABLE ReadAloudLevel (id INTEGER PRIMARY KEY, name TEXT);
INSERT INTO ReadAloudLevel VALUES (1, 'Greetings'), (2, 'At the shop');
CREATE TABLE ReadAloudSentence (id INTEGER PRIMARY KEY, text TEXT, level INTEGER, score INTEGER DEFAULT 10);
INSERT INTO ReadAloudSentence (id, text, level) VALUES
 (1, 'Good morning, how are you?', 1), (2, 'I am fine, thank you.', 1), (3, 'Nice to meet you.', 1),
 (4, 'How much does this cost?', 2), (5, 'I would like two kilos of apples.', 2), (6, 'Can I pay by card?', 2);
CREATE TABLE ReadAloudPoints (level INTEGER PRIMARY KEY, thresholdTime INTEGER, minPoints INTEGER, maxPoints INTEGER);
INSERT INTO ReadAloudPoints VALUES (1, 10, 5, 10), (2, 12, 5, 10);

-- Reading comprehension: a passage per level with fill-in-the-blank, true/false and matching items.
CREATE TABLE ReadingComprehension (id INTEGER PRIMARY KEY, title TEXT, textBlock TEXT);
INSERT INTO ReadingComprehension VALUES
 (1, 'A day at the park', 'Asha goes to the park every Sunday. She takes her little brother with her. They play on the swings and eat oranges under a big tree. In the evening they walk back home.'),
 (2, 'The new shop', 'A new bakery opened near our school. It sells fresh bread and cakes. The owner, Mr. Das, starts baking at five in the morning. Children stop there after school to buy biscuits.');
-- blankPositions: one 1-based word index; answer: 1-based index into the comma-separated options.
CREATE TABLE ReadingComprehensionFillBlanks (levelId INTEGER, id INTEGER, sentence TEXT, options TEXT, answer INTEGER,
  blankPositions TEXT, score INTEGER DEFAULT 10);
INSERT INTO ReadingComprehensionFillBlanks (levelId, id, sentence, options, answer, blankPositions) VALUES
 (1, 1, 'Asha goes to the park every Sunday.', 'park,school,market', 1, '5'),
 (1, 2, 'They eat oranges under a big tree.', 'apples,oranges,bread', 2, '3'),
 (2, 3, 'The bakery sells fresh bread and cakes.', 'milk,fruit,bread', 3, '5'),
 (2, 4, 'Mr. Das starts baking at five in the morning.', 'five,nine,ten', 1, '6');
CREATE TABLE ReadingComprehensionTrueFalse (levelId INTEGER, statement TEXT, trueOrFalse INTEGER, score INTEGER DEFAULT 10);
INSERT INTO ReadingComprehensionTrueFalse (levelId, statement, trueOrFalse) VALUES
 (1, 'Asha goes to the park alone.', 0), (1, 'They walk back home in the evening.', 1),
 (2, 'The bakery is near the school.', 1), (2, 'Mr. Das sells vegetables.', 0);
-- answer: the 1-based position, within the level's rows, of the row whose columnB matches this columnA.
CREATE TABLE ReadingComprehensionMatching (levelId INTEGER, columnA TEXT, columnB TEXT, answer INTEGER, score INTEGER DEFAULT 10);
INSERT INTO ReadingComprehensionMatching (levelId, columnA, columnB, answer) VALUES
 (1, 'Asha goes to the', 'oranges', 3), (1, 'They eat', 'swings', 1), (1, 'They play on the', 'park', 2),
 (2, 'Mr. Das is the', 'biscuits', 2), (2, 'The bakery sells', 'owner', 3), (2, 'Children buy', 'bread and cakes', 1);

-- Interview: hints need three comma-separated parts; the answer's sentences set the countdown.
CREATE TABLE InterviewSection (id INTEGER PRIMARY KEY, title TEXT);
INSERT INTO InterviewSection VALUES (1, 'About yourself'), (2, 'Your work');
CREATE TABLE InterviewPreparation (id INTEGER PRIMARY KEY, sectionId INTEGER, question TEXT, answer TEXT, hints TEXT, score INTEGER DEFAULT 20);
INSERT INTO InterviewPreparation (id, sectionId, question, answer, hints) VALUES
 (1, 1, 'Tell me about yourself.', 'My name is Anil. I am from Nagpur. I finished my degree in commerce this year.', 'your name,your city,your studies'),
 (2, 1, 'What are your hobbies?', 'I like reading books. I also play badminton on weekends.', 'one hobby,another hobby,when you do them'),
 (3, 2, 'Why do you want this job?', 'I enjoy working with people. This job will help me learn new skills.', 'what you enjoy,what you will learn,why this company'),
 (4, 2, 'What are your strengths?', 'I am hard working. I learn quickly and I am always on time.', 'one strength,a second strength,an example');

-- Story retell
CREATE TABLE StoryRetell (id INTEGER PRIMARY KEY, title TEXT, text TEXT, score INTEGER DEFAULT 20);
INSERT INTO StoryRetell (id, title, text) VALUES
 (1, 'The thirsty crow', 'A thirsty crow found a pot with a little water. He could not reach it. He dropped small stones into the pot. The water came up and the crow drank it.'),
 (2, 'The lion and the mouse', 'A mouse woke up a sleeping lion. The lion let the mouse go. Later the lion was caught in a net. The mouse cut the net and saved the lion.');
CREATE TABLE StoryRetellPoints (level INTEGER PRIMARY KEY, thresholdTime INTEGER, minPoints INTEGER, maxPoints INTEGER);
-- The retelling countdown runs 30 s, so the threshold stays below it.
INSERT INTO StoryRetellPoints VALUES (1, 20, 10, 20), (2, 20, 10, 20);

-- Point of view: main questions with sample sub-points.
CREATE TABLE POVMainQuestions (id INTEGER PRIMARY KEY, levelName TEXT, question TEXT);
INSERT INTO POVMainQuestions VALUES
 (1, 'Mobile phones', 'Should school children carry mobile phones?'),
 (2, 'City or village', 'Is life better in a city or in a village?');
CREATE TABLE POVPoints (level INTEGER PRIMARY KEY, thresholdTime INTEGER, minPoint INTEGER, maxPoint INTEGER);
INSERT INTO POVPoints VALUES (1, 30, 10, 20), (2, 30, 10, 20);
CREATE TABLE PointersSubQuestions (mainId INTEGER, subId INTEGER, answer TEXT, question TEXT);
INSERT INTO PointersSubQuestions VALUES
 (1, 1, 'Children can call their parents in an emergency.', 'Why can a phone help?'),
 (1, 2, 'Phones can take attention away from lessons.', 'What is the problem with phones?'),
 (2, 1, 'Cities have more jobs, hospitals and colleges.', 'What is good about a city?'),
 (2, 2, 'Villages have clean air and quiet streets.', 'What is good about a village?');

-- Periodic test: section 1 grammar yes/no and 2 listening (GrammarActivityTinder), 3 sentence construction
-- (GrammarRevision); concept lists grammar levels.
CREATE TABLE PeriodicTest (id INTEGER PRIMARY KEY, exerciseName INTEGER, concept TEXT, qnPerConcept INTEGER, section INTEGER);
INSERT INTO PeriodicTest VALUES (1, 1, '1,2', 3, 1), (2, 4, '1', 2, 2), (3, 5, '1,2', 2, 3);

-- Conversations: speak points per conversation level, and the conditions that unlock them.
CREATE TABLE ConversationSpeakPoints (level INTEGER PRIMARY KEY, thresholdTime INTEGER, maximumPoints INTEGER, minimumPoints INTEGER);
INSERT INTO ConversationSpeakPoints VALUES (1, 8, 10, 5), (2, 8, 10, 5), (3, 8, 10, 5), (4, 8, 10, 5);

-- Row id n unlocks conversation n once every exercise listed for it is past the given level; diff = the levels counted towards it (no more than level).
-- exercise: 1 grammar, 4 read aloud, 5 grammar revision, 6 story retell, 7 point of view, 12 periodic test.
CREATE TABLE ConversationUnlockCondition (id INTEGER, strategy INTEGER, conversationId INTEGER, exercise INTEGER, level INTEGER, diff INTEGER);
INSERT INTO ConversationUnlockCondition VALUES
 (1, 1, 1, 1, 0, 1),
 (2, 1, 2, 1, 1, 1), (2, 1, 2, 4, 1, 1),
 (3, 1, 3, 1, 2, 2), (3, 1, 3, 5, 1, 1), (3, 1, 3, 6, 1, 1),
 (4, 1, 4, 1, 3, 3), (4, 1, 4, 7, 1, 1), (4, 1, 4, 12, 1, 1);

CREATE TABLE ExerciseUnlockStrategy (id INTEGER, ord INTEGER, type INTEGER);
INSERT INTO ExerciseUnlockStrategy VALUES (1, 0, 1), (1, 1, 3), (1, 2, 4);
CREATE TABLE ExerciseUnlockCondition (strategyId INTEGER, ord INTEGER, type INTEGER, min INTEGER);
INSERT INTO ExerciseUnlockCondition VALUES (1, 1, 1, 1), (1, 2, 3, 1);

-- Menu items
CREATE TABLE ShortStory (id INTEGER PRIMARY KEY, title TEXT, story TEXT);
INSERT INTO ShortStory VALUES
 (1, 'The honest woodcutter', 'A woodcutter dropped his axe into a river. A kind spirit showed him a gold axe, but he said it was not his. For his honesty, the spirit gave him all three axes.'),
 (2, 'The ant and the grasshopper', 'All summer the ant stored food while the grasshopper sang. When winter came, the grasshopper was hungry and learned that work today keeps us safe tomorrow.');
CREATE TABLE Notification (id INTEGER PRIMARY KEY, text TEXT);
INSERT INTO Notification VALUES (1, 'Practice a little every day and you will speak with confidence.'),
 (2, 'Mistakes help us learn. Try one more level today!'), (3, 'Read one short story aloud today.');

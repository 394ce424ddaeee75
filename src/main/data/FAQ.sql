-- The app's data set. The build turns this file into assets/FAQ.rdb with sqlite3.
-- Tables and columns are named exactly as the code reads them.
CREATE TABLE AppTable (AppId INTEGER PRIMARY KEY, AppName TEXT, AppDir TEXT, IAPIdentifier TEXT,
    Thumbnail TEXT, AppDescription TEXT);
CREATE TABLE Section (SectionId INTEGER PRIMARY KEY, SectionTitle TEXT);
CREATE TABLE Question (QuestionId INTEGER PRIMARY KEY, SectionId INTEGER, QuestionText TEXT,
    AnswerText TEXT, Free TEXT);
CREATE TABLE Photo (PhotoId INTEGER PRIMARY KEY, PhotoTitle TEXT, QuestionId INTEGER,
    PhotoDescription TEXT);
CREATE TABLE Video (VideoId INTEGER PRIMARY KEY, VideoTitle TEXT, VideoFile TEXT,
    QuestionId INTEGER);

INSERT INTO AppTable VALUES (1, 'ADHD in Children', 'ADHDinChildren',
    'com.aldenix.ccfaqadhdinchildren.fullversion', 'thumbnail',
    'Questions and answers about ADHD in children, grouped in sections, with photos and videos.');

INSERT INTO Section VALUES (1, 'About ADHD');
INSERT INTO Section VALUES (2, 'Treatment');

INSERT INTO Question VALUES (1, 1, 'What is ADHD?',
    'ADHD is a condition that affects attention, activity and impulse control.', 'Free');
INSERT INTO Question VALUES (2, 1, 'How common is ADHD in children?',
    'ADHD is one of the more common conditions of childhood.', 'Paid');
INSERT INTO Question VALUES (3, 2, 'How is ADHD treated?',
    'Treatment is planned with a doctor and often combines several approaches.', 'Free');
INSERT INTO Question VALUES (4, 2, 'Who takes part in treatment?',
    'Families, schools and health professionals often work together.', 'Paid');

INSERT INTO Photo VALUES (1, 'Classroom', 1, 'Children in a classroom');
INSERT INTO Photo VALUES (8, 'Family', 2, 'Family');

INSERT INTO Video VALUES (8, 'Treatment overview', 'treatment_overview', 3);
INSERT INTO Video VALUES (5, 'About ADHD', 'about_adhd', 2);

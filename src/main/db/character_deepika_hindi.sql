-- The learner speaks as a woman in the Deepika databases.
UPDATE NativeSentence SET text = 'क्या तुम इस कॉलेज में नई हो?' WHERE id = 3;
UPDATE NativeSentence SET text = 'तुम इस रविवार क्या कर रही हो?' WHERE id = 9;
UPDATE NativeSentence SET text = 'मैं एक फ़िल्म देखने जा रही हूँ।' WHERE id = 10;
UPDATE NativeSentence SET text = 'हाँ, मैं हर सप्ताहांत खेलती हूँ।' WHERE id = 14;

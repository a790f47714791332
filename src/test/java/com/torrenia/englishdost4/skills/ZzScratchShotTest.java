package com.torrenia.englishdost4.skills;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.skills.periodicTest.activities.ActivityPeriodicTest;
import com.torrenia.englishdost4.skills.periodicTest.screens.PeriodicTestGrammarFragment;
import com.torrenia.englishdost4.skills.periodicTest.screens.PeriodicTestIntroFragment;
import com.torrenia.englishdost4.skills.pointOfView.activities.ActivityPovStart;
import com.torrenia.englishdost4.skills.pointOfView.speak.OldPointerFragment;
import com.torrenia.englishdost4.skills.pointOfView.speak.PointOfViewStartFragment;
import com.torrenia.englishdost4.skills.pointOfView.speak.PovSpeakFragment;
import com.torrenia.englishdost4.skills.reading.activities.ActivityReading;
import com.torrenia.englishdost4.skills.reading.fragments.IntroFragment;
import com.torrenia.englishdost4.skills.reading.fragments.ReadingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static com.torrenia.englishdost4.skills.SkillsTestSupport.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class ZzScratchShotTest {
    static void shot(Activity a, String name) throws Exception {
        View root = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream("/tmp/skills/" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
    }
    @Test public void shots() throws Exception {
        freshApp();
        prefs().edit().putBoolean("READING_NUX_DONE", true).commit();
        ActivityReading r = Robolectric.buildActivity(ActivityReading.class, new Intent(context(), ActivityReading.class)).setup().get();
        waitForFragment(r, IntroFragment.class); click(r, R.id.btn_continue);
        waitForFragment(r, ReadingFragment.class); click(r, R.id.card_question); advance(1); shot(r, "s_reading");
        ActivityPovStart p = Robolectric.buildActivity(ActivityPovStart.class).setup().get();
        waitForFragment(p, PointOfViewStartFragment.class); shot(p, "s_povstart"); click(p, R.id.pov_current_button);
        waitForFragment(p, PovSpeakFragment.class); shot(p, "s_povspeak"); click(p, R.id.pov_go_to_guide);
        waitForFragment(p, OldPointerFragment.class); advance(2); shot(p, "s_povguide");
        ActivityPeriodicTest t = Robolectric.buildActivity(ActivityPeriodicTest.class).setup().get();
        waitForFragment(t, PeriodicTestIntroFragment.class); click(t, R.id.btn_continue);
        waitForFragment(t, PeriodicTestGrammarFragment.class); advance(1); shot(t, "s_ptest");
    }
}

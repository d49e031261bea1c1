/*
 * Checks the first-run guide. FirstActivity stores the hood type under HF and opens StartActivity.
 * StartActivity stores the damper choice under HM, and its start button sets GUIDE to false, opens
 * MainActivity and closes both guide screens. Choices are read and written through SpUtils on the
 * application context, so a value one activity instance stores is expected to show in the next
 * instance. The last test checks that the launcher intent names FirstActivity, and that
 * FirstActivity hands over to MainActivity at once when GUIDE is already false.
 */
package com.fenterio.youyanji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.RadioButton;

import com.fenterio.youyanji.utils.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GuideTest {
	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void hoodTypeIsSavedAndShownAgain() {
		FirstActivity first = Robolectric.setupActivity(FirstActivity.class);
		first.findViewById(R.id.rbtn1).performClick();
		// The default of 0 differs from the expected 1, so the assert passes only if the click
		// really stored 1.
		assertEquals(1, SpUtils.readInt(app, "HF", 0));

		// A second instance must read HF back: rbtn1 starts checked with colorone as its text
		// colour, while the unchecked rbtn2 stays white.
		FirstActivity again = Robolectric.setupActivity(FirstActivity.class);
		RadioButton one = again.findViewById(R.id.rbtn1);
		RadioButton two = again.findViewById(R.id.rbtn2);
		assertTrue(one.isChecked());
		assertEquals(app.getResources().getColor(R.color.colorone), one.getCurrentTextColor());
		assertEquals(Color.WHITE, two.getCurrentTextColor());

		two.performClick();
		// The default is 1 here for the same reason, so that 0 proves the second click wrote.
		assertEquals(0, SpUtils.readInt(app, "HF", 1));
		again.findViewById(R.id.btnstart).performClick();
		// The started intent is taken from the shadow's queue and not run, so only its target
		// class is checked.
		assertEquals(StartActivity.class.getName(),
				shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void damperChoiceThenStartEndsTheGuide() {
		FirstActivity first = Robolectric.setupActivity(FirstActivity.class);
		first.findViewById(R.id.btnstart).performClick();
		Intent next = shadowOf(first).getNextStartedActivity();
		// StartActivity is built from the intent FirstActivity sent. Before any choice, rbtn2 is
		// expected to be checked.
		StartActivity start = Robolectric.buildActivity(StartActivity.class, next).setup().get();
		assertTrue(((RadioButton) start.findViewById(R.id.rbtn2)).isChecked());

		start.findViewById(R.id.rbtn1).performClick();
		assertEquals(1, SpUtils.readInt(app, "HM", 0));
		start.findViewById(R.id.btnstart).performClick();
		// The default of true makes this prove that GUIDE was written as false.
		assertFalse(SpUtils.readBool(app, "GUIDE", true));
		assertEquals(MainActivity.class.getName(),
				shadowOf(start).getNextStartedActivity().getComponent().getClassName());
		// Ending the guide must finish StartActivity and also the FirstActivity that started it.
		assertTrue(start.isFinishing());
		assertTrue(first.isFinishing());

		// A fresh StartActivity, opened without the guide's intent, must show the stored HM of 1
		// as rbtn1. Its back image only finishes it.
		StartActivity other = Robolectric.setupActivity(StartActivity.class);
		assertTrue(((RadioButton) other.findViewById(R.id.rbtn1)).isChecked());
		other.findViewById(R.id.rbtn2).performClick();
		assertEquals(0, SpUtils.readInt(app, "HM", 1));
		other.findViewById(R.id.iv_back).performClick();
		assertTrue(other.isFinishing());
	}

	@Test
	public void launcherSkipsTheGuideOnceItIsDone() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(app.getPackageName());
		assertEquals(FirstActivity.class.getName(), launch.getComponent().getClassName());
		FirstActivity guide = Robolectric.buildActivity(FirstActivity.class, launch).setup().get();
		// With GUIDE not yet set, the guide screen stays open.
		assertFalse(guide.isFinishing());

		SpUtils.writeBool(app, "GUIDE", false);
		// Android goes on to no onResume for a screen that finishes in onCreate.
		FirstActivity skipped = Robolectric.buildActivity(FirstActivity.class, launch).create().get();
		// Finishing in onCreate and starting MainActivity together mark the guide as skipped.
		assertTrue(skipped.isFinishing());
		assertEquals(MainActivity.class.getName(),
				shadowOf(skipped).getNextStartedActivity().getComponent().getClassName());
	}
}

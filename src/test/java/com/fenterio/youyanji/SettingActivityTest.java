/*
 * Drives SettingActivity against the hood from HoodRunning. Each of the damper's open and close
 * times shows as three digit images in tenths of a second. The open and close buttons run those
 * counters, and OK sends the open time in whole seconds. The main looper's clock is moved by hand
 * with runFor, so the idle milliseconds fix each count. The fields hood.openTime, hood.status and
 * hood.commands show what reached the hood, and HM decides whether the damper may be driven at
 * all.
 */
package com.fenterio.youyanji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenterio.youyanji.utils.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

public class SettingActivityTest extends HoodRunning {
	private static final int LEFT_LOW = 0x08, OPEN = 0x20, CLOSED = 0x40;

	private ActivityController<SettingActivity> controller;
	private SettingActivity setting;

	private void open(int HM) {
		SpUtils.writeInt(RuntimeEnvironment.getApplication(), "HM", HM);
		// setup() runs create, start and resume. The controller is kept so that a test can run
		// pause, stop and destroy itself.
		controller = Robolectric.buildActivity(SettingActivity.class).setup();
		setting = controller.get();
	}

	private void click(int id) {
		setting.findViewById(id).performClick();
	}

	private String text(int id) {
		return ((TextView) setting.findViewById(id)).getText().toString();
	}

	/** The digits that three digit images show. */
	private String shown(int one, int second, int third) {
		String s = "";
		for (int id : new int[] { one, second, third }) {
			int res = shadowOf(((ImageView) setting.findViewById(id)).getDrawable())
					.getCreatedFromResId();
			// Each image's resource entry name, with its num_ prefix dropped, gives one digit, and
			// the three are joined in order.
			s += setting.getResources().getResourceEntryName(res).replace("num_", "");
		}
		return s;
	}

	private String left() {
		return shown(R.id.left_timeone, R.id.left_timesecond, R.id.left_timethird);
	}

	private String right() {
		return shown(R.id.right_timeone, R.id.right_timesecond, R.id.right_timethird);
	}

	/** Runs the main looper for ms ms of its clock, a millisecond at a time. */
	private static void runFor(long ms) {
		for (long i = 0; i < ms; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		}
	}

	/** Runs the open counter from zero for the given number of tenths, then stops it. */
	private void timeAnOpening(int ticks) {
		click(R.id.btn_bottom_reset);
		click(R.id.btn_opreationleft);
		// A tick is expected 100 ms after the start and then every 86 ms, so 25 ticks need 100 +
		// 86 × 24 = 2164 ms.
		runFor(100 + 86 * (ticks - 1));
		click(R.id.btn_opreationleft);
	}

	@Test
	public void showsStoredTimesThenTheHoods() throws InterruptedException {
		// The status reply carries 12 and 34 s. Before it arrives both counters show 060, and
		// afterwards 120 and 340, with 12 stored under OTIME.
		hood.openTime = 12;
		hood.closeTime = 34;
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.btn_bottom_setting).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		setting = Robolectric.buildActivity(SettingActivity.class, next).create().get();
		assertEquals("060", left());
		assertEquals("060", right());
		await(() -> "120".equals(left()) && "340".equals(right()));
		assertEquals(12, SpUtils.readInt(setting, "OTIME", 0));
	}

	@Test
	public void openAndCloseRunTheirCountersAndTheDamper() throws InterruptedException {
		// Left fan at low with HM 1: after the opening the status must be OPEN alone, so the fan
		// is expected to stop.
		hood.status = LEFT_LOW;
		open(1);
		click(R.id.btn_bottom_reset);
		assertEquals("000", left());
		click(R.id.btn_opreationleft);
		assertEquals("停止\u05b9", text(R.id.btn_opreationleft));
		runFor(100 + 86 * 24);
		// 25 ticks read as 025, that is 2.5 s.
		assertEquals("025", left());
		assertEquals("油烟机档板正在开启", text(R.id.tv_showinfor2));
		click(R.id.btn_opreationleft);
		assertEquals("开门", text(R.id.btn_opreationleft));
		await(() -> hood.status == OPEN);

		click(R.id.btn_opreationright);
		runFor(100 + 86 * 9);
		assertEquals("010", right());
		assertEquals("油烟机档板正在关闭", text(R.id.tv_showinfor2));
		click(R.id.btn_opreationright);
		assertEquals("关门", text(R.id.btn_opreationright));
		// Stopping either motion sends the stop command (7).
		await(() -> hood.status == CLOSED && Collections.frequency(hood.commands, 7) == 2);
		click(R.id.btn_bottom_back);
		assertTrue(setting.isFinishing());
	}

	@Test
	public void leavingStopsARunningCount() throws InterruptedException {
		open(1);
		click(R.id.btn_opreationleft);
		click(R.id.btn_bottom_back);
		// The back click alone leaves the count running until the lifecycle is run to destroy.
		// That teardown must send stop command 7.
		controller.pause().stop().destroy();
		await(() -> hood.commands.contains(7));
		// A new instance's close counter must start and stop normally after the earlier one was
		// torn down.
		open(1);
		click(R.id.btn_opreationright);
		assertEquals("停止\u05b9", text(R.id.btn_opreationright));
		click(R.id.btn_opreationright);
		click(R.id.btn_bottom_back);
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void bottomButtonsTakeTheLayoutsTextSize() {
		open(1);
		// The text view sits inside the OK button's own layout, so it is looked up from the
		// button.
		TextView word = setting.findViewById(R.id.btn_bottom_ok).findViewById(R.id.tv_btn_conbine);
		// 14sp at density 2
		assertEquals(28f, word.getTextSize(), 0);
	}

	@Test
	public void okSendsTheOpeningInWholeSeconds() throws InterruptedException {
		open(1);
		// 512 tenths are 51.2 s. OK sends 51, and the counter then shows 510.
		timeAnOpening(512);
		assertEquals("512", left());
		click(R.id.btn_bottom_ok);
		assertEquals("已设置时间", ShadowToast.getTextOfLatestToast());
		await(() -> hood.openTime == 51 && "510".equals(left()));
	}

	@Test
	public void okRoundsUpFromFiveTenths() throws InterruptedException {
		open(1);
		// 65 tenths are 6.5 s, which must go out as 7.
		timeAnOpening(65);
		click(R.id.btn_bottom_ok);
		await(() -> hood.openTime == 7);
	}

	@Test
	public void okIsRefusedWhileACounterRuns() throws InterruptedException {
		open(1);
		// The close counter is running, so OK is refused. The 300 ms wait lets any late command
		// arrive before openTime is checked against the hood's initial 6.
		click(R.id.btn_opreationright);
		click(R.id.btn_bottom_ok);
		assertEquals("请先停止开关门，再下发数据", ShadowToast.getTextOfLatestToast());
		click(R.id.btn_opreationright);
		click(R.id.btn_bottom_back);
		Thread.sleep(300);
		assertEquals(6, hood.openTime);
	}

	@Test
	public void withoutDamperNoDamperCommandNorTimeIsSent() throws InterruptedException {
		// HM 0 refuses the open button and OK with the same toast. The status must still fall from
		// LEFT_LOW to 0, with no OPEN bit and no new open time.
		hood.status = LEFT_LOW;
		open(0);
		click(R.id.btn_opreationleft);
		assertEquals("无风门油烟机不允许设置风门时间", ShadowToast.getTextOfLatestToast());
		click(R.id.btn_opreationleft);
		// Resetting the toasts makes the next assert prove that OK showed its own toast.
		ShadowToast.reset();
		click(R.id.btn_bottom_ok);
		assertEquals("无风门油烟机不允许设置风门时间", ShadowToast.getTextOfLatestToast());
		await(() -> hood.status == 0);
		click(R.id.btn_bottom_back);
		Thread.sleep(300);
		assertEquals(0, hood.status);
		assertEquals(6, hood.openTime);
	}

	@Test
	public void aCounterStopsAtNinetyNineSeconds() throws InterruptedException {
		// 99 s shows as 990, the highest count.
		hood.closeTime = 99;
		open(1);
		await(() -> "990".equals(right()));
		// Started again at its end, a counter stops at once and stays there.
		for (int i = 0; i < 10; i++) {
			click(R.id.btn_opreationright);
			runFor(200);
		}
		assertEquals("990", right());
		click(R.id.btn_bottom_reset);
		click(R.id.btn_opreationleft);
		// 1100 ticks would pass 990. The count must stop at 990 and its button turn back to 开门 by
		// itself.
		runFor(100 + 86 * 1100);
		assertEquals("990", left());
		assertEquals("开门", text(R.id.btn_opreationleft));
		click(R.id.btn_opreationleft);
		runFor(200);
		assertEquals("990", left());
		// Reaching the limit must not end the activity.
		assertFalse(setting.isDestroyed());
		click(R.id.btn_bottom_back);
	}
}

/*
 * Drives MainActivity against the UDP hood that HoodRunning starts for each test. A test sets
 * hood.status first to fix what the first status reply reports, then clicks the fan, light, power
 * and mode controls. It waits with await until the hood's status bits and the screen agree. The
 * layout follows HF and HM, written before the activity starts: HF 0 shows left and right fans, HF
 * 1 a single centre fan. With HM 1, fan commands also move the damper between OPEN and CLOSED.
 */
package com.fenterio.youyanji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenterio.youyanji.utils.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends HoodRunning {
	/**
	 * These masks match the hood's status byte bit for bit, so a whole status can be compared with
	 * ==.
	 */
	private static final int RIGHT_HIGH = 0x01, RIGHT_LOW = 0x02, LEFT_HIGH = 0x04,
			LEFT_LOW = 0x08, LIGHT = 0x10, OPEN = 0x20, CLOSED = 0x40;

	private MainActivity main;

	/** Opens MainActivity with the given layout and damper and waits for the first reply. */
	private void open(int HF, int HM) throws InterruptedException {
		// HF and HM go in before setupActivity so that the activity reads them as it is created.
		SpUtils.writeInt(RuntimeEnvironment.getApplication(), "HF", HF);
		SpUtils.writeInt(RuntimeEnvironment.getApplication(), "HM", HM);
		main = Robolectric.setupActivity(MainActivity.class);
		await(() -> "已连接".equals(text(R.id.tv_showoperation1)));
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	private float alpha(int id) {
		return main.findViewById(id).getAlpha();
	}

	private void click(int id) {
		main.findViewById(id).performClick();
	}

	@Test
	public void showsTheHoodsStateOnResume() throws InterruptedException {
		// Right fan high, light on, damper open. Below, these bits must come back as full alpha
		// and an animation for the right fan, and as 0.2 alpha and no animation for the left.
		hood.status = RIGHT_HIGH | LIGHT | OPEN;
		open(0, 1);
		ImageView link = main.findViewById(R.id.iv_islink);
		assertEquals(R.mipmap.islink, shadowOf(link.getDrawable()).getCreatedFromResId());
		assertEquals(1.0f, alpha(R.id.iv_rightwind), 0);
		assertNotNull(main.findViewById(R.id.iv_rightwind).getAnimation());
		assertEquals(0.2f, alpha(R.id.iv_leftwind), 0);
		assertNull(main.findViewById(R.id.iv_leftwind).getAnimation());
		assertEquals(1.0f, alpha(R.id.iv_light), 0);
		assertEquals("左侧风机停止运行", text(R.id.tv_showinfor1));
	}

	@Test
	public void lightFollowsTheHood() throws InterruptedException {
		open(0, 0);
		assertEquals(0.2f, alpha(R.id.iv_light), 0);
		click(R.id.iv_light);
		// The whole status is compared, so the light command must leave every other bit clear.
		await(() -> hood.status == LIGHT && alpha(R.id.iv_light) == 1.0f);
		click(R.id.iv_light);
		await(() -> hood.status == 0 && alpha(R.id.iv_light) == 0.2f);
	}

	@Test
	public void twoFansCycleLowHighOffAndDriveTheDamper() throws InterruptedException {
		open(0, 1);
		// HF 0 hides the single centre fan.
		assertEquals(View.GONE, main.findViewById(R.id.fram_centerwindbg).getVisibility());
		// Each click steps the left fan low, high, then off. With HM 1, running sets OPEN, and
		// stopping the last fan swaps OPEN for CLOSED.
		click(R.id.iv_leftwind);
		await(() -> hood.status == (LEFT_LOW | OPEN) && "左侧风机低速运行".equals(text(R.id.tv_showinfor1)));
		click(R.id.iv_leftwind);
		await(() -> hood.status == (LEFT_HIGH | OPEN) && "左侧风机高速运行".equals(text(R.id.tv_showinfor1)));
		click(R.id.iv_leftwind);
		await(() -> hood.status == CLOSED && alpha(R.id.iv_leftwind) == 0.2f);
		// From off, the right fan also starts at low speed and reopens the damper.
		click(R.id.iv_rightwind);
		await(() -> hood.status == (RIGHT_LOW | OPEN) && alpha(R.id.iv_rightwind) == 1.0f);
	}

	@Test
	public void oneFanRunsOnTheLeftFansCommands() throws InterruptedException {
		open(1, 0);
		assertEquals(View.GONE, main.findViewById(R.id.fram_leftwindbg).getVisibility());
		// With HF 1 the centre fan's clicks reach the hood as left-fan speed bits. HM 0 keeps OPEN
		// and CLOSED out of the status.
		click(R.id.iv_centerwind);
		await(() -> hood.status == LEFT_LOW && "风机低速运行".equals(text(R.id.tv_showinfor1)));
		click(R.id.iv_centerwind);
		await(() -> hood.status == LEFT_HIGH && "风机高速运行".equals(text(R.id.tv_showinfor1)));
		click(R.id.iv_centerwind);
		await(() -> hood.status == 0 && "风机停止运行".equals(text(R.id.tv_showinfor1)));
	}

	@Test
	public void powerTurnsEverythingOff() throws InterruptedException {
		// Both fans, the light and the damper are on. One power click must leave only CLOSED and
		// dim all three icons.
		hood.status = LEFT_HIGH | RIGHT_LOW | LIGHT | OPEN;
		open(0, 1);
		click(R.id.btn_bottom_power);
		await(() -> hood.status == CLOSED && alpha(R.id.iv_light) == 0.2f
				&& alpha(R.id.iv_leftwind) == 0.2f && alpha(R.id.iv_rightwind) == 0.2f);
	}

	@Test
	public void modeDialogSwapsTheLayout() throws InterruptedException {
		open(0, 0);
		// With no fan running, the exit button opens the mode dialog. rb4 checked matches HF 0 and
		// HM 0; picking rb1 stores 1 for both, shows the centre layout and closes the dialog.
		click(R.id.btn_bottom_exit);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(((RadioButton) dialog.findViewById(R.id.rb4)).isChecked());
		dialog.findViewById(R.id.rb1).performClick();
		// Defaults of 0 make these asserts prove that the dialog wrote 1.
		assertEquals(1, SpUtils.readInt(main, "HM", 0));
		assertEquals(1, SpUtils.readInt(main, "HF", 0));
		assertEquals(View.VISIBLE, main.findViewById(R.id.fram_centerwindbg).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.fram_rightwindbg).getVisibility());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void modeSwitchIsRefusedWhileAFanRuns() throws InterruptedException {
		// A running left fan makes the exit button show a toast instead of the dialog, so no
		// dialog exists afterwards.
		hood.status = LEFT_LOW;
		open(0, 0);
		click(R.id.btn_bottom_exit);
		assertEquals("切换模式时需停止风机", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
	}
}

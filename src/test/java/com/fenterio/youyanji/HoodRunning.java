package com.fenterio.youyanji;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import hood.RangeHood;

/** Runs the hood stand-in on 127.0.0.1:1025 during each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class HoodRunning {
	protected RangeHood hood;

	@Before
	public void startHood() throws Exception {
		// Frames wait for the clock, so that a fan's endless spin lets the looper idle.
		ShadowChoreographer.setPaused(true);
		hood = new RangeHood();
		hood.start();
	}

	@After
	public void stopHood() {
		hood.close();
	}

	/**
	 * Runs the main looper, its clock 20 ms on at each turn so that frames are drawn, until the
	 * condition holds, for up to about seconds s.
	 */
	static void await(int seconds, BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < seconds * 50; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("condition not met in " + seconds + " s");
	}

	static void await(BooleanSupplier condition) throws InterruptedException {
		await(10, condition);
	}
}

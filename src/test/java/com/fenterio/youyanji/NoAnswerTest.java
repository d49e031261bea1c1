/*
 * Starts MainActivity without HoodRunning, so nothing answers on the hood's port, and waits up to
 * 60 s for the link text to show 未连接设备.
 */
package com.fenterio.youyanji;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NoAnswerTest {
	@Test
	public void aQueryWithNoHoodShowsNoLink() throws InterruptedException {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		TextView link = main.findViewById(R.id.tv_showoperation1);
		// 5 tries of 3 sends, each waiting 3 s.
		HoodRunning.await(60, () -> "未连接设备".equals(link.getText().toString()));
	}
}

/*
 * Shows a first-run screen unless the "GUIDE" preference is false, in which case it goes straight
 * to MainActivity and closes. Two radio buttons store the "HF" preference (1 for rb1, 0 for rb2)
 * and recolour their labels, and onResume reloads HF so the checked button and colours match what
 * was stored. The start button opens StartActivity.
 */
package com.fenterio.youyanji;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import com.fenterio.youyanji.utils.AcManager;
import com.fenterio.youyanji.utils.SpUtils;

public class FirstActivity extends Activity implements View.OnClickListener {
	private Button start;
	private RadioButton rb1;
	private RadioButton rb2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!SpUtils.readBool(getBaseContext(), "GUIDE", true)) {
			startActivity(new Intent(this, MainActivity.class));
			finish();
			// Returning skips the layout, so the radio buttons stay unset; finishing inside
			// onCreate also skips onResume, which would otherwise use them.
			return;
		}
		setContentView(R.layout.activity_first);
		findViews();
	}

	private void findViews() {
		start = findViewById(R.id.btnstart);
		rb1 = findViewById(R.id.rbtn1);
		rb2 = findViewById(R.id.rbtn2);
		start.setOnClickListener(this);
		rb1.setOnClickListener(this);
		rb2.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Any stored value other than 1 selects rb2, including the default 0.
		int tag = SpUtils.readInt(getBaseContext(), "HF", 0);
		if (tag == 1) {
			rb1.setChecked(true);
		} else {
			rb2.setChecked(true);
		}
		cbtnUI(tag);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rbtn1:
			cbtnUI(1);
			SpUtils.writeInt(getBaseContext(), "HF", 1);
			break;
		case R.id.rbtn2:
			cbtnUI(0);
			SpUtils.writeInt(getBaseContext(), "HF", 0);
			break;
		case R.id.btnstart:
			startActivity(new Intent(this, StartActivity.class));
			AcManager.additem(this);
		}
	}

	/**
	 * A value of 1 highlights rb1 in colorone and turns rb2 white; any other value does the
	 * reverse.
	 */
	private void cbtnUI(int rbindex) {
		if (rbindex == 1) {
			rb1.setTextColor(getResources().getColor(R.color.colorone));
			rb2.setTextColor(Color.WHITE);
		} else {
			rb2.setTextColor(getResources().getColor(R.color.colorone));
			rb1.setTextColor(Color.WHITE);
		}
	}
}

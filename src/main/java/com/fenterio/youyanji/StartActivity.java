/*
 * Asks whether the hood has a damper and then moves on to MainActivity. The choice is stored as
 * "HM" in SpUtils, 1 for rbtn1 and 0 for rbtn2, and SettingActivity reads it to allow or block
 * damper commands. onResume redraws the radio buttons from the stored value, and the radio clicks
 * update both the colors and the stored value.
 */
package com.fenterio.youyanji;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.fenterio.youyanji.utils.AcManager;
import com.fenterio.youyanji.utils.SpUtils;

public class StartActivity extends Activity implements View.OnClickListener {

    private Button start;
    private RadioButton rb1, rb2;
    private ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        findViews();

    }

    private void findViews() {
        start = findViewById(R.id.btnstart);
        rb1 = findViewById(R.id.rbtn1);
        rb2 = findViewById(R.id.rbtn2);

        back = findViewById(R.id.iv_back);

        start.setOnClickListener(this);
        back.setOnClickListener(this);

        rb1.setOnClickListener(this);
        rb2.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any value other than 1, including the default 0, checks rb2.
        int HM = SpUtils.readInt(getBaseContext(), "HM", 0);
        if (HM == 1)
            rb1.setChecked(true);
        else
            rb2.setChecked(true);
        cbtnUI(HM);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rbtn1:
                cbtnUI(1);
                SpUtils.writeInt(getBaseContext(), "HM", 1);
                break;
            case R.id.rbtn2:
                cbtnUI(0);
                SpUtils.writeInt(getBaseContext(), "HM", 0);
                break;
            case R.id.btnstart:
                // GUIDE is stored as false before leaving, and this activity adds itself to
                // AcManager just before finishAll is called.
                SpUtils.writeBool(getBaseContext(), "GUIDE",false);
                startActivity(new Intent(StartActivity.this, MainActivity.class));
                AcManager.additem(this);
                AcManager.finishAll();

                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }
    /**
     * The selected button gets colorone and the other gets white. Index 1 selects rb1, and any
     * other value selects rb2.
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

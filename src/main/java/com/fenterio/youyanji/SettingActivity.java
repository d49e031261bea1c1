/*
 * Lets the user move a range hood damper open or closed, time each movement, and send the open
 * time to the machine. onCreate loads the damper flag HM and the saved times from SpUtils, then
 * issues a status query. Replies arrive on the shared Handler: its BACK case queries again and its
 * TBACK case feeds timeUpdate. Pressing open or close sends commands through TongXing, starts a
 * self-rescheduling tick that counts tenths of a second into the digit images, and plays a scale
 * animation on the top image. The static flags decide which button may act and when the ticks
 * stop.
 */
package com.fenterio.youyanji;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenterio.youyanji.selfview.ImgTv_Btn;
import com.fenterio.youyanji.utils.ConInfo;
import com.fenterio.youyanji.utils.SpUtils;
import com.fenterio.youyanji.utils.TongXing;

public class SettingActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * True when neither movement is running. Together with MODEL it decides which operation button
     * onClick accepts, and being static it outlives a single instance of this screen.
     */
    private static boolean OP = true;
    /**
     * Holds "o" after open starts or close stops, and "c" after close starts or open stops. While
     * OP is false only the button matching MODEL responds, which turns the running button into its
     * stop button.
     */
    private static String MODEL = "o";
    /**
     * While false, TBACK replies do not overwrite the digits, so a running count is not replaced
     * by the machine's values. It is set false when a movement starts and true on back and OK.
     */
    private static boolean isupdate=true;

    private FrameLayout iv_mask;

    /**
     * otime and ctime are whole seconds. copentime and cclosetime hold the same times in tenths,
     * the unit the tick counters and the three-digit display use. HM is 0 when the hood has no
     * damper.
     */
    private int otime, ctime, copentime, cclosetime, HM, CURT;
    private ImageView left_timeone, right_timeone, left_timesecond,
            right_timesecond, left_timethird, right_timethird, iv_topcontrol;
    private Button btn_opreationleft, btn_opreationright;
    private ImgTv_Btn btn_left, btn_center, btn_right;

    /**
     * Digit drawables indexed by the digit they show, filled by initDrawablelist; every digit
     * lookup below indexes into it.
     */
    private int[] imgs = new int[10];
    private AnimationSet anima;
    private TextView tv_showinfor2;

    /**
     * True while the open or close tick loop runs. The handler reschedules only while its flag is
     * set, so clearing the flag ends the loop at the next tick.
     */
    private static boolean opentimetag, closetimetag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initview();

        initDrawablelist();
        // Until a reply arrives, the defaults mean no damper and 6 seconds for both times.
        HM = SpUtils.readInt(getBaseContext(), "HM", 0);
        otime = SpUtils.readInt(getBaseContext(), "OTIME", 6);
        ctime = SpUtils.readInt(getBaseContext(), "CTIME", 6);
        //开机先调一次查询，查询风门的工作状态
        TongXing.QueryMachine(handler, handler_key.TBACK.ordinal());
        // 0xff is -1 as a Java byte, so timeUpdate skips saving and only draws the stored otime
        // and ctime.
        timeUpdate(new byte[]{(byte)(0xff),(byte)(0xff), 0, 0});

    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // A count still running ends with this screen, so that the static flags and the tick loop
        // do not outlive it.
        if (opentimetag) stopopen();
        if (closetimetag) stopclose();
        super.onDestroy();
    }

    /**
     * 时间更新控件
     */
    private void timeUpdate(byte[] obj) {

        // Negative bytes keep the saved times. Otherwise the first two bytes become the new open
        // and close seconds and are persisted.
        int ot = obj[0], ct = obj[1];
        if (ot >= 0 && ct >= 0) {

            otime = obj[0];
            ctime = obj[1];
            SpUtils.writeInt(getBaseContext(), "OTIME", otime);
            SpUtils.writeInt(getBaseContext(), "CTIME", ctime);
        }

        // The counters restart from the shown time, so the next movement adds its tenths on top of
        // it.
        copentime = otime * 10;
        cclosetime = ctime * 10;

        // The digits shown are tens, units and a zero tenths digit. ctime 6 shows 0, 6, 0, the
        // same picture the tick loop draws for cclosetime 60.
        right_timeone.setImageResource(imgs[ctime / 10]);
        right_timesecond.setImageResource(imgs[ctime % 10]);
        right_timethird.setImageResource(imgs[0]);

        left_timeone.setImageResource(imgs[otime / 10]);
        left_timesecond.setImageResource(imgs[otime % 10]);
        left_timethird.setImageResource(imgs[0]);

    }

    /**
     * Joins res[4] up to, but not including, the last entry. "110" or "010" gives CURT 1, "101" or
     * "001" gives CURT 2, and any other result leaves CURT unchanged. For an 8-entry array,
     * entries 4, 5 and 6 are joined.
     */
    private void decidecurt(String[] res) {

        String cur = "";
        for (int i = 4; i < res.length - 1; i++) {
            cur += res[i];
        }
        Log.e("B4", "+++++++++" + cur + "+++++++++");
        if ("110".equals(cur) || "010".equals(cur)) {
            CURT = 1;
        } else if ("101".equals(cur) || "001".equals(cur)) {
            CURT = 2;
        }

        Log.e("CURT", "========" + CURT + "========");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_opreationleft:
                // Accepted when idle or when open is the running movement. A running close leaves
                // OP false and MODEL "c", so this press is ignored.
                if ("o".equals(MODEL) || OP) {
                    isupdate=false;
                    // To start, the four ConInfo.N commands go out first, and the first OPEN tick
                    // fires 100 ms later.
                    if (!opentimetag) {
                        TongXing.conMachine(ConInfo.LWIND1, ConInfo.N, handler, handler_key.BACK.ordinal());
                        TongXing.conMachine(ConInfo.LWIND2, ConInfo.N, handler, handler_key.BACK.ordinal());
                        TongXing.conMachine(ConInfo.RWIND1, ConInfo.N, handler, handler_key.BACK.ordinal());
                        TongXing.conMachine(ConInfo.RWIND2, ConInfo.N, handler, handler_key.BACK.ordinal());
                        handler.sendEmptyMessageDelayed(handler_key.OPEN.ordinal(), 100);

                        onmen(1);

                        // false selects the collapsing animation, whose listener hides the top
                        // image when it ends.
                        anima = initanimation(false, 5000);
                        animControl(anima, false);
                        iv_topcontrol.startAnimation(anima);
                        // The flag is already true when the delayed OPEN tick checks it 100 ms
                        // later, so the loop starts.
                        opentimetag = true;
                        OP = false;
                        MODEL = "o";


                        btn_opreationleft.setText("停止\u05b9");
                    } else {
                        stopopen();
                    }
                }
                break;
            case R.id.btn_opreationright:
                // Mirrors the open branch with CLOSE ticks, onmen(3), the growing animation and
                // MODEL "c".
                if ("c".equals(MODEL) || OP) {

                    isupdate=false;
                    if (!closetimetag) {
                        TongXing.conMachine(ConInfo.LWIND1, ConInfo.N, handler, handler_key.BACK.ordinal());
                        TongXing.conMachine(ConInfo.LWIND2, ConInfo.N, handler, handler_key.BACK.ordinal());
                        TongXing.conMachine(ConInfo.RWIND1, ConInfo.N, handler, handler_key.BACK.ordinal());
                        TongXing.conMachine(ConInfo.RWIND2, ConInfo.N, handler, handler_key.BACK.ordinal());

                        handler.sendEmptyMessageDelayed(handler_key.CLOSE.ordinal(), 100);
                        onmen(3);
                        anima = initanimation(true, 5000);
                        animControl(anima, true);
                        iv_topcontrol.startAnimation(anima);
                        closetimetag = true;
                        OP = false;
                        MODEL = "c";
                        btn_opreationright.setText("停止\u05b9");

                    } else {
                        stopclose();
                    }
                }
                break;
            case R.id.btn_bottom_back:
                // Lets a later instance accept query replies again.
                isupdate=true;
                finish();
                break;
            case R.id.btn_bottom_reset:
                reset();
                break;
            case R.id.btn_bottom_ok:
                // Runs only when both counts are stopped, so copentime no longer changes.
                if(!opentimetag&&!closetimetag) {
                    // The open counter (tenths) is rounded to whole seconds on its tenths digit.
                    // For example, copentime 63 gives otime 6, 65 gives 7 and 512 gives 51.
                    int indexoT = copentime % 10;
                    if (indexoT >= 5) {
                        otime = copentime / 10 + 1;
                    } else {
                        otime = copentime / 10;
                    }
                    // The rounding above runs before this check, so otime changes even when
                    // nothing is sent for a hood without a damper.
                    if(HM==0){
                        Toast.makeText(getBaseContext(), "无风门油烟机不允许设置风门时间", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Log.e("dd设置开门", "dddddddd");
                    Log.e("下发时间", "======开门时间" + otime + "==========关门时间：" + ctime);
                    isupdate=true;
                    // Only the open time is sent; ctime appears only in the log line.
                    TongXing.conMachine(ConInfo.SETOTIME, otime, handler, handler_key.BACK.ordinal());
                    Toast.makeText(SettingActivity.this, "已设置时间", Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(SettingActivity.this, "请先停止开关门，再下发数据", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Like stopopen, this sends the stop command (7) to the machine.
     */
    private void stopclose() {
        // onmen(2) sends STOPOPEN for either direction. OP then becomes true, so either button is
        // accepted again.
        onmen(2);
        btn_opreationright.setText("关门");
        closetimetag = false;
        MODEL = "o";
        OP = true;
    }

    private void stopopen() {
        onmen(2);
        btn_opreationleft.setText("开门");
        opentimetag = false;
        MODEL = "c";
        OP = true;
    }

    /**
     * The two operation buttons are plain Buttons, while the three bottom ImgTv_Btn views take the
     * listener through their own setOnClick.
     */
    private void initview() {
        btn_left = findViewById(R.id.btn_bottom_back);
        btn_center = findViewById(R.id.btn_bottom_reset);
        btn_right = findViewById(R.id.btn_bottom_ok);

        iv_mask = findViewById(R.id.iv_mask);

        iv_topcontrol = findViewById(R.id.iv_topcontrol);
        right_timeone = findViewById(R.id.right_timeone);
        left_timeone = findViewById(R.id.left_timeone);
        left_timesecond = findViewById(R.id.left_timesecond);
        right_timesecond = findViewById(R.id.right_timesecond);
        left_timethird = findViewById(R.id.left_timethird);
        right_timethird = findViewById(R.id.right_timethird);
        tv_showinfor2 = findViewById(R.id.tv_showinfor2);
        btn_opreationleft = findViewById(R.id.btn_opreationleft);
        btn_opreationright = findViewById(R.id.btn_opreationright);

        btn_opreationleft.setOnClickListener(this);
        btn_opreationright.setOnClickListener(this);
        btn_right.setOnClick(this);
        btn_left.setOnClick(this);
        btn_center.setOnClick(this);

    }

    /**
     * Zeroes the digits and both counters and clears the run flags, which ends any tick loop at
     * its next message. It sends no command, and otime, ctime and the saved values stay as they
     * were.
     */
    private void reset() {

        right_timeone.setImageResource(imgs[0]);
        right_timesecond.setImageResource(imgs[0]);
        right_timethird.setImageResource(imgs[0]);
        left_timeone.setImageResource(imgs[0]);
        left_timesecond.setImageResource(imgs[0]);
        left_timethird.setImageResource(imgs[0]);
        btn_opreationleft.setText("开门");
        btn_opreationright.setText("关门");

        copentime = 0;
        cclosetime = 0;
        opentimetag = false;
        closetimetag = false;
        MODEL = "o";
        OP = true;
        // Shows the top image again in case an opening animation left it GONE.
        iv_topcontrol.setVisibility(View.VISIBLE);
    }

    /**
     * tag false scales height from 1 to 0 and tag true from 0 to 1. The pivot sits on the top
     * edge, so the image collapses upward or grows downward, and fill-after holds the last frame
     * until the listener clears it.
     */
    private AnimationSet initanimation(boolean tag, long time) {

        AnimationSet set = new AnimationSet(true);

        ScaleAnimation scale;
        if (!tag)
            scale = new ScaleAnimation(1f, 1f, 1f, 0f, ScaleAnimation.RELATIVE_TO_SELF, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0f);
        else
            scale = new ScaleAnimation(1f, 1f, 0f, 1f, ScaleAnimation.RELATIVE_TO_SELF, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0f);

        scale.setDuration(time);
        set.setFillAfter(true);
        set.addAnimation(scale);
        return set;
    }

    /**
     * 开关门
     */
    private void onmen(int type) {
        // With HM 0 nothing is sent. Otherwise 1 opens, 2 stops and 3 closes, and any other value
        // does nothing.
        if(HM==0){
            Toast.makeText(getBaseContext(), "无风门油烟机不允许设置风门时间", Toast.LENGTH_SHORT).show();
            return;
        }
        if (type==1) {
            TongXing.conMachine(ConInfo.OPENM, ConInfo.Y, handler, handler_key.BACK.ordinal());
        } else if (type==2) {
            TongXing.conMachine(ConInfo.STOPOPEN, ConInfo.Y, handler, handler_key.BACK.ordinal());
        } else if (type==3) {
            TongXing.conMachine(ConInfo.CLOSEAUTO, ConInfo.Y, handler, handler_key.BACK.ordinal());
        }
    }

    /**
     * Shows a status text at start. At the end, opening leaves the image GONE and closing leaves
     * it VISIBLE, and clearAnimation drops the held frame so visibility alone decides what is
     * seen.
     */
    private void animControl(AnimationSet anim, final boolean tag) {
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (!tag)
                    tv_showinfor2.setText("油烟机档板正在开启");
                else
                    tv_showinfor2.setText("油烟机档板正在关闭");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!tag) {
                    iv_topcontrol.setVisibility(View.GONE);
                } else {
                    iv_topcontrol.setVisibility(View.VISIBLE);
                }
                iv_topcontrol.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * 数字选择轮盘的圖片下标跟数字下标是一样的
     */
    private void initDrawablelist() {
        imgs[0] = R.mipmap.num_0;
        imgs[1] = R.mipmap.num_1;
        imgs[2] = R.mipmap.num_2;
        imgs[3] = R.mipmap.num_3;
        imgs[4] = R.mipmap.num_4;
        imgs[5] = R.mipmap.num_5;
        imgs[6] = R.mipmap.num_6;
        imgs[7] = R.mipmap.num_7;
        imgs[8] = R.mipmap.num_8;
        imgs[9] = R.mipmap.num_9;
    }

    /**
     * Ordinals serve as msg.what and are decoded with values()[msg.what], so reordering the
     * constants changes which case a pending message reaches.
     */
    private enum handler_key {
        OPEN, CLOSE, BACK, TBACK, QUERY;
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            handler_key key = handler_key.values()[msg.what];
            switch (key) {
                case OPEN:
                    if (opentimetag) {
                        // Reschedules before counting, so there is one tick every 86 ms. Each tick
                        // adds one tenth, up to 990, where stopopen ends the loop.
                        handler.sendEmptyMessageDelayed(handler_key.OPEN.ordinal(), 86);
                        if (copentime < 990) copentime++;

                        if (copentime >= 990) {
                            stopopen();
                        }

                        // Splits the count into hundreds, tens and units; copentime 123 shows 1,
                        // 2, 3, meaning 12.3 s.
                        int indexoT = copentime % 100 % 10;
                        int indexoS = copentime % 100 / 10;
                        int indexoF = copentime / 100;

                        left_timeone.setImageResource(imgs[indexoF]);
                        left_timesecond.setImageResource(imgs[indexoS]);
                        left_timethird.setImageResource(imgs[indexoT]);
                    }

                    break;
                case CLOSE:

                    if (closetimetag) {

                        handler.sendEmptyMessageDelayed(handler_key.CLOSE.ordinal(), 86);
                        if (cclosetime < 990) cclosetime++;

                        if (cclosetime >= 990) {
                            stopclose();
                        }

                        int indexcT = cclosetime % 100 % 10;
                        int indexcS = cclosetime % 100 / 10;
                        int indexcF = cclosetime / 100;
                        right_timeone.setImageResource(imgs[indexcF]);
                        right_timesecond.setImageResource(imgs[indexcS]);
                        right_timethird.setImageResource(imgs[indexcT]);
                    }
                    break;
                case BACK:
                    // Each command reply is followed by a status query, whose answer comes back as
                    // TBACK.
                    TongXing.QueryMachine(handler, handler_key.TBACK.ordinal());
                    break;
                case TBACK:
                    // The reply object is cast to byte[] and drawn only while isupdate is true.
                    byte[] back = (byte[]) msg.obj;
                    if (isupdate){
                        timeUpdate(back);
                    }
                    break;

            }
        }
    };
}

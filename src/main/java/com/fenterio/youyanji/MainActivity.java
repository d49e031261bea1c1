/*
 * Drives a fan unit with left and right fans and a light through TongXing calls, and mirrors the
 * unit's reported status on screen. A click sends a conMachine command, and its reply comes back
 * as an OBACK message. A non-negative reply starts a status query, and updateUI decodes the
 * resulting QBACK byte array into the static tags and the views. HF chooses between a single
 * centre fan control and separate left and right controls. HM chooses automatic mode, which also
 * sends a master open or close, or manual mode; both values are persisted through SpUtils. Each
 * click moves a fan tag from 0 through 1 and 2, and the press after that switches the fan off.
 */
package com.fenterio.youyanji;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.fenterio.youyanji.selfview.ImgTv_Btn;
import com.fenterio.youyanji.utils.ConInfo;
import com.fenterio.youyanji.utils.IBturnback;
import com.fenterio.youyanji.utils.SpUtils;
import com.fenterio.youyanji.utils.TongXing;

public class MainActivity extends Activity implements View.OnClickListener {
	private ImageView iv_leftwind, iv_rightwind, iv_centerwind, iv_islink;
	private TextView tv_showinfor, tv_showoperation1;
	private FrameLayout fram_leftwindbg, fram_centerwindbg, fram_rightwindbg;
	private ImgTv_Btn btn_left, btn_center, btn_right;
	private ImageButton iv_light;
	/**
	 * anima_wind1 animates the left fan; anima_wind2 is reused for the centre and right fans.
	 */
	private AnimationSet anima_wind1, anima_wind2;
	/** 风机左方控制方式 */
	private static int leftwindtag;
	/** 风机右方控制方式 */
	private static int rightwindtag;
	/** 风机中间控制方式 */
	private static int centerwindtag;
	/** 照明 */
	private static boolean lighttag;
	/** 风机主机是否开启 */
	private static boolean isopen;
	/** 双开单开 */
	private int HF;
	/** 自动手动 */
	private int HM;
	/** dialog */
	private Dialog dialog;
	/** 上次时间 */
	private long lastquerytime;
	/**
	 * Ordinals travel as Message.what and are decoded through values()[msg.what], so reordering
	 * these constants changes how replies are read, and a what outside 0..2 throws.
	 */
	private enum handler_key {
		OBACK, QBACK, QUERY
	};

	/**
	 * With no Looper argument, the handler binds to the thread that creates the activity, so
	 * handleMessage can touch views directly.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			handler_key key = handler_key.values()[msg.what];
			switch (key) {
			case OBACK:
				// OBACK replies must carry an Integer. A negative value only shows a toast, while
				// any other value re-queries so the screen follows the command.
				if ((Integer) msg.obj < 0) {
					Toast.makeText(getBaseContext(), "操作失败，请检查网络重试",
							Toast.LENGTH_SHORT).show();
				} else {
					TongXing.QueryMachine(handler, handler_key.QBACK.ordinal());
				}
				break;
			case QBACK:
				byte[] back = (byte[]) msg.obj;
				updateUI(back);
				// A reply re-queries only if more than 5000 ms have passed since the last query
				// was scheduled. For example, a reply 200 ms after onResume ends the chain until
				// the next command reply or the next resume.
				if((System.currentTimeMillis()-lastquerytime)>5000){
					handler.sendEmptyMessage(handler_key.QUERY.ordinal());
					lastquerytime = System.currentTimeMillis();
				}
				break;
			case QUERY:
				TongXing.QueryMachine(handler, handler_key.QBACK.ordinal());				
				break;
			}
		};
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		TongXing.init();
		initviews();
		// HF and HM are read after initviews because setmodel changes the frames' visibility.
		HF = SpUtils.readInt(getBaseContext(), "HF", 0);
		HM = SpUtils.readInt(getBaseContext(), "HM", 0);
		setmodel();
	}

	protected void onResume() {
		super.onResume();
		// Until a status reply arrives, a fan click treats the unit as off and takes the "open"
		// branch; the query sent next restores isopen from the device.
		isopen = false;// 在onresume时设置风机未开启
		handler.sendEmptyMessage(handler_key.QUERY.ordinal());
		lastquerytime = System.currentTimeMillis();
	};

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void initviews() {
		fram_leftwindbg = findViewById(R.id.fram_leftwindbg);
		fram_rightwindbg = findViewById(R.id.fram_rightwindbg);
		fram_centerwindbg = findViewById(R.id.fram_centerwindbg);
		btn_left = findViewById(R.id.btn_bottom_exit);
		btn_center = findViewById(R.id.btn_bottom_power);
		btn_right = findViewById(R.id.btn_bottom_setting);
		iv_rightwind = findViewById(R.id.iv_rightwind);
		iv_leftwind = findViewById(R.id.iv_leftwind);
		iv_centerwind = findViewById(R.id.iv_centerwind);
		iv_islink = findViewById(R.id.iv_islink);
		iv_light = findViewById(R.id.iv_light);
		tv_showinfor = findViewById(R.id.tv_showinfor1);
		tv_showoperation1 = findViewById(R.id.tv_showoperation1);
		iv_rightwind.setOnClickListener(this);
		iv_leftwind.setOnClickListener(this);
		iv_centerwind.setOnClickListener(this);
		iv_light.setOnClickListener(this);
		btn_right.setOnClick(this);
		btn_center.setOnClick(this);
		btn_left.setOnClick(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_light:
			if (!lighttag) {
				// 开照明
				TongXing.conMachine(ConInfo.LED, ConInfo.Y, handler, handler_key.OBACK.ordinal());
			} else {
				// 关照明
				TongXing.conMachine(ConInfo.LED, ConInfo.N, handler, handler_key.OBACK.ordinal());
			}
			break;
		case R.id.iv_leftwind:
			// When the unit is on, the tag cycles as follows: 1 turns LWIND1 on, 2 turns LWIND2
			// on, and 3 turns LWIND2 off, closing the master as well if the right fan is stopped.
			// The tag drops back to 0 only when a status reply reports the fan off.
			if (isopen) {
				leftwindtag++;
				if (leftwindtag <= 2) {
					if (leftwindtag == 1) {
						TongXing.conMachine(ConInfo.LWIND1, ConInfo.Y, handler,
								handler_key.OBACK.ordinal());
					} else {
						TongXing.conMachine(ConInfo.LWIND2, ConInfo.Y, handler,
								handler_key.OBACK.ordinal());
					}
				} else {
					TongXing.conMachine(ConInfo.LWIND2, ConInfo.N, handler,
							handler_key.OBACK.ordinal());
					if (rightwindtag == 0) {
						onmen("close");
					}
				}
			} else {
				// When the unit is off, the left fan starts at low speed only if the right tag is
				// 0.
				if (rightwindtag == 0) {
					onmen("open");
					TongXing.conMachine(ConInfo.LWIND1, ConInfo.Y, handler,
							handler_key.OBACK.ordinal());// 开左侧风机
				}
			}
			break;
		case R.id.iv_rightwind:
			if (isopen) {
				rightwindtag++;
				if (rightwindtag <= 2) {
					if (rightwindtag == 1) {
						TongXing.conMachine(ConInfo.RWIND1, ConInfo.Y, handler,
								handler_key.OBACK.ordinal());
					} else {
						TongXing.conMachine(ConInfo.RWIND2, ConInfo.Y, handler,
								handler_key.OBACK.ordinal());
					}
				} else {
					// 关右侧
					TongXing.conMachine(ConInfo.RWIND2, ConInfo.N, handler,
							handler_key.OBACK.ordinal());
					if (leftwindtag == 0) {
						onmen("close");// 关风机
					}

				}
			} else {
				if (leftwindtag == 0) {
					onmen("open");// 开风机
					TongXing.conMachine(ConInfo.RWIND1, ConInfo.Y, handler,
							handler_key.OBACK.ordinal());// 开右侧风机
				}
			}
			break;
		// The centre control drives only the left channels, and it follows the same cycle as the
		// left button, with a master close at step 3.
		case R.id.iv_centerwind:
			if (isopen) {
				centerwindtag++;
				if (centerwindtag <= 2) {
					if (centerwindtag == 1) {
						// 开双低速
						TongXing.conMachine(ConInfo.LWIND1, ConInfo.Y, handler,
								handler_key.OBACK.ordinal());// 开左侧风机
					} else {
						TongXing.conMachine(ConInfo.LWIND2, ConInfo.Y, handler,
								handler_key.OBACK.ordinal());// 开左侧高速
					}
				} else {
					// 关所有风机
					TongXing.conMachine(ConInfo.LWIND2, ConInfo.N, handler,
							handler_key.OBACK.ordinal());// 关左侧高速
					onmen("close");// 关风机
				}
			} else {
				// 开双低速
				onmen("open");
				TongXing.conMachine(ConInfo.LWIND1, ConInfo.Y, handler, handler_key.OBACK.ordinal());// 开左侧风机
			}
			break;
		case R.id.btn_bottom_exit:
			// The mode dialog opens only when every fan tag is 0.
			if (leftwindtag == 0 && rightwindtag == 0 && centerwindtag == 0) {
				// 模式切换
				showDialog();
			} else {
				Toast.makeText(this, "切换模式时需停止风机", Toast.LENGTH_SHORT).show();
			}
			break;
		// Five separate off commands are sent. Each one gets its own OBACK reply, and each reply
		// triggers its own status query.
		case R.id.btn_bottom_power:
			// 电源全关
			TongXing.conMachine(ConInfo.LWIND1, ConInfo.N, handler, handler_key.OBACK.ordinal());// 关左侧风机
			TongXing.conMachine(ConInfo.LWIND2, ConInfo.N, handler, handler_key.OBACK.ordinal());// 关左侧高速
			TongXing.conMachine(ConInfo.RWIND1, ConInfo.N, handler, handler_key.OBACK.ordinal());
			TongXing.conMachine(ConInfo.RWIND2, ConInfo.N, handler, handler_key.OBACK.ordinal());
			TongXing.conMachine(ConInfo.LED, ConInfo.N, handler, handler_key.OBACK.ordinal());// 关照明灯
			if (isopen || centerwindtag != 0 || leftwindtag != 0
					|| rightwindtag != 0) {
				onmen("close");// 关总电源
			}
			break;
		case R.id.btn_bottom_setting:
			// 设置界面
			Intent intent = new Intent(this, SettingActivity.class);
			startActivity(intent);
			break;
		// rb1 to rb4 map to HM/HF pairs (1/1, 1/0, 0/1, 0/0). HM is saved here, and setmodel saves
		// HF. Only the automatic choices reset isopen.
		case R.id.rb1://自动选择
			HM = 1;
			HF = 1;
			SpUtils.writeInt(getBaseContext(), "HM", 1);
			setmodel();
			closeDialog();
			isopen = false;
			break;
		case R.id.rb2://自动选择
			HM = 1;
			HF = 0;
			SpUtils.writeInt(getBaseContext(), "HM", 1);
			setmodel();
			closeDialog();
			isopen = false;
			break;
		case R.id.rb3://手动选择
			HM = 0;
			HF = 1;
			SpUtils.writeInt(getBaseContext(), "HM", 0);
			setmodel();
			closeDialog();
			break;
			
		case R.id.rb4://手动选择
			HM = 0;
			HF = 0;
			SpUtils.writeInt(getBaseContext(), "HM", 0);
			setmodel();
			closeDialog();
			break;
		}
	}

	/**
	 * A new dialog is built on each call, and its radio buttons report to this activity's onClick.
	 * Any HM/HF pair other than the first three checks rb4.
	 */
	private void showDialog() {
		dialog = new Dialog(this, R.style.Dialog);
		View view = LayoutInflater.from(this).inflate(R.layout.modeldialog,
				null);
		dialog.setContentView(view);
		RadioButton rb1, rb2, rb3,rb4;
		rb1 = view.findViewById(R.id.rb1);
		rb2 = view.findViewById(R.id.rb2);
		rb3 = view.findViewById(R.id.rb3);
		rb4 = view.findViewById(R.id.rb4);
		rb1.setOnClickListener(this);
		rb2.setOnClickListener(this);
		rb3.setOnClickListener(this);
		rb4.setOnClickListener(this);
		if(HM==1&&HF==1){
			rb1.setChecked(true);
		}else if(HM==1&&HF==0){
			rb2.setChecked(true);
		}else if(HM==0&&HF==1){
			rb3.setChecked(true);
		}else{
			rb4.setChecked(true);
		}
		dialog.show();
	}

	private void closeDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * In manual mode (any HM other than 1) nothing is sent. Otherwise "close" sends CLOSEAUTO, and
	 * any other string sends OPENAUTO.
	 */
	private void onmen(String type) {
		if (HM == 1) {// 自动的时候才有总通断
			if ("close".equals(type)) {
				TongXing.conMachine(ConInfo.CLOSEAUTO, ConInfo.Y, handler, handler_key.OBACK.ordinal());
			} else {
				TongXing.conMachine(ConInfo.OPENAUTO, ConInfo.Y, handler, handler_key.OBACK.ordinal());
			}
		}
	}

	/**
	 * The reply must hold at least four bytes, and only byte 3 is decoded. Each pair of bits reads
	 * as "01" for low speed or "10" for high speed, and anything else counts as stopped. lfUI runs
	 * after rfUI, so its status text replaces the right fan's text. ocmUI runs last, so a "01"
	 * master state overrides the isopen set by the fan pairs.
	 */
	private void updateUI(byte[] back) {
		byte buf = back[3];
		islink(buf);
		String[] s = IBturnback.tobyteBit(buf);
		String rf = s[0] + s[1];// 右风机
		rfUI(rf);
		String lf = s[2] + s[3];// 左风机
		lfUI(lf);
		String led = s[4];// 照明
		ledUI(led);
		String oc = s[5] + s[6];// 总通断电
		ocmUI(oc);
	}

	private void ocmUI(String oc) {
		// "10" marks the unit on and "01" marks it off; "00" or "11" leave isopen as the fan pairs
		// set it.
		if ("10".equals(oc)) {
			isopen = true;
		} else if ("01".equals(oc)) {
			isopen = false;
		}
	}

	private void ledUI(String led) {
		// lighttag records the reported state, so the next light click sends the opposite command.
		if ("1".equals(led)) {
			iv_light.setAlpha(1.0f);
			lighttag = true;
		} else {
			iv_light.setAlpha(0.2f);
			lighttag = false;
		}
	}

	private void lfUI(String lf) {
		// With HF == 1, the left-fan bits drive the centre control's tag and view; otherwise they
		// drive the left fan's.
		if ("01".equals(lf)) {
			// 开低速
			if (HF == 1) {
				centerwindtag = 1;
				anima_wind2 = initanimation(centerwindtag);
				iv_centerwind.setAlpha(1.0f);
				iv_centerwind.startAnimation(anima_wind2);
				tv_showinfor.setText("风机低速运行");
			} else {
				leftwindtag = 1;
				anima_wind1 = initanimation(leftwindtag);
				iv_leftwind.setAlpha(1.0f);
				iv_leftwind.startAnimation(anima_wind1);
				tv_showinfor.setText("左侧风机低速运行");
			}
			isopen = true;
		} else if ("10".equals(lf)) {
			// 开高速
			if (HF == 1) {
				centerwindtag = 2;
				anima_wind2 = initanimation(centerwindtag);
				iv_centerwind.setAlpha(1.0f);
				iv_centerwind.startAnimation(anima_wind2);
				tv_showinfor.setText("风机高速运行");
			} else {
				leftwindtag = 2;
				anima_wind1 = initanimation(leftwindtag);
				iv_leftwind.setAlpha(1.0f);
				iv_leftwind.startAnimation(anima_wind1);
				tv_showinfor.setText("左侧风机高速运行");
			}
			isopen = true;
		} else {
			// 什么也不开
			if (HF == 1) {
				iv_centerwind.setAlpha(0.2f);
				iv_centerwind.clearAnimation();
				tv_showinfor.setText("风机停止运行");
				centerwindtag = 0;
			} else {
				iv_leftwind.setAlpha(0.2f);
				iv_leftwind.clearAnimation();
				tv_showinfor.setText("左侧风机停止运行");
				leftwindtag = 0;
			}
		}
	}

	private void rfUI(String rf) {
		if ("01".equals(rf)) {
			// 开低速
			rightwindtag = 1;
			anima_wind2 = initanimation(rightwindtag);
			iv_rightwind.setAlpha(1.0f);
			iv_rightwind.startAnimation(anima_wind2);
			tv_showinfor.setText("右侧风机低速运行");
			isopen = true;
		} else if ("10".equals(rf)) {
			// 开高速
			rightwindtag = 2;
			anima_wind2 = initanimation(rightwindtag);
			iv_rightwind.setAlpha(1.0f);
			iv_rightwind.startAnimation(anima_wind2);
			tv_showinfor.setText("右侧风机高速运行");
			isopen = true;
		} else {
			// 什么也不开
			iv_rightwind.setAlpha(0.2f);
			iv_rightwind.clearAnimation();
			tv_showinfor.setText("右侧风机停止运行");
			rightwindtag = 0;
		}
	}

	private void setmodel() {
		// Besides switching the visible frames, this also persists HF, so the dialog's HF choice
		// survives a restart.
		if (HF == 1) {
			fram_centerwindbg.setVisibility(View.VISIBLE);
			fram_leftwindbg.setVisibility(View.GONE);
			fram_rightwindbg.setVisibility(View.GONE);
			SpUtils.writeInt(getBaseContext(), "HF", 1);
		} else {
			fram_centerwindbg.setVisibility(View.GONE);
			fram_leftwindbg.setVisibility(View.VISIBLE);
			fram_rightwindbg.setVisibility(View.VISIBLE);
			SpUtils.writeInt(getBaseContext(), "HF", 0);
		}

	}

	private void islink(int num) {
		// The byte is widened with its sign, so values 0..127 show as connected and any byte with
		// the top bit set shows as not connected.
		if (num >= 0) {
			tv_showoperation1.setText("已连接");
			iv_islink.setImageResource(R.mipmap.islink);
		} else {
			tv_showoperation1.setText("未连接设备");
			iv_islink.setImageResource(R.mipmap.nlink);
		}
	}

	private AnimationSet initanimation(int tag) {
		AnimationSet as = new AnimationSet(true);
		// 自转
		RotateAnimation ra = new RotateAnimation(0, -359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		ra.setFillAfter(true);
		// A higher speed gives a shorter turn: tag 1 gives (3-1)*220 = 440 ms per turn, and tag 2
		// gives 220 ms. The spin repeats until clearAnimation is called in lfUI or rfUI.
		ra.setDuration((3-tag)*220);
		ra.setRepeatCount(Animation.INFINITE);
		ra.setFillBefore(true);
		as.addAnimation(ra);
		// The set was built with shareInterpolator true, so its children use this linear
		// interpolator and spin at a steady speed.
		as.setInterpolator(new LinearInterpolator());
		return as;
	}
}

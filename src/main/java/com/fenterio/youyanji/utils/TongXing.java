/*
 * Sends command and status-query UDP messages to the cooker and reports the outcome through an
 * Android Handler. Each public request method builds its message on the calling thread and then
 * starts a background thread. That thread retries UdpProcess.GetMsgReturn until a reply arrives or
 * the attempt limit is reached, and posts one Message carrying the caller's what code. init only
 * calls Encryption.init().
 */
package com.fenterio.youyanji.utils;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lishate.data.GobalDef;
import com.lishate.data.model.ServerItemModel;
import com.lishate.encryption.Encryption;
import com.lishate.message.MessageSeqFactory;
import com.lishate.message.cooker.CookerGetStatueReqMessage;
import com.lishate.message.cooker.CookerGetStatueRspMessage;
import com.lishate.message.cooker.CookerSetCommandReqMessage;
import com.lishate.message.cooker.CookerSetCommandRspMessage;
import com.lishate.net.UdpProcess;

public class TongXing {
	public static void init() {
		Encryption.init();
	}

	/**
	 * Returns at once; the result arrives later on the handler's thread, with obj holding an
	 * Integer: the reply status, or -128 after ten unanswered attempts.
	 */
	public static void conMachine(int operation, final int tag,
			final Handler handler, final int what) {
		// 启动控制线程，控制数据的发送和接受

			final CookerSetCommandReqMessage cscrm = new CookerSetCommandReqMessage();
			cscrm.Direct = 1;
			cscrm.setFromId(GobalDef.MOBILEID);
			cscrm.Seq = MessageSeqFactory.GetNextSeq();
			cscrm.FromType = 0;
			cscrm.ToType = 2;
			cscrm.setToId(0L); // mobile -> Cooker
			// Only the low 8 bits are kept, so for example 256 would be sent as 0.
			cscrm.setCommand((byte) operation);
			cscrm.setCommand(tag);
			final ServerItemModel si = new ServerItemModel();
			// Broadcast to every host on the local network, UDP port 1025, unless the system
			// property youyanji.host names another address.
			si.setIpaddress(System.getProperty("youyanji.host", "255.255.255.255"));
			si.setPort(1025);
			new Thread() {
				@Override
				public void run() {

					// 启动线程发送udp包,此为同步发送数据包了。在这里进行次数统计
					int time = 0;
					do {
						Log.e("BBBB",
								"======conMachine======");
						CookerSetCommandRspMessage csrm = (CookerSetCommandRspMessage) UdpProcess
								.GetMsgReturn(cscrm, si, 3, 3000);
						if (csrm != null) {
							Log.e("BACK", "拿到数据了");
							int back = csrm.getRspStatue();
							Log.e("OP", back + "");

							Message msg = Message.obtain();
							msg.what = what;
							// The status is autoboxed to Integer, so receivers must cast obj to
							// Integer.
							msg.obj = back;
							// 返回为发送成功还是失败
							handler.sendMessage(msg);
							break;
						}
						time++;
						Log.e("次数", "======" + time);
					} while (time != 10);
					// 如果次数完了退出该线程
					if (time == 10) {
						Log.e("OP", "异常停止发送包");
						Message msg = Message.obtain();
						msg.what = what;
						msg.obj = -128;// 用该值表示网络通畅有问题
						handler.sendMessage(msg);
					}

				}
			}.start();

	}

	/**
	 * Works like conMachine but stops after five attempts, and obj is always a byte[]: the reply's
	 * raw content, or four bytes of -128 on failure.
	 */
	public static void QueryMachine(final Handler handler, final int what) {
		final CookerGetStatueReqMessage cgsrm = new CookerGetStatueReqMessage();
		cgsrm.Direct = 1;
		cgsrm.setFromId(GobalDef.MOBILEID);
		cgsrm.Seq = MessageSeqFactory.GetNextSeq();
		cgsrm.FromType = 0;
		cgsrm.ToType = 2;
		cgsrm.setToId(0L); // mobile -> Cooker
		final ServerItemModel si = new ServerItemModel();
		si.setIpaddress(System.getProperty("youyanji.host", "255.255.255.255"));
		si.setPort(1025);

		new Thread() {
			@Override
			public void run() {

				// 启动线程发送udp包,此为同步发送数据包了。在这里进行次数统计
				int time = 0;
				do {
					Log.e("BBBB", "======QueryMachine======");
					CookerGetStatueRspMessage csrm = (CookerGetStatueRspMessage) UdpProcess
							.GetMsgReturn(cgsrm, si, 3, 3000);
					if (csrm != null) {
						Log.e("BACK", "拿到数据了");
						byte[] back = csrm.getContent();
						Log.e("QUERY", back[0] + "====" + back[1] + "======"
								+ back[3]);
						Message msg = Message.obtain();
						msg.what = what;
						msg.obj = back;
						handler.sendMessage(msg);
						break;
					}
					time++;
					Log.e("次数", "======" + time);
				} while (time < 5);
				// 如果次数完了退出该线程
				if (time == 5) {
					Log.e("QUERY", "异常停止发送");
					Message msg = Message.obtain();
					msg.what = what;
					msg.obj = new byte[] { -128, -128, -128, -128 };// 用该值表示网络通畅有问题
					handler.sendMessage(msg);
				}

			}
		}.start();

	}

}

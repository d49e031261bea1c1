/*
 * Stand-in for the vendor's UDP library (com.lishate): the hood's answer to a command, 0 when
 * done and negative when refused.
 */
package com.lishate.message.cooker;

import com.lishate.message.BaseMessage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class CookerSetCommandRspMessage extends BaseMessage {
	private int rspStatue;

	public int getRspStatue() {
		return rspStatue;
	}

	public void setRspStatue(int rspStatue) {
		this.rspStatue = rspStatue;
	}

	@Override
	protected int type() {
		return 2;
	}

	@Override
	protected void writeBody(DataOutputStream out) throws IOException {
		out.writeInt(rspStatue);
	}

	@Override
	protected void readBody(DataInputStream in) throws IOException {
		rspStatue = in.readInt();
	}
}

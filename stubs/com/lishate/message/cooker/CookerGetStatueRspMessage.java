/*
 * Stand-in for the vendor's UDP library (com.lishate): the hood's status, its content bytes.
 */
package com.lishate.message.cooker;

import com.lishate.message.BaseMessage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class CookerGetStatueRspMessage extends BaseMessage {
	private byte[] content = new byte[0];

	public byte[] getContent() {
		return content;
	}

	public void setContent(byte[] content) {
		this.content = content;
	}

	@Override
	protected int type() {
		return 4;
	}

	@Override
	protected void writeBody(DataOutputStream out) throws IOException {
		out.writeByte(content.length);
		out.write(content);
	}

	@Override
	protected void readBody(DataInputStream in) throws IOException {
		content = new byte[in.readUnsignedByte()];
		in.readFully(content);
	}
}

/*
 * Stand-in for the vendor's UDP library (com.lishate): a command to the hood, an operation code
 * and its value.
 */
package com.lishate.message.cooker;

import com.lishate.message.BaseMessage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class CookerSetCommandReqMessage extends BaseMessage {
	private byte command;
	private int value;

	public byte getCommand() {
		return command;
	}

	/** The operation code. */
	public void setCommand(byte command) {
		this.command = command;
	}

	public int getValue() {
		return value;
	}

	/** The operation's value. */
	public void setCommand(int value) {
		this.value = value;
	}

	@Override
	protected int type() {
		return 1;
	}

	@Override
	protected void writeBody(DataOutputStream out) throws IOException {
		out.writeByte(command);
		out.writeInt(value);
	}

	@Override
	protected void readBody(DataInputStream in) throws IOException {
		command = in.readByte();
		value = in.readInt();
	}
}

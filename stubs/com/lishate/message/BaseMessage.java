/*
 * Stand-in for the vendor's UDP library (com.lishate): the header that every message shares,
 * and its coding to and from the bytes of one scrambled datagram.
 */
package com.lishate.message;

import com.lishate.encryption.Encryption;
import com.lishate.message.cooker.CookerGetStatueReqMessage;
import com.lishate.message.cooker.CookerGetStatueRspMessage;
import com.lishate.message.cooker.CookerSetCommandReqMessage;
import com.lishate.message.cooker.CookerSetCommandRspMessage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

public abstract class BaseMessage {
	public int Direct;
	public int Seq;
	public int FromType;
	public int ToType;
	private long fromId;
	private long toId;

	public void setFromId(long fromId) {
		this.fromId = fromId;
	}

	public void setToId(long toId) {
		this.toId = toId;
	}

	/** The message's type, the first byte of its datagram. */
	protected abstract int type();

	protected void writeBody(DataOutputStream out) throws IOException {
	}

	protected void readBody(DataInputStream in) throws IOException {
	}

	public byte[] encode() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(type());
		out.writeByte(Direct);
		out.writeInt(Seq);
		out.writeByte(FromType);
		out.writeByte(ToType);
		out.writeLong(fromId);
		out.writeLong(toId);
		writeBody(out);
		return Encryption.scramble(bytes.toByteArray());
	}

	public static BaseMessage decode(byte[] data, int length) throws IOException {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(
				Encryption.scramble(Arrays.copyOf(data, length))));
		BaseMessage msg;
		int type = in.readByte();
		switch (type) {
		case 1:
			msg = new CookerSetCommandReqMessage();
			break;
		case 2:
			msg = new CookerSetCommandRspMessage();
			break;
		case 3:
			msg = new CookerGetStatueReqMessage();
			break;
		case 4:
			msg = new CookerGetStatueRspMessage();
			break;
		default:
			throw new IOException("unknown message type " + type);
		}
		msg.Direct = in.readByte();
		msg.Seq = in.readInt();
		msg.FromType = in.readByte();
		msg.ToType = in.readByte();
		msg.fromId = in.readLong();
		msg.toId = in.readLong();
		msg.readBody(in);
		return msg;
	}
}

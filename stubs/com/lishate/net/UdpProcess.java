/*
 * Stand-in for the vendor's UDP library (com.lishate): one request and its answer over UDP.
 */
package com.lishate.net;

import com.lishate.data.model.ServerItemModel;
import com.lishate.message.BaseMessage;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;

public class UdpProcess {
	/**
	 * Sends the request to the server up to times times, each time waiting up to timeout ms for
	 * an answer. Returns the decoded answer, or null when none came.
	 */
	public static BaseMessage GetMsgReturn(BaseMessage request, ServerItemModel server,
			int times, int timeout) {
		try (DatagramSocket socket = new DatagramSocket()) {
			socket.setBroadcast(true);
			socket.setSoTimeout(timeout);
			byte[] data = request.encode();
			DatagramPacket packet = new DatagramPacket(data, data.length,
					InetAddress.getByName(server.getIpaddress()), server.getPort());
			byte[] buf = new byte[512];
			for (int i = 0; i < times; i++) {
				socket.send(packet);
				DatagramPacket answer = new DatagramPacket(buf, buf.length);
				try {
					socket.receive(answer);
					return BaseMessage.decode(buf, answer.getLength());
				} catch (SocketTimeoutException e) {
					// no answer yet: send again
				}
			}
		} catch (IOException e) {
			// the request could not be sent, or the answer could not be read
		}
		return null;
	}
}

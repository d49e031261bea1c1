/*
 * Stand-in for the range hood (a device), to run and test the app on this machine. It listens
 * on UDP port 1025 of 127.0.0.1, answers the app's commands and status queries through the
 * com.lishate stand-in, and prints a line for each request. Its status byte: bits 0-1 the right
 * fan (bit 1 low, bit 0 high), bits 2-3 the left fan (bit 3 low, bit 2 high), bit 4 the light,
 * bit 5 main power open, bit 6 closed.
 * Run: java -cp target/classes hood.RangeHood
 */
package hood;

import com.lishate.encryption.Encryption;
import com.lishate.message.BaseMessage;
import com.lishate.message.cooker.CookerGetStatueRspMessage;
import com.lishate.message.cooker.CookerSetCommandReqMessage;
import com.lishate.message.cooker.CookerSetCommandRspMessage;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RangeHood extends Thread {
	public static final int PORT = 1025;

	public volatile int openTime = 6;
	public volatile int closeTime = 6;
	public volatile int status;
	/** Every command received, in order. */
	public final List<Integer> commands = new CopyOnWriteArrayList<>();

	private final DatagramSocket socket;

	public RangeHood() throws SocketException {
		socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT));
		Encryption.init();
	}

	@Override
	public void run() {
		byte[] buf = new byte[512];
		while (!socket.isClosed()) {
			try {
				DatagramPacket packet = new DatagramPacket(buf, buf.length);
				socket.receive(packet);
				byte[] answer = answer(BaseMessage.decode(buf, packet.getLength())).encode();
				socket.send(new DatagramPacket(answer, answer.length, packet.getSocketAddress()));
			} catch (IOException e) {
				if (!socket.isClosed()) {
					System.out.println("hood: " + e);
				}
			}
		}
	}

	public void close() {
		socket.close();
	}

	private synchronized BaseMessage answer(BaseMessage request) {
		BaseMessage reply;
		if (request instanceof CookerSetCommandReqMessage) {
			CookerSetCommandReqMessage command = (CookerSetCommandReqMessage) request;
			CookerSetCommandRspMessage rsp = new CookerSetCommandRspMessage();
			commands.add((int) command.getCommand());
			rsp.setRspStatue(apply(command.getCommand(), command.getValue()));
			System.out.println("hood: command " + command.getCommand() + " value "
					+ command.getValue() + " -> " + rsp.getRspStatue() + ", status " + bits());
			reply = rsp;
		} else {
			CookerGetStatueRspMessage rsp = new CookerGetStatueRspMessage();
			rsp.setContent(new byte[] { (byte) openTime, (byte) closeTime, 0, (byte) status });
			System.out.println("hood: status query -> open " + openTime + ", close " + closeTime
					+ ", status " + bits());
			reply = rsp;
		}
		reply.Direct = 2;
		reply.Seq = request.Seq;
		reply.FromType = request.ToType;
		reply.ToType = request.FromType;
		return reply;
	}

	/** Carries out one command; returns 0, or -1 for a command it does not know. */
	private int apply(int command, int value) {
		switch (command) {
		case 1:
			status = value != 0 ? status | 0x10 : status & ~0x10;
			break;
		case 3:
			fan(0x02, 0x01, value);
			break;
		case 2:
			fan(0x01, 0x02, value);
			break;
		case 5:
			fan(0x08, 0x04, value);
			break;
		case 4:
			fan(0x04, 0x08, value);
			break;
		case 6:
		case 10:
			status = status & ~0x40 | 0x20;
			break;
		case 11:
			status = status & ~0x20 | 0x40;
			break;
		case 7:
		case 9:
			break;
		case 12:
			openTime = value;
			break;
		default:
			return -1;
		}
		return 0;
	}

	/** Value 1 runs the fan at this speed and drops its other speed; 0 stops this speed. */
	private void fan(int speed, int otherSpeed, int value) {
		status = value != 0 ? status & ~otherSpeed | speed : status & ~speed;
	}

	private String bits() {
		String s = Integer.toBinaryString(status | 0x100);
		return s.substring(s.length() - 8);
	}

	public static void main(String[] args) throws SocketException {
		RangeHood hood = new RangeHood();
		System.out.println("hood: listening on UDP 127.0.0.1:" + PORT);
		hood.run();
	}
}

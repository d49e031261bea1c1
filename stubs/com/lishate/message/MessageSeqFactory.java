/*
 * Stand-in for the vendor's UDP library (com.lishate): numbers the requests.
 */
package com.lishate.message;

public class MessageSeqFactory {
	private static int seq;

	public static synchronized int GetNextSeq() {
		return ++seq;
	}
}

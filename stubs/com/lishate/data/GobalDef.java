/*
 * Stand-in for the vendor's UDP library (com.lishate), which no registry serves: only the
 * members that TongXing calls, written from its calls.
 */
package com.lishate.data;

public class GobalDef {
	/** This phone's id in a message header. */
	public static final long MOBILEID = 1L;
}

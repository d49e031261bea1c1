/*
 * Holds the Y/N flag values 1 and 0 and machine operation codes from 1 to 12, all small enough to
 * survive the byte cast that conMachine applies to its operation argument.
 */
package com.fenterio.youyanji.utils;

public class ConInfo {
	public static final int Y = 1;
	public static final int N = 0;
	// 机器操作码
	public static final int LED = 1;
	public static final int RWIND2 = 2;
	public static final int RWIND1 = 3;
	public static final int LWIND2 = 4;
	public static final int LWIND1 = 5;
	public static final int OPENM = 6;
	public static final int STOPOPEN = 7;
	public static final int STOPCLOSE = 9;
	public static final int OPENAUTO = 10;
	public static final int CLOSEAUTO = 11;
	public static final int SETOTIME = 12;

}

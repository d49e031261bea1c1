/*
 * Stand-in for the vendor's UDP library (com.lishate): a status query, the header alone.
 */
package com.lishate.message.cooker;

import com.lishate.message.BaseMessage;

public class CookerGetStatueReqMessage extends BaseMessage {
	@Override
	protected int type() {
		return 3;
	}
}

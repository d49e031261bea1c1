/*
 * Stand-in for the vendor's UDP library (com.lishate): the address and port a request goes to.
 */
package com.lishate.data.model;

public class ServerItemModel {
	private String ipaddress;
	private int port;

	public String getIpaddress() {
		return ipaddress;
	}

	public void setIpaddress(String ipaddress) {
		this.ipaddress = ipaddress;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}
}

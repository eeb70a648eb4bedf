/*
 * Holds read bytes, their count, and text decoded from the first bytes entries with the default
 * charset.
 */
package com.daldetor.other.bluetoothprinter.bt;

public class BtMsgReadEvent {
	public byte[] buffer;
	public int bytes;
	public String message;
	
	public BtMsgReadEvent(int bytes, byte[] buffer) {
		super();
		this.buffer = buffer;
		this.bytes = bytes;
		this.message = new String(buffer, 0, bytes);
	}
	 
	
}

package com.daldetor.other.bluetoothprinter.bt;

/**
 * Message type codes. BLUETOOTH_STATUS_CHANGE has the same value as
 * PrinterMsgType.MESSAGE_STATE_CHANGE.
 */
public class BtMsgType {
	// Message types sent 
	public static final int BLUETOOTH_STATUS_CHANGE = 1;
}

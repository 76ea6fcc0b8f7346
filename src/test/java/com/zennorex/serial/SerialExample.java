package com.zennorex.serial;

import java.util.Arrays;

/**
 * Does Unity's part for the serial plug-in: opens the port, sends the text, reads what came back.
 * Arguments: port, speed, text.
 */
public class SerialExample {

	public static void main(String[] args) throws InterruptedException {
		byte[] text = args[2].getBytes();
		System.out.println("Create_SerialPort: " + SerialJava2.Create_SerialPort(args[0], Integer.parseInt(args[1]), 0));
		System.out.println("SendData: " + SerialJava2.SendData(text, text.length, 0));
		Thread.sleep(500);
		int size = SerialJava2.ReadData2();
		byte[] read = new byte[size];
		for (int i = 0; i < size; i++) {
			read[i] = SerialJava2.GetBufByte(i);
		}
		System.out.println("ReadData2: " + size + " " + Arrays.toString(read) + " \"" + new String(read) + "\"");
		System.out.println("closeSerialPort: " + SerialJava2.closeSerialPort());
	}
}

/*
 * Tests SerialJava2's static port functions against a socat pair of linked pseudo-terminals, so
 * bytes written at one end arrive at the other. The line is made once for the whole class. The
 * port is closed after every test, so each Create_SerialPort starts fresh. The tests read and
 * write the far end directly through DEVICE.
 */
package com.zennorex.serial;

import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Scanner;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** A socat pty pair stands in for the serial line: the plug-in opens PORT, the device sits at DEVICE. */
public class SerialJava2Test {

	private static final String PORT = new File("target/ttyA").getAbsolutePath();
	private static final String DEVICE = new File("target/ttyB").getAbsolutePath();
	private static Process socat;
	private static DataInputStream deviceIn;
	private static FileOutputStream deviceOut;

	@BeforeClass
	public static void startLine() throws Exception {
		socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + PORT, "pty,raw,echo=0,link=" + DEVICE)
			.inheritIO().start();
		// Waits up to 250 × 20 ms = 5 s for socat to make both links, then goes on whether or not
		// they exist.
		for (int i = 0; i < 250 && !(new File(PORT).exists() && new File(DEVICE).exists()); i++) {
			Thread.sleep(20);
		}
		deviceIn = new DataInputStream(new FileInputStream(DEVICE));
		deviceOut = new FileOutputStream(DEVICE);
	}

	@AfterClass
	public static void stopLine() {
		socat.destroy();
	}

	@After
	public void closePort() {
		SerialJava2.closeSerialPort();
	}

	/**
	 * readFully blocks until size bytes arrive, which is why the tests that use it carry a
	 * timeout.
	 */
	private static String sentToDevice(int size) throws Exception {
		byte[] got = new byte[size];
		deviceIn.readFully(got);
		return new String(got);
	}

	@Test
	public void createOpensThePortRawAtItsSpeed() throws Exception {
		assertEquals(1, SerialJava2.Create_SerialPort(PORT, 9600, 0));
		// stty -F prints the port's current settings. "\\A" as delimiter makes next() return the
		// whole output, and -icanon in that output shows raw mode.
		Process stty = new ProcessBuilder("stty", "-F", PORT).start();
		String settings = new Scanner(stty.getInputStream()).useDelimiter("\\A").next();
		assertTrue(settings, settings.contains("speed 9600 baud"));
		assertTrue(settings, settings.contains("-icanon"));
	}

	@Test(timeout = 5000)
	public void sentBytesReachTheDevice() throws Exception {
		SerialJava2.Create_SerialPort(PORT, 38400, 0);
		// With 5 and 1, the call is expected to send five bytes starting after the leading x.
		assertEquals(1, SerialJava2.SendData("xhello".getBytes(), 5, 1));
		assertEquals("hello", sentToDevice(5));
	}

	@Test
	public void bytesFromTheDeviceAreRead() throws Exception {
		SerialJava2.Create_SerialPort(PORT, 38400, 0);
		assertNull(SerialJava2.ReadData());
		assertEquals(0, SerialJava2.ReadData2());

		deviceOut.write("hi".getBytes());
		// The sleep gives the bytes time to cross the pty pair before the port is read.
		Thread.sleep(200);
		byte[] read = SerialJava2.ReadData();
		assertEquals(2, SerialJava2.ReadData_size());
		assertEquals("hi", new String(read, 0, 2));

		deviceOut.write("ok".getBytes());
		Thread.sleep(200);
		assertEquals(2, SerialJava2.ReadData2());
		assertEquals('o', SerialJava2.GetBufByte(0));
		assertEquals('k', SerialJava2.GetBufByte(1));
	}

	@Test(timeout = 5000)
	public void closedPortOpensAgain() throws Exception {
		SerialJava2.Create_SerialPort(PORT, 38400, 0);
		// closeSerialPort returns 0 here, while Create_SerialPort and SendData report success as
		// 1.
		assertEquals(0, SerialJava2.closeSerialPort());
		// The closed port's stream fails: SendData reports the I/O error.
		assertEquals(0, SerialJava2.SendData("lost".getBytes(), 4, 0));

		assertEquals(1, SerialJava2.Create_SerialPort(PORT, 38400, 0));
		assertEquals(1, SerialJava2.SendData("again".getBytes(), 5, 0));
		assertEquals("again", sentToDevice(5));
	}

	@Test
	public void badParametersAndMissingPortsGiveErrorCodes() {
		// 12345 is not a standard serial speed and gives 100; a path that does not exist gives
		// 102.
		assertEquals(100, SerialJava2.Create_SerialPort(PORT, 12345, 0));
		assertEquals(102, SerialJava2.Create_SerialPort(new File("target/none").getAbsolutePath(), 38400, 0));
	}

	@Test
	public void testSumAdds() {
		assertEquals(5, TestJar2.testSum(2, 3));
	}
}

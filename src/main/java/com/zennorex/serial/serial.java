package com.zennorex.serial;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidParameterException;
import java.util.Arrays;

public class serial {

	// The speeds a serial line (termios) can be set to.
	private static final int[] BAUDRATES = {50, 75, 110, 134, 150, 200, 300, 600, 1200, 1800, 2400,
		4800, 9600, 19200, 38400, 57600, 115200, 230400, 460800, 500000, 576000, 921600, 1000000,
		1152000, 1500000, 2000000, 2500000, 3000000, 3500000, 4000000};

	private FileInputStream mFileInputStream;
	private FileOutputStream mFileOutputStream;

	/**
	 * Sets the line raw at the given speed with stty, then opens the device for reading and writing.
	 * flags has no use in Java's file streams and is ignored.
	 */
	public serial(String path, int baudrate, int flags) throws SecurityException, IOException {

		if (path == null || path.isEmpty() || Arrays.binarySearch(BAUDRATES, baudrate) < 0) {
			throw new InvalidParameterException(path + " at " + baudrate);
		}

		File device = new File(path);
		if (device.exists() && !(device.canRead() && device.canWrite())) {
			throw new SecurityException("no read/write permission on " + path);
		}

		int status;
		try {
			status = new ProcessBuilder("stty", "-F", path, "raw", Integer.toString(baudrate))
				.inheritIO().start().waitFor();
		} catch (InterruptedException e) {
			status = -1;
		}
		if (status != 0) {
			throw new IOException("stty could not set " + path + " raw at " + baudrate);
		}

		mFileInputStream = new FileInputStream(device);
		mFileOutputStream = new FileOutputStream(device);
	}

	public InputStream getInputStream() {
		return mFileInputStream;
	}

	public OutputStream getOutputStream() {
		return mFileOutputStream;
	}

	public void close() {
		try {
			mFileInputStream.close();
			mFileOutputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}

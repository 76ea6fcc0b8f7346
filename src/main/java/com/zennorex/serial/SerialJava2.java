/*
 * Static wrapper around one serial port object: Create_SerialPort opens it from a port name, baud
 * rate and flag, then SendData writes to its output stream and the read methods poll its input
 * stream. All state is static, so there is one port per process and every read fills the same
 * 64-byte buffer. A caller reads with ReadData or ReadData2, then takes the bytes through
 * ReadData_size and GetBufByte.
 */
package com.zennorex.serial;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidParameterException;

public class SerialJava2  {

	/**
	 * Count of bytes from the last read; it is reset to 0 at the start of each read, so it stays 0
	 * when nothing was read.
	 */
	static int _size;                                                         
    static byte[] _buffer = new byte[64];
	protected static OutputStream mOutputStream;
	private static InputStream mInputStream;
	private static serial mSerialPort;

	private static String mPortName = "/dev/ttyAMA3";
	private static int m_baudrate   = 38400;
	private static int m_flag       = 0;

	public SerialJava2() {

	}     


	public static int SendData(byte[] _data, int _size, int _off) {

		try {
			// write takes array, offset, length, so the arguments go in the order _off, _size; the
			// result is 1 on success and 0 on IOException.
			mOutputStream.write(_data, _off, _size);
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		}
		return 1;
	}

	/**
	 * Returns the shared buffer itself, or null when there is no stream, no available bytes or a
	 * read error; only the first ReadData_size bytes belong to this read.
	 */
	public static byte[] ReadData() {
		_size = 0;
		try {

			if(mInputStream == null){
				return null;
			}

			if(mInputStream.available()  <=0){
				return null;
			}

			_size = mInputStream.read(_buffer);
			if(_size <=0) {
				_size = 0;
			}

		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return _buffer;
	}

	/**
	 * Same polling as ReadData, but returns the byte count, with 0 for no stream, no data or an
	 * error.
	 */
	public static int ReadData2() {
		_size = 0;
		try {

			if(mInputStream == null){
				return 0;
			}

			if(mInputStream.available()  <=0){
				return 0;
			}

			_size = mInputStream.read(_buffer);
			if(_size <=0) {
				_size = 0;
			}

		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		}
		return _size;
	}

	public static int ReadData_size() {
		return _size;
	}
	public static byte GetBufByte(int _idx) {
		return _buffer[_idx];
	}
	public static int closeSerialPort(){
		if (mSerialPort != null) {
			mSerialPort.close();
			mSerialPort = null;
		}
		return 0;
	}

	/**
	 * Result codes: 1 success, 100 InvalidParameterException, 101 SecurityException, 102
	 * IOException.
	 */
	public static int Create_SerialPort(String _Port, int _baudrate, int _flag){
		mPortName = _Port;
		m_baudrate = _baudrate;
		m_flag = _flag;
		
		try {
			_buffer = new byte[64];
			_size = 0;
			mSerialPort =  getSerialPort();
			mInputStream = mSerialPort.getInputStream();
			mOutputStream = mSerialPort.getOutputStream();

		}catch(InvalidParameterException e){
			e.printStackTrace();
			return 100;

		}catch(SecurityException e){
			e.printStackTrace();
			return 101;

		}catch(IOException e){
			e.printStackTrace();
			return 102;
		}
		return 1;
	}
	
	private static serial getSerialPort() throws SecurityException, IOException, InvalidParameterException {

		// Closes any open port first, so the null check below holds and each call opens a fresh
		// port.
		closeSerialPort();
		if (mSerialPort == null) {
			mSerialPort = new serial(mPortName,m_baudrate,m_flag);
		}
		return mSerialPort;
	}
}

package com.renveZa.audioDevice;

/*
 * Stand-in for the renveZa audio modem's exchange result: flag 0 with the reply bytes, or a
 * non-zero modem error; consumeTime is the time the exchange took, in ms.
 */
public class ReadResult {
	public int flag;
	public byte[] data;
	public long consumeTime;
}

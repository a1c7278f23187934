package com.mf.mpos.pub;

/*
 * Stand-in for the MF (魔方POS) reader SDK's enum holder. The app uses only the nested PANMASK,
 * as the type of ReadMagcardResult.panMask, and names no value of it.
 */
public class CommEnum {

	/**
	 * How the reader masks the card number it returns.
	 */
	public enum PANMASK {
	}
}

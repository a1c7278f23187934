/*
 * Holds three distinct int request codes for gallery, capture and crop results.
 */
package cn.com.dalvotix.jarrah.photo;

public interface ReqeustCode {
	public final static int FROM_GALLERY = 0x000A2014;
	public final static int FROM_CAPTURE = 0x000A2015;
	public final static int FROM_CROP = 0x000A2016;
}

package com.itron.cswiper4;

/*
 * Stand-in for the itron audio swiper SDK's decode-failure result. The app only receives it in
 * CSwiperListener.onDecodeError and reads nothing from it.
 */
public class DecodeResult {
}

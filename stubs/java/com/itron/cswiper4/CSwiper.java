package com.itron.cswiper4;

/*
 * Stand-in for the itron audio swiper SDK's controller. The app uses it only as the type of
 * AppConfig.cSwiperController, which nothing assigns or calls.
 */
public class CSwiper {
}

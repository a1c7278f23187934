package com.itron.cswiper4;

/*
 * Stand-in for the itron audio swiper SDK's state listener, with the callbacks that
 * CSwiperListener implements.
 */
public interface CSwiperStateChangedListener {
	void onCardSwipeDetected();

	void onDecodeCompleted(String formatID, String ksn, String encTracks,
			int track1Length, int track2Length, int track3Length,
			String randomNumber, String maskedPAN, String expiryDate,
			String cardHolderName, String pinBlock);

	void onDecodeError(DecodeResult error);

	void onError(int errorState, String errorMessage);

	void onInterrupted();

	void onNoDeviceDetected();

	void onTimeout();

	void onDecodingStart();

	void onWaitingForCardSwipe();

	void onWaitingForDevice();

	void onDevicePlugged();

	void onDeviceUnplugged();
}

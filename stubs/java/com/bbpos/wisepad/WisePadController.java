package com.bbpos.wisepad;

/*
 * Stand-in for the BBPOS WisePad Bluetooth reader SDK's controller. The app uses only its nested
 * TransactionType, as the type of AppConfig.transactionType, which nothing assigns or reads.
 */
public class WisePadController {

	/**
	 * Kind of transaction handed to the reader. The app names no value of it.
	 */
	public enum TransactionType {
	}
}

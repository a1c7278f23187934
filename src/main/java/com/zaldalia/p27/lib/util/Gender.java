package com.zaldalia.p27.lib.util;

/**
 * Key indexes of the reader's key store.
 */
public enum Gender {
	keyIndex_1(1);

	private final int value;

	Gender(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}

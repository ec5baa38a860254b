/*
 * Collects messages in order and renders them as one space-separated string through toString.
 */
package com.zaldedor.configlib.utils;

import android.text.TextUtils;

import java.util.ArrayList;

public class MessageCollection {
	private final ArrayList<String> mMessages = new ArrayList<String>();

	public void add(String message) {
		mMessages.add(message);
	}

	@Override
	public String toString() {
		return TextUtils.join(" ", mMessages);
	}

}

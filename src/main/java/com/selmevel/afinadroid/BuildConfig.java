package com.selmevel.afinadroid;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}

package com.ixvoro.jcxiyi;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}

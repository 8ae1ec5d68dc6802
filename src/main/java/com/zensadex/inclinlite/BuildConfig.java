package com.zensadex.inclinlite;

public final class BuildConfig {
	public static final boolean DEBUG = true;
}

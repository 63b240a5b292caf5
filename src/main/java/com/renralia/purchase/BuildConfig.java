package com.renralia.purchase;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
}

package com.rentelix.jwzt;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}

package com.bravanor.zennerio;

public final class BuildConfig
{
  public static final boolean DEBUG = false;
}

package com.renvenex.mobadroid;

public final class BuildConfig
{
  public static final boolean DEBUG = true;
}

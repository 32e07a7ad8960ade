package com.torvovo.cloudresumeenterprise.activity;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}

package com.galdarix.liip.user;

/** 
 * Automatically generated file. DO NOT MODIFY 
 */
public final class BuildConfig {
    public final static boolean DEBUG = false;
}

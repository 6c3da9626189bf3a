package com.melnovex.HdOv25.HdO3Musketeers;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
    public final static boolean DEBUG = false;
}

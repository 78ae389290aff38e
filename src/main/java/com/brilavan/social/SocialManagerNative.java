package com.brilavan.social;

/**
 * The game's native (C++) side of the social module. Without the game's library loaded a call
 * throws UnsatisfiedLinkError, which the pay agent catches.
 */
public class SocialManagerNative {

    public static native void nativeOnLoginStatusChanged(int platform, int status);
}

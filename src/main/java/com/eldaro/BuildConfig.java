package com.eldaro;

/** Build settings that Android's build would generate. */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.eldaro";
    /** Sign-up asks for an invitation code. */
    public static final boolean IS_SIGNUP_INVITATION_CODE = true;
}

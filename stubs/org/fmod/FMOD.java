package org.fmod;

import android.content.Context;

/**
 * Stand-in for FMOD's Java part (org.fmod.FMOD of the FMOD engine), which the native engine needs
 * set up with a context before it starts. The stand-in sound library in JNIInterface needs no such
 * set-up, so both calls do nothing.
 */
public class FMOD {
    public static void init(Context context) {
    }

    public static void close() {
    }
}

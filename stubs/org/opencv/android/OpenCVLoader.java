// Stand-in for OpenCV's Android loader (OpenCV's Android SDK is not served for a desktop JVM): loads Debian's
// OpenCV JNI library from java.library.path.
package org.opencv.android;

import org.opencv.core.Core;

public class OpenCVLoader {

    /** Loads the OpenCV JNI library; says whether it could. */
    public static boolean initDebug() {
        try {
            System.loadLibrary(Core.NATIVE_LIBRARY_NAME);
            return true;
        } catch (UnsatisfiedLinkError e) {
            return false;
        }
    }
}

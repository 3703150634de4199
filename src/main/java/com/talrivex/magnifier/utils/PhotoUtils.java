/*
 * Creates a uniquely named jpg file that a camera capture can write into.
 */
package com.talrivex.magnifier.utils;

import android.os.Environment;

import com.talrivex.magnifier.App;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PhotoUtils {

    public interface LaunchCameraCallback {
        void onMediaCapturePathReady(String path);
    }

    /** A new jpg file in the app's picture dir, for the camera to write. */
    public static File createImageFile() throws IOException {
        File dir = App.getAppContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir returns null when external storage is not available; internal files
        // are used instead.
        if (dir == null) {
            dir = App.getAppContext().getFilesDir();
        }
        dir.mkdirs();
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date()) + "_";
        // createTempFile adds random digits after the prefix, so two photos taken in the same
        // second still get different files.
        return File.createTempFile(name, ".jpg", dir);
    }
}

/*
 * Finds paths of removable external storage. From level 19 it takes the roots of the app's
 * external files directories, skips the primary storage and keeps only removable ones. If that
 * finds nothing, it parses the output of the mount command instead. Candidates are then filtered
 * by name, with a volume-id pattern from level 23 and keywords below it, and returned as an array
 * that may be empty.
 */
package com.alvotra.photowidget.widgets;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import androidx.core.os.EnvironmentCompat;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * This class is used to get external storage
 */
public class StorageUtils {
    private static final String externalStorage = System.getenv("EXTERNAL_STORAGE");

    private static final String secondaryStorage = System.getenv("SECONDARY_STORAGE");

    private static final String emulatedStorageTarget = System.getenv("EMULATED_STORAGE_TARGET");

    // Known paths for external storage
    private static final String[] knownPaths = new String[]{
            "/storage/sdcard0", "/storage/sdcard1", "/storage/extsdcard", "/storage/sdcard0/external_sdcard",
            "/mnt/extsdcard", "/mnt/sdcard/external_sd", "/mnt/sdcard/ext_sd", "/mnt/external_sd",
            "/mnt/media_rw/sdcard1", "/removable/microsd", "/mnt/emmc",
            "/storage/external_SD", "/storage/ext_sd", "/storage/removable/sdcard1",
            "/data/sdext", "/data/sdext2", "/data/sdext3", "/data/sdext4",
            "/sdcard1", "/sdcard2", "/storage/microsd"
    };

    public static String[] getStoragePaths(Context context) {
        List<String> result = new ArrayList<>();

        // Filter out unwanted storage. That is the main storage in phone.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            File[] files = context.getExternalFilesDirs(null);
            // Lowercased so that the prefix test below ignores case.
            String mainStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath().toLowerCase();
            for (File file : files) {
                if (file != null) {
                    // Get the path before android package
                    String tmp = file.getPath().split("/Android")[0];
                    if (!tmp.toLowerCase().startsWith(mainStoragePath)) {
                        // Check if storage is removable
                        boolean isRemovable;
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            isRemovable = Environment.isExternalStorageRemovable(file);
                        } else {
                            // Below level 21 there is no removable check, so any non-primary
                            // directory whose state is mounted counts as removable.
                            String state = EnvironmentCompat.getStorageState(file);
                            isRemovable = (Environment.MEDIA_MOUNTED.equals(state));
                        }
                        if (isRemovable) {
                            result.add(tmp);
                        }
                    }
                }
            }
        }

        // Fall back to the mount output to find storage devices
        if(result.isEmpty()) {
            String output = "";
            // Any failure to run or read mount is swallowed, leaving output as collected so far,
            // which may be empty.
            try {
                // This command lists the mounts; the /dev/block/vold lines are kept below
                ProcessBuilder processBuilder = new ProcessBuilder().command("mount")
                        .redirectErrorStream(true);
                Process process = processBuilder.start();
                // The output is read only after the process has exited.
                process.waitFor();
                InputStream inputStream = process.getInputStream();
                byte[] buffer = new byte[1024];
                int read;
                while((read = inputStream.read(buffer)) != -1){
                    output = output + new String(buffer, 0, read);
                }
                inputStream.close();
            } catch(final Exception e) {

            }
            if(!output.trim().isEmpty()) {
                String devicePoints[] = output.split("\n");
                for(String voldPoint: devicePoints) {
                    // Keeps the third space-separated field of each /dev/block/vold line.
                    if (voldPoint.contains("/dev/block/vold"))
                        result.add(voldPoint.split(" ")[2]);
                }
            }
        }

        // Drop paths that do not look like an external SD card
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for(int i = 0; i < result.size(); i++) {
                // Example: /storage/1a2b-3c4d is kept because it ends in four hex digits, a dash
                // and four hex digits, while /storage/emulated/0 is dropped.
                if (!result.get(i).toLowerCase().matches(".*[0-9a-f]{4}[-][0-9a-f]{4}")) {
                    if (PhotoStackRemoteViewsFactory.enableLogging) Log.d("Dana", result.get(i) + " might not be extSDcard");
                    // The i-- undoes the shift caused by remove, so the element that moves into
                    // slot i is still checked.
                    result.remove(i--);
                }
            }
        } else {
            for(int i = 0; i < result.size(); i++) {
                // Example: /mnt/extsdcard is kept through "ext", while /mnt/usb matches no keyword
                // and is dropped.
                if(!result.get(i).toLowerCase().contains("ext") && !result.get(i).toLowerCase().contains("sdcard")
                        && !result.get(i).toLowerCase().contains("microsd") && !result.get(i).toLowerCase().contains("external")) {
                    if (PhotoStackRemoteViewsFactory.enableLogging) Log.d("Dana", result.get(i) + " might not be extSDcard");
                    result.remove(i--);
                }
            }
        }

        // An empty list gives a zero-length array, never null.
        String[] stockArr = new String[result.size()];
        for(int i = 0; i < result.size(); i++) {
            stockArr[i] = result.get(i);
        }
        return stockArr;
    }
}

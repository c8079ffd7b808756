/*
 * Each entry is an explicit Intent that names one package and one activity class. Nothing here
 * checks that the target is installed, so the list can hold screens that don't exist on a device.
 */
package com.alvotra.photowidget.settings;

import android.content.ComponentName;
import android.content.Intent;

import java.util.Arrays;
import java.util.List;

/**
 * The vendors' autostart screens that let an app run in the background, in the order tried.
 */
public class AutostartIntentList {
    /**
     * Arrays.asList gives a fixed-size list: set works, but add and remove throw. Two entries
     * share a package with different activities.
     */
    public static final List<Intent> intents = Arrays.asList(
            screen("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"),
            screen("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"),
            screen("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"),
            screen("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"),
            screen("com.oppo.safe", "com.oppo.safe.permission.startup.StartupAppListActivity"),
            screen("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity"),
            screen("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"),
            screen("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"),
            screen("com.samsung.android.lool", "com.samsung.android.sm.ui.battery.BatteryActivity"),
            screen("com.asus.mobilemanager", "com.asus.mobilemanager.autostart.AutoStartActivity"));

    private static Intent screen(String packageName, String className) {
        // setComponent returns the same Intent, so it can be built in one line. No action or flags
        // are set.
        return new Intent().setComponent(new ComponentName(packageName, className));
    }
}

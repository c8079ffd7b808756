/*
 * Starts a media scan only when the storage permission check passes. It prepares the picker,
 * starts MediaScanService and then creates the no-media folder. A failure in that last step is
 * printed and does not undo the earlier ones.
 */
package com.alvotra.photowidget.picker;

import android.content.Intent;

class ScanStartTask implements Runnable {
    final AlbumPicker picker;

    ScanStartTask(AlbumPicker picker)  {
        this.picker = picker;
    }

    @Override
    public void run() {
        if(this.picker.checkStoragePermission(this.picker.getApplicationContext())) { //检查读取存储的权限
            this.picker.prepareScan();
            this.picker.startService(new Intent(this.picker.getApplicationContext(), MediaScanService.class));

            try {
                this.picker.createNoMediaDir();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}

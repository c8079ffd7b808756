package com.alvotra.photowidget.multishow;

class ShowDialogRunnable2 implements Runnable {
    final boolean flag;
    final MultiPhotoFragmentActivity activity;

    ShowDialogRunnable2(MultiPhotoFragmentActivity multiFragmentActivity, boolean flag) {
        activity = multiFragmentActivity;
        this.flag = flag;
    }

    public void run() {
        // Dialog id is 1 when flag is true and 0 otherwise.
        activity.showDialog(flag ? 1 : 0);
    }
}

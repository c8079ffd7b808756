package com.alvotra.photowidget.multishow;

class ShowDialogRunnable2 implements Runnable {
    final boolean flag;
    final MultiFragmentActivity activity;

    ShowDialogRunnable2(MultiFragmentActivity multiFragmentActivity, boolean flag) {
        activity = multiFragmentActivity;
        this.flag = flag;
    }

    public void run() {
        // Dialog id is 1 when flag is true and 0 otherwise.
        activity.showDialog(flag ? 1 : 0);
    }
}

/*
 * Timer task that finishes the option dialog after a licence-refusal message has been shown.
 */
package com.alvotra.photowidget.dialog;

import java.util.TimerTask;

class LicenseRetryFinishTask extends TimerTask
{
    final LicenseResultListener owner;

    @Override
    public void run()
    {
        owner.owner.finish();
    }

    LicenseRetryFinishTask(LicenseResultListener company){
        this.owner = company;
    }
}

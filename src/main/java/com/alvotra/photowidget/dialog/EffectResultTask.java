/*
 * Timer task that returns the chosen effect index to the caller under the "effect" extra with
 * RESULT_OK, then finishes the effect dialog.
 */
package com.alvotra.photowidget.dialog;

import android.app.Activity;
import android.content.Intent;

import java.util.TimerTask;

class EffectResultTask extends TimerTask
{
    final EffectClickListener owner;
    final int effect;
    @Override
    public void run()
    {
        Intent resultIntent = new Intent();
        // The value is the raw list index from the click, with no mapping.
        resultIntent.putExtra("effect", effect);
        owner.owner.setResult(Activity.RESULT_OK, resultIntent);
        owner.owner.finish();
    }

    EffectResultTask(EffectClickListener owner, int which){
        this.owner = owner;
        this.effect = which;
    }
}

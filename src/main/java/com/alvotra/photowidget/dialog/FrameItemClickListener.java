/*
 * Returns the tapped item's position under the "background" extra with RESULT_OK and closes the
 * frame dialog at once. The position is passed as is, with no mapping.
 */
package com.alvotra.photowidget.dialog;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class FrameItemClickListener implements AdapterView.OnItemClickListener
{
    final ChooseFrameDialog owner;
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id)
    {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("background", position);
        owner.setResult(Activity.RESULT_OK, resultIntent);
        owner.finish();
    }

    FrameItemClickListener(ChooseFrameDialog owner){
        this.owner = owner;
    }
}

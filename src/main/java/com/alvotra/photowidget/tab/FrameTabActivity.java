/*
 * Full-screen activity showing frame thumbnails in a grid for one home-screen widget. onCreate
 * reads appWidgetId from the intent, creates the FrameAdapter (which allocates and clears checked)
 * and attaches a focus listener that restores the stored choice. The package-visible fields are
 * state shared with the adapter and runnables.
 */
package com.alvotra.photowidget.tab;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;

import com.alvotra.photowidget.R;

public class FrameTabActivity extends Activity {

    /**
     * One flag per frame, allocated by the FrameAdapter constructor and null before that.
     */
    Boolean checked[] = null;
    GridView lvMain;
    int appWidgetId = 0;// Home screen ID of update target
    FrameAdapter adapter;

    int selectedPosition = 0;

    private static boolean loaded;

    /**
     * Requires checked to be allocated. It runs before every new selection so that only the cell
     * marked afterwards is true.
     */
    public void clearChecked() {
        for (int i = 0; i < checked.length; i++) {
            checked[i] = false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("FrameTabActivity", "FrameTabActivity onCreate!!");

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        this.setContentView(R.layout.activity_frame_tab);

        Bundle extras = getIntent().getExtras();
        // Bundle.getInt returns 0 when the key is absent.
        appWidgetId = extras.getInt("appWidgetId");

        adapter = new FrameAdapter(this, this);
        lvMain = (GridView) findViewById(R.id.frame_selecton_list);

        lvMain.setAdapter(adapter);
        lvMain.setSmoothScrollbarEnabled(true);

        Handler handler = new Handler();
        lvMain.setOnFocusChangeListener(new FrameFocusListener(this, handler));
    }
}

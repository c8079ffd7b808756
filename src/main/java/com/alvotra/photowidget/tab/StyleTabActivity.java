/*
 * Full-screen activity letting the user pick an animation style for one home-screen widget. It
 * reuses the frame tab's layout and grid id, and fills the grid from a StyleAdapter that shares
 * checked, appWidgetId and selectedPosition with the focus listener and its runnable. onDestroy
 * ends the adapter's animations.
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

public class StyleTabActivity extends Activity {

    /**
     * One flag per style, allocated by the StyleAdapter constructor and null before that.
     */
    Boolean checked[] = null;
    GridView gridView;
    int appWidgetId = 0;// Home screen ID of update target
    StyleAdapter adapter;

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
        Log.d("StyleTabActivity", "StyleTabActivity onCreate!!");

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        this.setContentView(R.layout.activity_frame_tab);

        Bundle extras = getIntent().getExtras();
        // Bundle.getInt returns 0 when the key is absent.
        appWidgetId = extras.getInt("appWidgetId");

        adapter = new StyleAdapter(this, this);
        gridView = (GridView) findViewById(R.id.frame_selecton_list);

        gridView.setAdapter(adapter);
        gridView.setSmoothScrollbarEnabled(true);

        Handler handler = new Handler();
        gridView.setOnFocusChangeListener(new StyleFocusListener(this, handler));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.gridView = null;
        // Ends the shared animator sets so none keeps running against this activity's views, then
        // drops the adapter reference.
        this.adapter.endAnimations();
        this.adapter = null;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}

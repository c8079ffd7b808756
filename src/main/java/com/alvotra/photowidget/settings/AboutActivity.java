/*
 * Shows six guide pages in a JazzyViewPager, with a row of indicator dots below them, and locks
 * the screen to its current rotation at launch. onCreate inflates the pages into pageViews and
 * builds one dot per page. It then sets the content view, and only after that wires up the pager,
 * because the pager is looked up inside the inflated main layout. AboutPagerAdapter reads
 * pageViews and pager from this activity, and AboutPageChangeListener is also given the activity,
 * so these package-visible fields are state shared by all three classes.
 */
package com.alvotra.photowidget.settings;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;

import com.alvotra.photowidget.R;
import com.alvotra.photowidget.widgets.PhotoFrameController;

import java.util.ArrayList;

/**
 * Shows the guide pages in a view pager with page indicator dots.
 */
public class AboutActivity extends AppCompatActivity {
    /**
     * Scratch reference reused for each dot created in onCreate; after the loop it still points at
     * the last dot.
     */
    ImageView page = null;
    JazzyViewPager pager;
    /**
     * Page views in display order. The adapter reuses these same instances rather than inflating
     * new ones, so the size of this list is the pager's page count.
     */
    ArrayList<View> pageViews;

    /**
     * One indicator per page, matched by index to pageViews; index 0 starts white to mark the
     * first page as the current one.
     */
    ImageView[] dots;

    private DisplayMetrics metrics;
    private WindowManager windowManager;

    /**
     * Finds the pager through ctx, so this must run after setContentView(main); if it runs
     * earlier, findViewById returns null and the call to setTransitionStyle throws.
     */
    private void setupViewPager(TransitionStyle style, Activity ctx) {
        pager = (JazzyViewPager) ctx.findViewById(R.id.viewPager);
        pager.setTransitionStyle(style);
        PagerAdapter adapter = new AboutPagerAdapter(this);
        pager.setAdapter(adapter);

        pager.setPageMargin(0);
        pager.setOnPageChangeListener(new AboutPageChangeListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The returned instance is discarded here.
        PhotoFrameController.getInstance(getApplicationContext());

        // Lock the screen orientation to the current rotation
        metrics = new DisplayMetrics();
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);
        // Requests the orientation the device is rotated to right now, so turning the device does
        // not rotate this screen.
        setRequestedOrientation(PhotoFrameSettings.getScreenOrientation(windowManager));

        LayoutInflater inflater = getLayoutInflater();
        // Inflate the guide pages shown in the view pager
        pageViews = new ArrayList<View>();
        // Inflated with a null parent, so these views get their layout params only when the pager
        // adds them.
        pageViews.add(inflater.inflate(R.layout.about_item1, null));
        pageViews.add(inflater.inflate(R.layout.about_item2, null));
        pageViews.add(inflater.inflate(R.layout.about_item3, null));
        pageViews.add(inflater.inflate(R.layout.about_item4, null));
        pageViews.add(inflater.inflate(R.layout.about_item5, null));
        pageViews.add(inflater.inflate(R.layout.about_item6, null));

        dots = new ImageView[pageViews.size()];

        ViewGroup main = (ViewGroup) inflater.inflate(R.layout.about_main, null);
        LinearLayout group = (LinearLayout) main.findViewById(R.id.viewGroup);

        Resources r= getResources();
        // Converts 7 dp to pixels and truncates the result; at density 1.5 this is 10.5, cast down
        // to 10 px, and each dot is a square of that size.
        int px = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                7, r.getDisplayMetrics()
        );
        int px_margin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                5, r.getDisplayMetrics()
        );
        int px_margin_y = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                15, r.getDisplayMetrics()
        );

        // Add the page indicator dots
        for(int i=0;i<pageViews.size();i++){
            page = new ImageView(AboutActivity.this);
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(px,px);
            // The 5 dp left and right margins space neighbouring dots apart, and the 15 dp bottom
            // margin lifts the row off the bottom edge.
            linearParams.setMargins(px_margin, 0, px_margin, px_margin_y);
            page.setLayoutParams(linearParams);
            dots[i] = page;

            if(i==0){
                dots[i].setBackgroundResource(R.drawable.guide_dot_white);
            }
            else{
                dots[i].setBackgroundResource(R.drawable.guide_dot_black);
            }
            group.addView(page);
        }

        setContentView(main);

        setupViewPager(TransitionStyle.Tablet, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}

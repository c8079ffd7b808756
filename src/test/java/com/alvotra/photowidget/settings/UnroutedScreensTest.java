/*
 * Starts three screens directly by their intents: the six-page guide, the frame and style dialog
 * with its two tab activities, and the tabbed setup for the four-photo widget. Choices made in
 * each are read back from the database helper. Robolectric's shadows and reflection are used to
 * reach dialogs, started activities and private fields. The last test places a lockscreen widget
 * and gives the app a signature its signing check refuses, showing that the tabs save as they go
 * while the final save is held back.
 */
package com.alvotra.photowidget.settings;

import static com.alvotra.photowidget.TestSupport.await;
import static com.alvotra.photowidget.TestSupport.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.Animator;
import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alvotra.photowidget.R;
import com.alvotra.photowidget.TestSupport;
import com.alvotra.photowidget.dialog.FrameStyleDialog;
import com.alvotra.photowidget.multishow.MultiPhotoFragmentActivity;
import com.alvotra.photowidget.multishow.MultiShowProvider;
import com.alvotra.photowidget.picker.NumberPicker;
import com.alvotra.photowidget.picker.PhotoWidgetDbHelper;
import com.alvotra.photowidget.tab.FrameTabActivity;
import com.alvotra.photowidget.tab.StyleTabActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;

/** The guide, the frame/style tabs and the tabbed four-photo setup, each started by its intent. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UnroutedScreensTest {
    private PhotoWidgetDbHelper db;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        db = PhotoWidgetDbHelper.getInstance(TestSupport.context());
    }

    @Test
    public void theGuideShowsSixPagesWithTheirDotsAndItsLastPageClosesIt() {
        // Launched as the launcher entry, the way the home screen opens the app.
        ActivityController<AboutActivity> controller = Robolectric.buildActivity(AboutActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        AboutActivity guide = controller.get();
        // Leaving the guide for another app only stops it; the process goes on.
        controller.pause().stop().restart().start().resume();
        JazzyViewPager pager = guide.findViewById(R.id.viewPager);
        assertEquals(6, pager.getAdapter().getCount());
        // Jumps straight to the last page without smooth scrolling; idling then delivers the page
        // change that recolours the dots.
        pager.setCurrentItem(5, false);
        TestSupport.idle();
        // Only the current page's dot is white: dot 5 for page 5, while dot 0 has turned black.
        assertEquals(R.drawable.guide_dot_white, TestSupport.backgroundResource(guide.dots[5]));
        assertEquals(R.drawable.guide_dot_black, TestSupport.backgroundResource(guide.dots[0]));
        // A tap on the last page finishes the guide.
        guide.pageViews.get(5).performClick();
        assertTrue(guide.isFinishing());
    }

    @Test
    public void theFrameAndStyleTabsStoreTheTappedChoice() {
        // Without a widget id in its intent, the dialog activity finishes at once and shows no
        // dialog.
        assertTrue(Robolectric.buildActivity(FrameStyleDialog.class).setup().get().isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
        int widgetId = TestSupport.placePhotoWidget();
        ActivityController<FrameStyleDialog> controller = Robolectric.buildActivity(FrameStyleDialog.class, new Intent()
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)).setup();
        FrameStyleDialog dialog = controller.get();
        // The tab host sits in a dialog the activity shows, not in its content view, so it is
        // found through the latest dialog; tab index 1 carries the tag tab2.
        TabHost tabs = ShadowDialog.getLatestDialog().findViewById(R.id.tabhost);
        tabs.setCurrentTab(1);
        assertEquals("tab2", tabs.getCurrentTabTag());

        // Both tab activities read the widget id from the appWidgetId extra.
        Intent tab = new Intent().putExtra("appWidgetId", widgetId);
        FrameTabActivity frames = Robolectric.buildActivity(FrameTabActivity.class, tab).setup().get();
        GridView grid = frames.findViewById(R.id.frame_selecton_list);
        // The cell for position 6 is bound by the adapter and clicked directly, storing 6 as the
        // frame background.
        grid.getAdapter().getView(6, null, grid).performClick();
        assertEquals(6, db.getBackground(widgetId));
        StyleTabActivity styles = Robolectric.buildActivity(StyleTabActivity.class, tab).setup().get();
        grid = styles.findViewById(R.id.frame_selecton_list);
        // Kept so that position 0 can be bound again into this same view after the choice changes.
        View fadePreview = grid.getAdapter().getView(0, null, grid);
        // Choosing style 2 stores animation 2.
        grid.getAdapter().getView(2, null, grid).performClick();
        assertEquals(2, db.getAnimation(widgetId));
        // Only the chosen style's preview plays, also after a cell is bound again.
        grid.getAdapter().getView(0, fadePreview, grid);
        // Reads the adapter's private fadeAnimator by reflection; rebinding cell 0 after style 2
        // was chosen leaves it stopped.
        assertFalse(((Animator) ReflectionHelpers.getField(grid.getAdapter(), "fadeAnimator")).isStarted());
        // Picking in the tabs does not close the dialog activity.
        assertFalse(dialog.isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void theTabbedFourPhotoSetupStoresItsTabsButItsChecksHoldTheSave() throws Exception {
        // A four-photo widget is created with its layout through the shadow AppWidgetManager.
        int widgetId = shadowOf(AppWidgetManager.getInstance(TestSupport.context()))
                .createWidget(MultiShowProvider.class, R.layout.multishow_widget_layout);
        Bundle lockscreen = new Bundle();
        // Marking the host category as keyguard makes the setup show its lockscreen warning.
        lockscreen.putInt(AppWidgetManager.OPTION_APPWIDGET_HOST_CATEGORY, AppWidgetProviderInfo.WIDGET_CATEGORY_KEYGUARD);
        AppWidgetManager.getInstance(TestSupport.context()).updateAppWidgetOptions(widgetId, lockscreen);
        TestSupport.seedLicence();
        // An installed app is always signed; this signature is not the maker's.
        shadowOf(TestSupport.context().getPackageManager()).getInternalMutablePackageInfo(
                TestSupport.context().getPackageName()).signatures = new Signature[] {new Signature("0badc0de")};
        // Started by the configure intent for that widget, then idled so the warning dialog is up.
        ActivityController<MultiPhotoFragmentActivity> controller = Robolectric.buildActivity(
                MultiPhotoFragmentActivity.class, new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)).setup();
        MultiPhotoFragmentActivity setup = controller.get();
        TestSupport.idle();
        TextView warning = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(setup.getString(R.string.lockscreen_warning), warning.getText().toString());
        ViewPager pager = setup.findViewById(R.id.pager);
        // The pager has two tabs: the seconds picker is found on the first, and the frame grid
        // after switching to the second.
        assertEquals(2, pager.getAdapter().getCount());
        NumberPicker seconds = find(pager, NumberPicker.class);
        seconds.setValue(25);
        // Pausing the setup saves the picker's value: 25 seconds is stored as 25000 milliseconds.
        controller.pause().resume();
        assertEquals(25000, db.getInterval(widgetId));
        pager.setCurrentItem(1, false);
        TestSupport.idle();
        GridView frames = find(pager, GridView.class);
        // The grid's adapter is filled asynchronously, so the test waits for the grid to have
        // children before clicking.
        assertTrue(await(() -> frames.getAdapter() != null && frames.getChildCount() > 0));
        // Item 4 stores 4 as the frame background.
        frames.performItemClick(frames.getChildAt(4), 4, 4);
        assertEquals(4, db.getBackground(widgetId));

        // The done button lives in the action bar's custom view; it starts the photo picker with
        // multi set.
        setup.getSupportActionBar().getCustomView().findViewById(R.id.action_done).performClick();
        Intent started = shadowOf(setup).getNextStartedActivity();
        assertTrue(started.getBooleanExtra("multi", false));
        shadowOf(setup).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("album-mode", false).putExtra("album-name", "Mine")
                        .putStringArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<>(Arrays.asList("/x.jpg"))));
        // album-mode false stores album kind 0.
        assertEquals(0, db.getIsAlbum(widgetId));
        // The signing check refuses this signature, so the setup does not finish as saved.
        assertFalse(setup.isFinishing());
    }
}

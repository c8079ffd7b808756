package com.alvotra.photowidget;

import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.alvotra.photowidget.widgets.PhotoFrameWidgetProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The README's start command: does the home screen's part for one photo-frame widget (binds a
 * widget id to PhotoFrameWidgetProvider, sends the launcher's update) and prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenExample {

    @Test
    public void placePhotoFrameWidget() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(context));
        int widgetId = host.createWidget(PhotoFrameWidgetProvider.class, R.layout.photoframe_widget);
        new PhotoFrameWidgetProvider().onReceive(context,
                new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {widgetId}));
        shadowOf(Looper.getMainLooper()).idle();

        View widget = host.getViewFor(widgetId);
        System.out.println("Photo-frame widget " + widgetId + " placed; visible views:");
        print(widget, "  ");
        boolean empty = widget.findViewById(R.id.photo_canvas_empty).getVisibility() == View.VISIBLE;
        System.out.println(empty ? "Shows the empty state: " + context.getString(R.string.no_photos)
                : "Shows the photo flipper");
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String name = view.getId() == View.NO_ID ? ""
                : " " + view.getResources().getResourceEntryName(view.getId());
        System.out.println(indent + view.getClass().getSimpleName() + name);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}

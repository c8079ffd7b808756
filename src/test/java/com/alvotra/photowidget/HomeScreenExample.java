/*
 * Runs as a Robolectric test. After dropping the app's singletons it creates a widget id in the
 * shadow AppWidgetManager and delivers ACTION_APPWIDGET_UPDATE for that id to a new provider. When
 * the photos property is set, it backs the media authority with the folder and stores the folder
 * as the widget's album by its bucket id. It then builds the service's view factory for the
 * widget, loads its data and prints the visible view tree, followed by one line naming the empty
 * state, a flipper with no album or the first photo's Uri.
 */
package com.alvotra.photowidget;

import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RemoteViewsService;

import com.alvotra.photowidget.widgets.PhotoFrameWidgetProvider;
import com.alvotra.photowidget.widgets.PhotoFrameWidgetService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import mediastore.FolderMediaStore;

/**
 * The README's start command: does the home screen's part for one photo-frame widget (binds a
 * widget id to PhotoFrameWidgetProvider, sends the launcher's update, binds the photo collection)
 * and prints what it shows. With -Dphotos=FOLDER the folder's images stand in the media store and
 * the folder is the widget's album.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreenExample {

    @Test
    public void placePhotoFrameWidget() throws Exception {
        TestSupport.reset();
        Context context = TestSupport.context();
        ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(context));
        int widgetId = host.createWidget(PhotoFrameWidgetProvider.class, R.layout.photoframe_widget);
        new PhotoFrameWidgetProvider().onReceive(context,
                new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
        String photos = System.getProperty("photos");
        if (photos != null) {
            File folder = new File(photos).getAbsoluteFile();
            FolderMediaStore.root = folder;
            // The provider is created after root is set, under the authority media, so the app's
            // media queries reach the folder.
            Robolectric.buildContentProvider(FolderMediaStore.class).create("media");
            PhotoFrameWidgetProvider.initDataUtils(context)
                    .setAlbumByPath(TestSupport.bucketId(folder), folder.getName(), widgetId);
        }
        RemoteViewsService.RemoteViewsFactory photoList = Robolectric
                .setupService(PhotoFrameWidgetService.class).onGetViewFactory(new Intent()
                        .setData(Uri.fromParts("content", String.valueOf(widgetId), null)));
        photoList.onCreate();
        photoList.onDataSetChanged();
        // The condition holds at once, so this idles the main looper for a single 50 ms step.
        TestSupport.await(() -> true);

        View widget = host.getViewFor(widgetId);
        System.out.println("Photo-frame widget " + widgetId + " placed; visible views:");
        print(widget, "  ");
        if (widget.findViewById(R.id.photo_canvas_empty).getVisibility() == View.VISIBLE) {
            System.out.println("Shows the empty state: " + context.getString(R.string.no_photos));
        } else if (photoList.getCount() == 0) {
            System.out.println("Shows the photo flipper, with no album set yet");
        } else {
            View photo = photoList.getViewAt(0).apply(context, new FrameLayout(context));
            // The view applied from the first item's RemoteViews is read through its private mUri
            // field to name the photo shown.
            Uri shown = ReflectionHelpers.getField(photo, "mUri");
            System.out.println("Shows photo 1 of " + photoList.getCount() + ": " + shown);
        }
    }

    private static void print(View view, String indent) {
        // An invisible view is skipped with its whole subtree; a view without an id prints only
        // its class name.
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

package com.alvotra.photowidget.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.alvotra.photowidget.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class PhotoFrameWidgetProviderTest {

    @Test
    public void placingAWidgetDrawsTheFrameLayoutWithItsControls() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(context));

        int widgetId = host.createWidget(PhotoFrameWidgetProvider.class, R.layout.photoframe_widget);
        shadowOf(Looper.getMainLooper()).idle();

        View widget = host.getViewFor(widgetId);
        assertNotNull(widget.findViewById(R.id.my_viewflipper));
        assertEquals(View.VISIBLE, widget.findViewById(R.id.hide_panel).getVisibility());
        assertEquals(1, PhotoFrameWidgetProvider.initDataUtils(context).getPicker().getAnimation(widgetId));
    }
}

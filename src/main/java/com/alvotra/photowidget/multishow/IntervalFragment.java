/*
 * Lets the user pick one widget's slideshow interval in seconds or minutes with a NumberPicker.
 * The stored value is loaded in onResume and saved in onPause. The picker and the minuteMode flag
 * are static, so intervalMillis and both mode click listeners read the most recently created
 * view's state. Stored intervals are in milliseconds, and -1 means unset, which is shown as 5
 * seconds.
 */
package com.alvotra.photowidget.multishow;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alvotra.photowidget.R;
import com.alvotra.photowidget.picker.NumberPicker;

public class IntervalFragment extends Fragment
{

    public IntervalFragment()
    {
    	interval = 5;
        checker = null;
        widgetId = 0;
    }

    /**
     * Converts the picker value to milliseconds: in seconds mode 10 gives 10000, and in minutes
     * mode 10 gives 600000. With no picker yet it falls back to 5000, matching the 5 second
     * default.
     */
    public static int intervalMillis()
    {
        if(picker != null) {
            if(!minuteMode) {
                return picker.getValue() * 1000;
            } else {
            	return picker.getValue() * 1000 * 60;
            }
        } else {
        	return 5000;
        }
    }

    public static IntervalFragment newInstance(int i)
    {
        IntervalFragment fragment = new IntervalFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("widget_id", i);
        fragment.setArguments(bundle);
        return fragment;
    }
    
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle)
    {
        return inflater.inflate(R.layout.choose_interval_layout, null);
    }
    
    public void onActivityCreated(Bundle bundle)
    {
        super.onActivityCreated(bundle);
        View view = getView();
        modeLabel = (TextView)view.findViewById(R.id.choose_time_mode);
        Typeface customfont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/molesk.ttf");
        modeLabel.setTypeface(customfont, 0); // 0 = Normal fonts.
        picker = (NumberPicker)view.findViewById(R.id.choose_numberPicker);
        secondsButton = (ImageView)view.findViewById(R.id.choose_seconds);
        minutesButton = (ImageView)view.findViewById(R.id.choose_minutes);
        picker.setFocusable(true);
        picker.setFocusableInTouchMode(true);
        secondsButton.setOnClickListener(new SecondsModeClickListener(this));
        minutesButton.setOnClickListener(new MinutesModeClickListener(this));
    }

    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // The widget id comes from the arguments set by newInstance, so the fragment must be built
        // through that factory.
        widgetId = getArguments().getInt("widget_id");
        checker = MultiShowController.getInstance(getActivity().getApplicationContext());
    }

    public void onDestroy()
    {
        super.onDestroy();
        checker.clearCommands();
    }

    public void onPause()
    {
        super.onPause();
        // Pausing stores whatever the picker currently shows, converted by intervalMillis.
        checker.getPicker().setInterval(widgetId, intervalMillis());
    }

    public void onResume()
    {
        super.onResume();
        // A zero id means none was passed in, so the activity's current widget id is used instead.
        if(widgetId == 0) {
            widgetId = MultiPhotoFragmentActivity.getWidgetId();
        }
        interval = checker.getPicker().getInterval(widgetId);
        // Converts stored milliseconds to seconds: 120000 becomes 120, and an unset -1 becomes 5.
        interval = interval == -1 ? 5 : interval / 1000;
        // Up to 60 seconds is shown in seconds mode and anything above in minutes mode; for
        // example, 120 seconds selects minutes mode and shows 2.
        if(interval <= 60) {
        	minuteMode = false;
            secondsButton.setAlpha(1.0F);
            minutesButton.setAlpha(0.3F);
            modeLabel.setText("Sec ");
        } else {
        	minuteMode = true;
            secondsButton.setAlpha(0.3F);
            minutesButton.setAlpha(1.0F);
            modeLabel.setText("Min ");
        }
        if(!minuteMode) {
            picker.setMaxValue(60);
            // Seconds mode spans 3 to 60, while minutes mode spans 2 to 60.
            picker.setMinValue(3);
            picker.setValue(interval);
        } else {
            picker.setMaxValue(60);
            picker.setMinValue(2);
            // Integer division drops leftover seconds, so 150 seconds shows as 2 minutes.
            picker.setValue(interval / 60);
        }
    }
    
    ImageView secondsButton, minutesButton;
    TextView modeLabel;
    static boolean minuteMode;
    int interval;
    private MultiShowController checker;
    private int widgetId;
    static NumberPicker picker;
}

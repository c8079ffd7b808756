package com.alvotra.photowidget.multishow;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.alvotra.photowidget.R;

public class ChooseMultiFrameFragment extends Fragment {
    int widgetId = 0;

    Handler h = new Handler();
    
    // Contains selection statuses for the frames.
    Boolean[] selections = null;
    
    private int pendingCount = 0;
    
    GridView gridView;
    
    FrameListAdapter frameAdapter;
        
    MultiShowController frameLoader = null;

    /**
     * Creates a new instance for the given widget id.
     */
    public static ChooseMultiFrameFragment newInstance(int id)
    {
        ChooseMultiFrameFragment f = new ChooseMultiFrameFragment();

        // Supply the widget id as an argument.
        Bundle args = new Bundle();
        // onCreate reads this key, so the fragment must be created through newInstance or
        // getArguments returns null.
        args.putInt("widget_id", id);
        f.setArguments(args);

        return f;
    }

    /**
     * Invoked to clear all selections.
     */
    public void clearSelection()
    {
        // selections must be assigned before this is called, or the loop throws.
        for (int i = 0; i < selections.length; i++) {
            selections[i] = false;
        }
    }
    
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Posting defers list setup until after the current message, by which time the view from
        // onCreateView exists.
        h.post(new FrameListInitializer(this));
    }
    
    
    /**
     * When the fragment is created, see if the creating activity has
     * requested a specific widget ID.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        widgetId = args.getInt("widget_id");
        frameLoader = MultiShowController.getInstance(getActivity().getApplicationContext());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle inState)
    {
        View view = inflater.inflate(R.layout.choose_frame_layout, null);
        return view;
    }
    
    
    @Override
    public void onResume() {
        super.onResume();
        // A widgetId of 0 means none was supplied, so the activity's static id is used instead.
        if (widgetId == 0) {
            widgetId = MultiFragmentActivity.getWidgetId();
        }
        Log.d("ChooseMultiFrameFragment", "mAppWidgetId = " + widgetId);
    }
}

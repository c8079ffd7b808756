/*
 * Holds the selection state and thumbnail grid for choosing a frame for one widget id. The id
 * travels from newInstance through the fragment arguments into onCreate. While it is still 0,
 * onResume falls back to MultiPhotoFragmentActivity.getWidgetId(). The static helpers reach the
 * instance held in MultiPhotoFragmentActivity.widgetSettings rather than a passed reference, so
 * they do nothing, or return 0, when that field is null. Grid setup is deferred by posting a
 * FrameListInitializer to the fragment's handler once the activity exists.
 */
package com.alvotra.photowidget.multishow;

import android.graphics.drawable.BitmapDrawable;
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
    /**
     * Stays 0 until onCreate reads the argument; onResume treats 0 as unset and asks the activity
     * instead.
     */
    int widgetId = 0;

    /**
     * Created on the thread that constructs the fragment, so posted work runs on that thread's
     * looper.
     */
    Handler handler = new Handler();
    
    // Contains selection statuses for the frames.
    Boolean[] selections = null;
    
    private int pendingCount = 0;
    
    GridView gridView;
    
    FrameListAdapter frameAdapter;
        
    MultiShowController frameLoader = null;

    /** The frame thumbnails, one per frame style of the four-photo widget. */
    static final int[] frameResIds = {
            R.drawable.setting_0, R.drawable.setting_1, R.drawable.setting_2,
            R.drawable.setting_3, R.drawable.setting_4, R.drawable.setting_5,
            R.drawable.setting_6, R.drawable.setting_7, R.drawable.setting_8,
            R.drawable.setting_9, R.drawable.setting_10, R.drawable.setting_11,
            R.drawable.setting_12, R.drawable.setting_13, R.drawable.setting_14,
            R.drawable.setting_15, R.drawable.setting_16, R.drawable.setting_17,
            R.drawable.setting_18, R.drawable.setting_19, R.drawable.setting_20,
            R.drawable.setting_21, R.drawable.setting_22, R.drawable.setting_23,
            R.drawable.setting_24, R.drawable.setting_25, R.drawable.setting_26,
            R.drawable.setting_27, R.drawable.setting_28, R.drawable.setting_29,
            R.drawable.setting_30, R.drawable.setting_31, R.drawable.setting_32,
            R.drawable.setting_33, R.drawable.setting_34, R.drawable.setting_35,
            R.drawable.setting_36, R.drawable.setting_37, R.drawable.setting_38,
            R.drawable.setting_39, R.drawable.setting_40, R.drawable.setting_41,
            R.drawable.setting_42, R.drawable.setting_43, R.drawable.setting_44,
            R.drawable.setting_45, R.drawable.setting_46, R.drawable.setting_47
    };

    /** The first selected frame of the shown fragment, 0 when none is. */
    static int getSelectedIndex() {
        ChooseMultiFrameFragment fragment = MultiPhotoFragmentActivity.widgetSettings;
        // The null checks sit in the loop condition, so a missing fragment or an unset array ends
        // the loop at once and falls through to 0. With selections {false, true, true} the result
        // is 1, the lowest selected index.
        for (int i = 0; fragment != null && fragment.selections != null && i < fragment.selections.length; i++) {
            if (fragment.selections[i]) {
                return i;
            }
        }
        return 0;
    }

    /** Called once the thumbnails are decoded: the grid redraws with them. */
    static void setThumbnails(BitmapDrawable[] thumbnails) {
        final ChooseMultiFrameFragment fragment = MultiPhotoFragmentActivity.widgetSettings;
        if (fragment != null && fragment.frameAdapter != null) {
            // The refresh is posted rather than run directly, so it executes on the handler's
            // thread whichever thread delivered the thumbnails.
            fragment.handler.post(new Runnable() {
                @Override
                public void run() {
                    fragment.frameAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Creates a new instance for the given widget id.
     */
    public static ChooseMultiFrameFragment newInstance(int id)
    {
        ChooseMultiFrameFragment f = new ChooseMultiFrameFragment();

        // Supply the widget id as an argument.
        Bundle args = new Bundle();
        // This key must match the one read back in onCreate.
        args.putInt("widget_id", id);
        f.setArguments(args);

        return f;
    }

    /**
     * Invoked to clear all selections.
     */
    public void clearSelection()
    {
        // Requires selections to be allocated already; entries are reset in place rather than the
        // array being replaced, so every holder of the same array sees the cleared state.
        for (int i = 0; i < selections.length; i++) {
            selections[i] = false;
        }
    }
    
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Posting defers grid setup until the current message finishes, after the activity and
        // view hierarchy exist.
        handler.post(new FrameListInitializer(this));
    }
    
    
    /**
     * When the fragment is created, see if the creating activity has
     * requested a specific widget ID.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the arguments Bundle set by newInstance; a missing "widget_id" key yields 0,
        // which onResume then replaces.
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
        if (widgetId == 0) {
            widgetId = MultiPhotoFragmentActivity.getWidgetId();
        }
        Log.d("ChooseMultiFrameFragment", "mAppWidgetId = " + widgetId);
    }
}

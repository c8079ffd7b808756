/*
 * Shows one widget's photo and shadow switches and an alpha step bar, taking their starting state
 * from PhotoFragmentActivity's static flags and the per-widget picker store. onActivityCreated
 * reads the stored values and applies them to the views. Only then does it attach
 * PhotoCheckListener, ShadowCheckListener and StateSelectListener, which write later changes back.
 * The two photo labels are styled as a pair, one emphasised and one plain, through
 * applyCheckedStyle and applyUncheckedStyle. The widget id comes from the arguments set by
 * newInstance, with a fallback in onResume.
 */
package com.alvotra.photowidget.settings;

import android.appwidget.AppWidgetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.alvotra.photowidget.R;
import com.alvotra.photowidget.stateprogressbar.Step;
import com.alvotra.photowidget.stateprogressbar.StateProgressBar;
import com.alvotra.photowidget.widgets.PhotoFrameController;

public class ShadowSettingFragment extends Fragment {
    private SwitchCompat shadowCheck;
    private SwitchCompat settingCheck;
    private TextView shadowMessage;
    private StateProgressBar progressBar;
    private int currentLevel = 0;
    TextView photoUncheckText;
    TextView photoCheckText;
    private boolean shadowChecked;
    boolean photoChecked;
    /**
     * Obtained in onActivityCreated, so it is still null if the fragment is destroyed before then.
     */
    PhotoFrameController settingsStore = null;
    /**
     * Also read by StateSelectListener when saving alpha; AppWidgetManager.INVALID_APPWIDGET_ID is
     * 0, the same value getInt returns for a missing key.
     */
    int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    /**
     * Emphasises a label with bold and underline spans over the whole text and a blue colour. Its
     * size is 4 dp larger than the plain style: 24 dp on tablets, 20 dp otherwise.
     */
    void applyCheckedStyle(TextView textView) {
        SpannableString spanString = new SpannableString(textView.getText());
        UnderlineSpan underlineSpan = new UnderlineSpan();
        spanString.setSpan(underlineSpan, 0, spanString.length(), 0);
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        spanString.setSpan(styleSpan, 0, spanString.length(), 0);
        textView.setText(spanString);
        textView.setTextColor(Color.parseColor("#004ba0"));
        if (PhotoFragmentActivity.isTablet(getActivity()) == true) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24.0f);
        } else {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0f);
        }
    }

    /**
     * Undoes applyCheckedStyle by removing every StyleSpan and UnderlineSpan from a copy of the
     * text, then sets grey at 20 dp on tablets or 16 dp otherwise.
     */
    final void applyUncheckedStyle(TextView textView) {
        SpannableString spanString = new SpannableString(textView.getText());
        StyleSpan[] styleSpans = spanString.getSpans(0, spanString.length(), StyleSpan.class);
        UnderlineSpan[] underlineSpans = spanString.getSpans(0, spanString.length(), UnderlineSpan.class);
        for (StyleSpan styleSpan : styleSpans) {
            spanString.removeSpan(styleSpan);
        }
        for (UnderlineSpan underlineSpan : underlineSpans) {
            spanString.removeSpan(underlineSpan);
        }
        textView.setText(spanString);
        textView.setTextColor(Color.parseColor("#7e7e7e"));
        if (PhotoFragmentActivity.isTablet(getActivity()) == true) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0f);
        } else {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        // Five descriptions for five steps; the empty second and fourth entries leave only steps
        // one, three and five labelled.
        String[] stateNames = new String[]{getString(R.string.dialog_alpha_msg1), "",
                getString(R.string.dialog_alpha_msg2), "", getString(R.string.dialog_alpha_msg3)};

        photoChecked = PhotoFragmentActivity.isPhotoChecked();
        shadowChecked = PhotoFragmentActivity.isShadowChecked();
        settingsStore = PhotoFrameController.getInstance(getActivity().getApplicationContext());
        currentLevel = settingsStore.getPicker().getBackground(widgetId);
        settingCheck = (SwitchCompat) view.findViewById(R.id.setting_check);
        // Switch states are set before their listeners are attached further down, so these initial
        // calls do not write back to PhotoFragmentActivity.
        settingCheck.setChecked(photoChecked);

        shadowCheck = (SwitchCompat) view.findViewById(R.id.shadow_check);
        shadowCheck.setChecked(shadowChecked);

        shadowMessage = (TextView) view.findViewById(R.id.shadow_message);

        progressBar = (StateProgressBar) view.findViewById(R.id.state_progress_bar);
        progressBar.setStateDescriptions(stateNames);
        progressBar.setSpacing(3.0F);
        progressBar.setDescriptionTypeface("lock1.otf");
        // Map the stored alpha value to its step on the progress bar
        switch (settingsStore.getPicker().getAlpha(widgetId)) {
            case 0:
                progressBar.setCurrentState(Step.ONE);
                break;
            case 70:
                progressBar.setCurrentState(Step.TWO);
                break;
            case 130:
                progressBar.setCurrentState(Step.THREE);
                break;
            case 200:
                progressBar.setCurrentState(Step.FOUR);
                break;
            case 255:
                progressBar.setCurrentState(Step.FIVE);
                break;
            // Any alpha other than the five values StateSelectListener writes, such as 100, falls
            // back to the first step.
            default:
                progressBar.setCurrentState(Step.ONE);
        }
        // Attached only after the stored step has been applied; StateSelectListener maps steps 1
        // to 5 back to alpha 0, 70, 130, 200 and 255.
        progressBar.setStepListener(new StateSelectListener(this));

        photoCheckText = (TextView) view.findViewById(R.id.photo_check_text);
        photoUncheckText = (TextView) view.findViewById(R.id.photo_uncheck_text);
        // The label matching the photo flag gets the emphasised style and the other the plain one,
        // the same pairing PhotoCheckListener applies on change.
        if (photoChecked == true) {
            applyCheckedStyle(photoCheckText);
            applyUncheckedStyle(photoUncheckText);
        } else {
            applyCheckedStyle(photoUncheckText);
            applyUncheckedStyle(photoCheckText);
        }

        shadowCheck.setOnCheckedChangeListener(new ShadowCheckListener(this));
        settingCheck.setOnCheckedChangeListener(new PhotoCheckListener(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        widgetId = getArguments().getInt("widget_id");
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.choose_setting_layout, null);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when the fragment is destroyed before onActivityCreated has run.
        if (settingsStore != null) {
            settingsStore.cancelPending();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Falls back to the id held by PhotoFragmentActivity when the arguments gave
        // INVALID_APPWIDGET_ID.
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            widgetId = PhotoFragmentActivity.getWidgetId();
        }
    }

    /**
     * Stores the given value under widget_id, which onCreate reads back.
     */
    public static ShadowSettingFragment newInstance(int granularity) {
        ShadowSettingFragment fragment = new ShadowSettingFragment();
        Bundle args = new Bundle();
        args.putInt("widget_id", granularity);
        fragment.setArguments(args);
        return fragment;
    }
}

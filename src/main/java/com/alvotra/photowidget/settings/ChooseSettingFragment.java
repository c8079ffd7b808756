/*
 * Builds the settings page for one widget: a five-step progress bar for background transparency, a
 * setting-mode switch with two labels, and a shadow switch. The widget id comes from the arguments
 * that newInstance stores and onCreate reads, with PhotoFragmentActivity as the fallback when it
 * is 0. onActivityCreated reads the stored alpha and both modes, then attaches listeners.
 * Progress-bar taps write the alpha to the widget database, and the switches write their modes
 * back to PhotoFragmentActivity's static state. The PhotoData handle is taken in onActivityCreated
 * and released in onDestroy.
 */
package com.alvotra.photowidget.settings;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;

import com.alvotra.photowidget.R;
import com.alvotra.photowidget.stateprogressbar.StateProgressBar;
import com.alvotra.photowidget.stateprogressbar.StateProgressBar.StateNumber;
import com.alvotra.photowidget.stateprogressbar.components.StateItem;
import com.alvotra.photowidget.stateprogressbar.listeners.OnStateItemClickListener;
import com.alvotra.photowidget.widgets.PhotoData;

public class ChooseSettingFragment extends Fragment {
	private static final String TAG = "ChooseSettingFragment";
	
	/**
	 * Widget whose settings are shown; 0 means not yet known and is replaced by
	 * PhotoFragmentActivity.getWidgetIdAgain().
	 */
	private int mAppWidgetId = 0;
	private TextView mTextView_on;
	private TextView mTextView_off;
	private StateProgressBar mStateProgressBar;
	private int mBackGroundFrame = 0;
	private PhotoData mUtils = null;
	
	/**
	 * Decides which of the two labels beside the setting switch is highlighted.
	 */
	private boolean mSettingMode;
	private boolean mShadowMode;

	private SwitchCompat checkView;
	private SwitchCompat mShadowView;
	private TextView mShadowMessage;
	
	/**
	 * Stores the id under "widget_id", the key onCreate reads back from the arguments bundle.
	 */
	public static ChooseSettingFragment newInstance(int appWidgetId) {
		ChooseSettingFragment f = new ChooseSettingFragment();
		
		Bundle args = new Bundle();
		args.putInt("widget_id", appWidgetId);
		f.setArguments(args);

		return f;
	}
	
	/**
	 * Undoes setBoldUnderLineText by removing every StyleSpan and UnderlineSpan on the label,
	 * however many have been added. It then greys the text and sets it 4dp smaller than the
	 * highlighted size: 20dp on tablets, 16dp otherwise.
	 */
	private void resetText(TextView view) {
		SpannableString spannableString = new SpannableString(view.getText());

		StyleSpan[] styleSpans = spannableString.getSpans(0,
				spannableString.length(), StyleSpan.class);
		UnderlineSpan[] underlineSpans = spannableString.getSpans(0,
				spannableString.length(), UnderlineSpan.class);

		for (StyleSpan span : styleSpans) {
			spannableString.removeSpan(span);
		}

		for (UnderlineSpan span : underlineSpans) {
			spannableString.removeSpan(span);
		}

		view.setText(spannableString);
		view.setTextColor(Color.parseColor("#7e7e7e"));
		if (PhotoFragmentActivity.isTablet(getActivity())) {
			view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        } else {
        	view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        }
	}

	/**
	 * Underlines and bolds the whole label text from 0 to its length, colours it blue and enlarges
	 * it to 24dp on tablets or 20dp otherwise.
	 */
	private void setBoldUnderLineText(TextView view) {
		SpannableString spannableString = new SpannableString(view.getText());

		spannableString.setSpan(new UnderlineSpan(), 0,
				spannableString.length(), 0);
		spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0,
				spannableString.length(), 0);
		view.setText(spannableString);
		view.setTextColor(Color.parseColor("#004ba0"));
		if (PhotoFragmentActivity.isTablet(getActivity())) {
			view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        } else {
        	view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        }
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		View v = getView();
		
		// One label per progress-bar state; the second and fourth are empty, so only states one,
		// three and five show text.
		String[] descriptionData = {getString(R.string.dialog_alpha_msg1), "", getString(R.string.dialog_alpha_msg2), "", getString(R.string.dialog_alpha_msg3),};
		// The widget id must be resolved here, before the database reads that use it below.
		if (mAppWidgetId == 0) {
			mAppWidgetId = PhotoFragmentActivity.getWidgetIdAgain();
		}
		mSettingMode = PhotoFragmentActivity.getSettingMode();
		mShadowMode = PhotoFragmentActivity.getShadowMode();
		mUtils = PhotoData.getInstance(getActivity().getApplicationContext());
		mBackGroundFrame = mUtils.getWidgetDBHelper().getBackGround(mAppWidgetId);
		checkView = (SwitchCompat)v.findViewById(R.id.setting_check);
		checkView.setChecked(mSettingMode);
		mShadowView = (SwitchCompat)v.findViewById(R.id.shadow_check);
		mShadowView.setChecked(mShadowMode);
		mShadowMessage = (TextView)v.findViewById(R.id.shadow_message);
		mStateProgressBar = (StateProgressBar)v.findViewById(R.id.state_progress_bar);
        mStateProgressBar.setStateDescriptionData(descriptionData);
        mStateProgressBar.setStateLineThickness(3);
        mStateProgressBar.setStateDescriptionTypeface("lock1.otf");
        // Maps the stored alpha to a state: 0 gives ONE, 70 TWO, 130 THREE, 200 FOUR and 255 FIVE.
        // Any other stored value, such as 100, also shows ONE without changing the database.
        switch (mUtils.getWidgetDBHelper().getBackgroundAlpha(mAppWidgetId)) {
        case 0:
        	mStateProgressBar.setCurrentStateNumber(StateNumber.ONE);
        	break;
        case 70:
        	mStateProgressBar.setCurrentStateNumber(StateNumber.TWO);
        	break;
        case 130:
        	mStateProgressBar.setCurrentStateNumber(StateNumber.THREE);
        	break;
        case 200:
        	mStateProgressBar.setCurrentStateNumber(StateNumber.FOUR);
        	break;
        case 255:
        	mStateProgressBar.setCurrentStateNumber(StateNumber.FIVE);
        	break;
        default:
        	mStateProgressBar.setCurrentStateNumber(StateNumber.ONE);
        }
        // Applies the reverse of the mapping above, so tapping state 3 selects THREE and stores
        // 130, and reopening the page shows THREE again. State numbers outside 1 to 5 change
        // nothing.
        mStateProgressBar.setOnStateItemClickListener(new OnStateItemClickListener() {
            @Override
            public void onStateItemClick(StateProgressBar stateProgressBar, StateItem stateItem, int stateNumber, boolean isCurrentState) {
                switch (stateNumber) {
                    case 1:
                        stateProgressBar.setCurrentStateNumber(StateNumber.ONE);
                        mUtils.getWidgetDBHelper().setBackgroundAlpha(mAppWidgetId, 0);
                        break;
                    case 2:
                        stateProgressBar.setCurrentStateNumber(StateNumber.TWO);
                        mUtils.getWidgetDBHelper().setBackgroundAlpha(mAppWidgetId, 70);
                        break;
                    case 3:
                        stateProgressBar.setCurrentStateNumber(StateNumber.THREE);
                        mUtils.getWidgetDBHelper().setBackgroundAlpha(mAppWidgetId, 130);
                        break;
                    case 4:
                        stateProgressBar.setCurrentStateNumber(StateNumber.FOUR);
                        mUtils.getWidgetDBHelper().setBackgroundAlpha(mAppWidgetId, 200);
                        break;
                    case 5:
                        stateProgressBar.setCurrentStateNumber(StateNumber.FIVE);
                        mUtils.getWidgetDBHelper().setBackgroundAlpha(mAppWidgetId, 255);
                        break;
                }
            }
        });
		mTextView_on = (TextView)v.findViewById(R.id.photo_check_text);
		mTextView_off = (TextView)v.findViewById(R.id.photo_uncheck_text);
		// The initial highlight follows the stored mode, using the same pairing as the switch
		// listener below.
		if (mSettingMode) {
			setBoldUnderLineText(mTextView_on);
			resetText(mTextView_off);
		} else {
			setBoldUnderLineText(mTextView_off);
			resetText(mTextView_on);
		}
        // The shadow switch only updates the activity's state; it has no label to restyle.
        mShadowView.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				PhotoFragmentActivity.setShadowMode(isChecked);
			}
		});
		// Restyles the labels first, then records the new mode both in this fragment and in the
		// activity.
		checkView.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					setBoldUnderLineText(mTextView_on);
					resetText(mTextView_off);
				} else {
					setBoldUnderLineText(mTextView_off);
					resetText(mTextView_on);
				}
				mSettingMode = isChecked;
				PhotoFragmentActivity.setSettingMode(mSettingMode);
			}
		});
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle args = getArguments();
		// Expects arguments from newInstance; if the key is missing, getInt returns 0, which
		// onActivityCreated treats as an unknown id.
		mAppWidgetId = args.getInt("widget_id");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.choose_setting_layout, null);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The null check covers a fragment destroyed before onActivityCreated obtained the handle.
		if (mUtils != null) {
			mUtils.disabled();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// onActivityCreated has already replaced a 0 id for its database reads.
		if (mAppWidgetId==0) {
			mAppWidgetId = PhotoFragmentActivity.getWidgetIdAgain();
		}
	}
	
}

/*
 * Shows three order lists (to be received, travelling, completed) in a TabHost whose current tab
 * is set from a RadioGroup. The three fragments are looked up from the layout by id, and mFragment
 * follows the one matching the checked radio button and is stored in the saved state through the
 * FragmentManager. The back button just finishes the activity.
 */
package com.galdarix.liip.user.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.galdarix.liip.user.R;
import com.galdarix.liip.user.app.OurApplication;

public class ReceivingCenterActivity extends FragmentActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	private Button back_btn;
	private RadioGroup radioGroup;
	private TabHost tabHost;
	private Fragment mFragment;
	private ToBeReceivedOrdersFragment mToBeReceivedOrdersFragment;
	private TravelingOrdersFragment mTravelingOrdersFragment;
	private CompletedOrdersFragment mCompletedOrdersFragment;
	private OurApplication application = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (OurApplication) getApplication();
		application.addActivity(this);
		setContentView(R.layout.receiveing_center_activity);
		if (savedInstanceState != null) {
			mFragment = getSupportFragmentManager().getFragment(
					savedInstanceState, "mFragment");
		}
		initView();
	}

	private void initView() {
		getAllFragment();
		tabHost = (TabHost) findViewById(R.id.TabHost1);
		// setup() must be called before addTab when the TabHost is found by id rather than hosted
		// by a TabActivity.
		tabHost.setup();
		tabHost.addTab(tabHost.newTabSpec("tab1").setIndicator("one")
				.setContent(R.id.receiveing_center_one));
		tabHost.addTab(tabHost.newTabSpec("tab2").setIndicator("two")
				.setContent(R.id.receiveing_center_two));
		tabHost.addTab(tabHost.newTabSpec("tab2").setIndicator("two")
				.setContent(R.id.receiveing_center_three));
		radioGroup = (RadioGroup) findViewById(R.id.rc_radiogroup);
		back_btn = (Button) findViewById(R.id.receiveing_center_back_btn);
		radioGroup.setOnCheckedChangeListener(this);
		back_btn.setOnClickListener(this);
	}

	/**
	 * The fragments are declared in the layout, so findFragmentById only finds them after
	 * setContentView; each cast fails if an id maps to another fragment type. mFragment starts at
	 * the first list, matching tab 0.
	 */
	private void getAllFragment() {
		FragmentManager fm = getSupportFragmentManager();
		mToBeReceivedOrdersFragment = (ToBeReceivedOrdersFragment) fm
				.findFragmentById(R.id.mToBeReceivedOrdersFragment);
		mTravelingOrdersFragment = (TravelingOrdersFragment) fm
				.findFragmentById(R.id.mTravelingOrdersFragment);
		mCompletedOrdersFragment = (CompletedOrdersFragment) fm
				.findFragmentById(R.id.mCompletedOrdersFragment);
		mFragment = mToBeReceivedOrdersFragment;

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored under the same key that onCreate reads back; putFragment expects mFragment to be
		// attached to this FragmentManager.
		getSupportFragmentManager().putFragment(outState, "mFragment",
				mFragment);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.receiveing_center_back_btn:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The radio ids map to tab indexes 0 to 2 in the order the tabs were added; any other id
		// leaves both the tab and mFragment unchanged.
		switch (checkedId) {
		case R.id.rc_rb_one:
			tabHost.setCurrentTab(0);
			mFragment = mToBeReceivedOrdersFragment;
			break;
		case R.id.rc_rb_two:
			tabHost.setCurrentTab(1);
			mFragment = mTravelingOrdersFragment;
			break;
		case R.id.rc_rb_three:
			tabHost.setCurrentTab(2);
			mFragment = mCompletedOrdersFragment;
			break;
		default:
			break;
		}

	}

}

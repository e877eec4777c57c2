/*
 * Hosts two fragments declared in the layout and switches between them with a radio group that
 * drives a two-tab TabHost. getAllFragment looks up both fragments and starts with the enterprise
 * one as mFragment, and onCheckedChanged moves the current tab and mFragment together.
 * onSaveInstanceState stores mFragment under the key "mFragment", which onCreate reads back when a
 * saved state exists. onCreate also makes sure the Constans.IMAGEPATH directory exists.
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
import com.galdarix.liip.user.common.Constans;

import java.io.File;

/**
 *LIIP_USER
 * 认证申请Activity
 */

public class CertificationActivity extends FragmentActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener{

	private RadioGroup radioGroup;

	private Button back_btn;

	private EnterpriseCertificationFragment mEnterpriseCertificationFragment;
	private IndividualCertificationFragment mIndividualCertificationFragment;
	private Fragment mFragment;
	
	private TabHost tabHost;

	private OurApplication application = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		application = (OurApplication) getApplication();
		application.addActivity(this);
		
		setContentView(R.layout.certification_activity);
		
		if (savedInstanceState != null) {
			mFragment = getSupportFragmentManager().getFragment(savedInstanceState, "mFragment");
		}
		
		initView();
		
		makeSourceDir(Constans.IMAGEPATH);

	}
	
	

	/**
	 * Creates the directory and any missing parent directories only when the path does not exist
	 * yet; an existing path is left as it is.
	 */
	private void makeSourceDir(String path) {
		File imageDir = new File(path);
		if (!imageDir.exists()) {
			imageDir.mkdirs();
		}
		
	}

	private void initView() {
		
		// Runs before the tabs and listeners are set up, so both fragment fields are filled before
		// any radio button change can use them.
		getAllFragment();
		
		tabHost = (TabHost)findViewById(R.id.TabHost1);  
        // setup() must come before addTab when the TabHost is found by id rather than hosted by a
        // TabActivity; without it addTab throws.
        tabHost.setup();
        // create the tabs to be added.  
        TabHost.TabSpec one = tabHost.newTabSpec("tab1").setIndicator("one").setContent(R.id.certification_one);  
        // Each tab's content is a view id already in the layout, so switching tabs only changes
        // which of those two views is shown.
        TabHost.TabSpec two = tabHost.newTabSpec("tab2").setIndicator("two").setContent(R.id.certification_two);  
        // add the tab to the TabHost  
        tabHost.addTab(one); 
        tabHost.addTab(two);
        
		radioGroup = (RadioGroup) findViewById(R.id.c_radiogroup);
		back_btn = (Button) findViewById(R.id.certification_back_btn);
		
		radioGroup.setOnCheckedChangeListener(this);
		back_btn.setOnClickListener(this);
		
	}

	/**
	 * findFragmentById only finds fragments already created from the layout, so this must run
	 * after setContentView; a field stays null if its id is not found.
	 */
	private void getAllFragment() {
		
		FragmentManager fm = getSupportFragmentManager();
		
		mEnterpriseCertificationFragment
		= (EnterpriseCertificationFragment)fm.findFragmentById(R.id.mEnterpriseCertificationFragment);
		mIndividualCertificationFragment 
		= (IndividualCertificationFragment)fm.findFragmentById(R.id.mIndividualCertificationFragment);
	
		mFragment = mEnterpriseCertificationFragment;
		
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// putFragment stores a reference to the fragment, not its contents, and throws
		// IllegalStateException if mFragment is not currently in this fragment manager.
		getSupportFragmentManager().putFragment(outState, "mFragment", mFragment);
	}

	

	

	@Override
	protected void onPause() {
		super.onPause();
	}



	@Override
	protected void onResume() {
		super.onResume();
	}



	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Tab index 0 pairs with the enterprise fragment and index 1 with the individual one, in
		// the order initView added the tabs; any other checked id changes nothing.
		switch (checkedId) {
		case R.id.c_rb_one:
			tabHost.setCurrentTab(0);
			
			mFragment = mEnterpriseCertificationFragment;
			
			break;
		case R.id.c_rb_two:
			tabHost.setCurrentTab(1);
			
			mFragment = mIndividualCertificationFragment;
			
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Finishes without setting a result.
		case R.id.certification_back_btn:
			finish();
			break;
		}
		
	}
	
	
	
}

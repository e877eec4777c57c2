/*
 * Displays the scan screen layout and handles only its back button, which finishes the activity.
 */
package com.galdarix.liip.user.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.galdarix.liip.user.R;
import com.galdarix.liip.user.app.OurApplication;

/** 扫一扫 */
public class ErweimaActivity extends Activity implements View.OnClickListener{
	
	private Button erweima_back_btn;
	
	private OurApplication application=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		application=(OurApplication)getApplication();
		// Registers with the application object, as the other screens do, before the layout is
		// set.
		application.addActivity(this);
		
		setContentView(R.layout.erweima_activity);
		
		initView();
	}
	
	private void initView() {
		erweima_back_btn=(Button)findViewById(R.id.erweima_back_btn);
		erweima_back_btn.setOnClickListener(this);
	}
	
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

	
	@Override
	public void onClick(View v) {
		// Only the back button is wired to this listener, so no other id arrives here.
		switch(v.getId()){
			case R.id.erweima_back_btn:
				finish();
			  break;
		}
	}
}

/*
 * Animates a driver's mileage figures with two worker threads that run side by side and report to
 * the main thread through mHandler. roundRunnable steps the circular progress bar by 2 every 50 ms
 * up to progress_max, then posts message 1 to show the laps text. mileageRunnable raises mileage
 * in fixed steps every 50 ms and posts message 0 after each step to refresh the number. Both loops
 * are sized from progress_max, so they end at about the same time.
 */
package com.galdarix.liip.user.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.galdarix.liip.user.R;
import com.galdarix.liip.user.app.OurApplication;
import com.galdarix.liip.user.view.CircleImageView;
import com.galdarix.liip.user.view.RoundProgressBar;

import java.text.DecimalFormat;

public class DriverInfoActivity extends Activity implements View.OnClickListener{
	
	private CircleImageView header_img;  //司机头像
	private TextView mileage_tv;  // 里程数
	private TextView round_earth_tv;  // 绕地球
	private RoundProgressBar mRoundProgressBar;  // 圆形进度条
	
	private Thread roundThread; //圆形里程线程
	private Thread mileageThread; //单位里程线程
	
	private static final int EARTH_CIRCUMFERENCE=40000; //地球周长 km
	private int progress_max;  // 进度条最大值
	private int progress=0; //当前进度值
	private int mileage=0;
	/**
	 * Distance in km used to size the bar; fixed at 30000 in onCreate.
	 */
	private double yu;
	/**
	 * Whole laps, passed to the bar as its count.
	 */
	private int zheng;
	
	private OurApplication application=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//程序员注意了：申明Application
		application=(OurApplication)getApplication();
		application.addActivity(this);
		setContentView(R.layout.driver_info_activity);
		
		yu=30000;
		zheng=1;
		// yu is a double, so the ratio is not truncated: 30000/40000 = 0.75, and times 100 gives
		// progress_max = 75.
		progress_max=(int) ((yu/EARTH_CIRCUMFERENCE)*100);
		
		initView();
	}
	
	/** 初始化界面 */
	private void initView() {
		header_img=(CircleImageView)findViewById(R.id.driver_header_img);
		mRoundProgressBar=(RoundProgressBar)findViewById(R.id.driver_info_roundProgressBar);
		mileage_tv=(TextView)findViewById(R.id.driver_info_mileage_text);
		round_earth_tv=(TextView)findViewById(R.id.driver_info_earth_text);
		
		header_img.setImageResource(R.drawable.dilivery_man_default);
		mileage_tv.setText(mileage+"");
		
		roundThread=new Thread(roundRunnable);	
		roundThread.start();
		
		mileageThread=new Thread(mileageRunnable);	
		mileageThread.start();
	}
	
	//线程
	private Runnable roundRunnable = new Runnable() {
		@Override
		public void run() {
			mRoundProgressBar.setCount(zheng);
			System.out.println("yu======="+progress_max+"     zheng======="+zheng);
			// With progress_max at 75 the loop sets 2, 4, ... 76 and stops after 38 steps, about
			// 1.9 s.
			while(progress<=progress_max){
				progress+=2;
				System.out.println(progress);
				mRoundProgressBar.setProgress(progress);
			     try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// Sent once the bar has finished, so the laps text reads the bar's final value.
			mHandler.sendEmptyMessage(1);
		}
	};
	
	//线程
	private Runnable mileageRunnable = new Runnable() {
				@Override
				public void run() {
					while(mileage<=70000){
						// Integer steps: progress_max/2 = 37 and 70000/37 = 1891, so 38 steps of
						// 1891 end at 71858, matching the bar's 38 steps; a progress_max below 2
						// would divide by zero.
						mileage+=70000/(progress_max/2);
					     try {
					    	 Thread.sleep(50);
					    	 // Posted only after the sleep returns normally, so an interrupted
					    	 // sleep skips that tick's message.
					    	 mHandler.sendEmptyMessage(0);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			};
			
    /**
     * Created with the activity on the main thread, so handleMessage runs there and may touch the
     * views.
     */
    private Handler mHandler = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mileage_tv.setText(mileage+"");
				break;
			case 1:
				round_earth_tv.setText(Html.fromHtml("总里程已经绕地球<font color=#CD3333>"+mRoundProgressBar.getText()+"</font>圈"));
				break;
			default:
				break;
			}	
    	}
    };

    /**保留位数 str*/  
    public static String double2Str(float d){
    	// Keeps one decimal place; for example 3.14f gives 3.1.
    	final DecimalFormat df = new DecimalFormat("0.0");  
    	return df.format(d);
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
    protected void onDestroy() {
        super.onDestroy();
    }
    
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		}
	}
}

/*
 * Message list screen: it reads the stored messages through MessageDao once in initView and hands
 * them to MessageAdapter for the ListView, and the back button finishes the screen. The list is
 * loaded only at creation, so messages stored later appear only after the screen is opened again.
 */
package com.galdarix.liip.user.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.galdarix.liip.user.R;
import com.galdarix.liip.user.adapter.MessageAdapter;
import com.galdarix.liip.user.app.OurApplication;
import com.galdarix.liip.user.db.MessageDao;
import com.galdarix.liip.user.model.Msg;

import java.util.List;

/**
 * 
 * 消息列表界面
 * 
 */
public class MessageActivity extends Activity implements View.OnClickListener {

	private Button back_btn;
	private ListView listView;
	private MessageAdapter adapter;

	private OurApplication application = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (OurApplication) getApplication();
		application.addActivity(this);

		setContentView(R.layout.message_activity);
		initView();
	}

	private void initView() {
		back_btn = (Button) findViewById(R.id.message_back_btn);
		listView = (ListView) findViewById(R.id.message_list);

		back_btn.setOnClickListener(this);

		MessageDao dao = new MessageDao(this);
		// Runs on the UI thread during onCreate, before the list is shown.
		List<Msg> msgs = dao.queryMsg();
		adapter = new MessageAdapter(this, msgs);
		listView.setAdapter(adapter);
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
		case R.id.message_back_btn:
			// Only the back button is handled; any other id is ignored.
			finish();
			break;
		default:
			break;
		}
	}
}

/*
 * Shows a list of strings in a themed dialog and records the one tapped. The strings passed to the
 * constructor feed a ChooseAdapter when the dialog is created. A tap copies the chosen string into
 * the public field str and dismisses the dialog.
 */
package com.galdarix.liip.user.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galdarix.liip.user.R;
import com.galdarix.liip.user.adapter.ChooseAdapter;

/**
 * 选择对话框
 * 
 */
public class ChooseDialog extends Dialog implements AdapterView.OnItemClickListener{

	private ListView listView;
	private Context context;
	/**
	 * Null until an item is tapped, and it stays null if the dialog is closed any other way, so
	 * readers should check it after dismissal.
	 */
	public String str;
	private String[] strs;
	private ChooseAdapter adapter;

	public ChooseDialog(Context context, int theme, String[] strs) {
		super(context, theme);
		this.context = context;
		this.strs = strs;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reason_dialog);
		initView();
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.reason_list);
		listView.setOnItemClickListener(this);
		adapter = new ChooseAdapter(context, strs);
		listView.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		str = strs[position];
		dismiss();
	}
	
}

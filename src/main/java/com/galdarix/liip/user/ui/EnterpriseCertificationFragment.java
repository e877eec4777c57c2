/*
 * Collects up to two certificates, each a camera photo plus a typed number, uploads the photos one
 * by one as Base64 JSON, then submits an application carrying the numbers and the references the
 * uploads returned. Index 0 is the business licence and 1 the ID card in every per-item array.
 * getIds supplies the layout and view ids; View.NO_ID for an item leaves its ImageView null, and
 * each loop then skips that item. The steps chain through Volley callbacks: each upload success
 * stores its reference and starts the next, and the last one starts submitApply.
 */
package com.galdarix.liip.user.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.galdarix.liip.user.app.OurApplication;
import com.galdarix.liip.user.R;
import com.galdarix.liip.user.common.Constans;
import com.galdarix.liip.user.common.SharedPreferencesUtils;
import com.galdarix.liip.user.common.Utils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *LIIP_USER
 * 企业认证Fragment：营业执照（照片+号码）与身份证（照片+号码）。
 * 个体认证Fragment继承它，只是没有营业执照一项。
 */

public class EnterpriseCertificationFragment extends Fragment implements View.OnClickListener {

	/** 第0项营业执照、第1项身份证在提交时用的号码键名与照片键名 */
	private static final String[] NO_KEYS = { "businessLicenseNo", "idCardNo" };
	private static final String[] IMG_KEYS = { "businessLicenseImg", "idCardImg" };

	private Activity mActivity;
	private View rootView;
	private ImageView[] imgs = new ImageView[2];
	private EditText[] edits = new EditText[2];
	/**
	 * Camera output file per item, named from the image view's resource entry name under
	 * Constans.IMAGEPATH; null for an item without an image view.
	 */
	private File[] files = new File[2];
	/**
	 * Reference returned by each upload, written in its success callback and read by submitApply.
	 */
	private String[] refs = new String[2];
	private ProgressDialog progressDialog;

	/**
	 * 布局及控件id：布局、营业执照照片、营业执照号、身份证照片、身份证号、提交按钮（没有的项为 View.NO_ID）
	 */
	protected int[] getIds() {
		// Slot order is fixed: slot 0 is the layout, slots 1 + 2i and 2 + 2i are item i's image
		// and number (item 1 uses slots 3 and 4), and slot 5 is the submit button, which must
		// exist.
		return new int[] { R.layout.enterprise_certification_fragment,
				R.id.qiye_yingyezhizhao_img, R.id.qiye_yingyezhizhao_edit,
				R.id.qiye_shenfenzheng_img, R.id.qiye_shenfenzheng_edit,
				R.id.qiye_renzheng_btn };
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		int[] ids = getIds();
		rootView = inflater.inflate(ids[0], container, false);
		for (int i = 0; i < 2; i++) {
			imgs[i] = (ImageView) rootView.findViewById(ids[1 + 2 * i]);
			edits[i] = (EditText) rootView.findViewById(ids[2 + 2 * i]);
			if (imgs[i] != null) {
				imgs[i].setOnClickListener(this);
				// The camera writes to this path, and onActivityResult and uploadImage read it
				// back; an image id whose entry name is x gives x.jpg.
				files[i] = new File(Constans.IMAGEPATH, getResources().getResourceEntryName(ids[1 + 2 * i]) + ".jpg");
			}
		}
		rootView.findViewById(ids[5]).setOnClickListener(this);
		progressDialog = new ProgressDialog(mActivity);
		return rootView;
	}

	@Override
	public void onClick(View v) {
		// Only the image views and the submit button use this listener, so a click on no image
		// view is the submit button, which starts the upload chain at item 0.
		for (int i = 0; i < 2; i++) {
			if (v == imgs[i]) {// 拍照
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// With EXTRA_OUTPUT the camera saves the full picture to the item's file, so the
				// returned intent is never read.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(files[i]));
				startActivityForResult(intent, i);
				return;
			}
		}
		uploadImage(0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			imgs[requestCode].setImageBitmap(BitmapFactory.decodeFile(files[requestCode].getPath()));
		}
	}

	/**
	 * 依次上传第i项及以后的照片，全部上传后提交认证申请
	 */
	private void uploadImage(final int i) {
		if (i == 2) {
			submitApply();
			return;
		}
		// An item without views, such as item 0 in the individual subclass, goes straight to the
		// next.
		if (imgs[i] == null) {
			uploadImage(i + 1);
			return;
		}
		JSONObject jsonRequest = new JSONObject();
		try {
			// Reading fails when no photo has been taken yet; the toast then asks for one, and the
			// chain stops before any request, later items included.
			RandomAccessFile file = new RandomAccessFile(files[i], "r");
			byte[] bytes = new byte[(int) file.length()];
			file.readFully(bytes);
			file.close();
			jsonRequest.put("userId", SharedPreferencesUtils.getUserId(mActivity));
			jsonRequest.put("image", Base64.encodeToString(bytes, Base64.NO_WRAP));
		} catch (IOException e) {
			Toast.makeText(mActivity, "请先拍摄证件照片", Toast.LENGTH_SHORT).show();
			return;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The next item starts only from a successful response; any failure cancels the dialog in
		// post and ends the chain.
		post(Constans.URL + Constans.UPLOAD_IMAGE, jsonRequest, new OnSuccess() {
			@Override
			public void onSuccess(JSONObject response) throws JSONException {
				refs[i] = response.getString("result");
				uploadImage(i + 1);
			}
		});
	}

	/**
	 * 申请成为认证客户
	 */
	private void submitApply() {
		JSONObject jsonRequest = new JSONObject();
		try {
			jsonRequest.put("userId", SharedPreferencesUtils.getUserId(mActivity));
			// The stored login context is a JSON string, parsed so that it is sent as a nested
			// object.
			jsonRequest.put("loginContext", new JSONObject(SharedPreferencesUtils.getLoginContext(mActivity)));
			for (int i = 0; i < 2; i++) {
				if (imgs[i] != null) {
					jsonRequest.put(NO_KEYS[i], edits[i].getText().toString());
					jsonRequest.put(IMG_KEYS[i], refs[i]);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		post(Constans.URL + Constans.SUBMIT_APPLY, jsonRequest, new OnSuccess() {
			@Override
			public void onSuccess(JSONObject response) throws JSONException {
				// Only the final success closes the dialog; intermediate upload successes leave it
				// showing. The returned result becomes the stored certification state.
				progressDialog.cancel();
				Toast.makeText(mActivity, "认证成功", Toast.LENGTH_SHORT).show();
				SharedPreferencesUtils.setCertify(mActivity, response.getString("result"));
			}
		});
	}

	private interface OnSuccess {
		void onSuccess(JSONObject response) throws JSONException;
	}

	/**
	 * 发送请求，success 为 true 时交给 onSuccess，否则提示 errorMessages
	 */
	private void post(String url, JSONObject jsonRequest, final OnSuccess onSuccess) {
		RequestQueue requestQueue = OurApplication.getRequestQueue(mActivity);
		JsonObjectRequest req = new JsonObjectRequest(url, jsonRequest,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.i("认证申请", response.toString());
						try {
							// A response without a boolean success field throws here and lands in
							// the JSONException branch.
							if (response.getBoolean("success")) {
								onSuccess.onSuccess(response);
							} else {
								progressDialog.cancel();
								Toast.makeText(mActivity, response.getString("errorMessages"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							progressDialog.cancel();
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("认证申请", error.toString());
						progressDialog.cancel();
						// Timeouts are told apart by the error's string form containing
						// TimeoutError.
						if (error.toString().contains("TimeoutError")) {
							Toast.makeText(mActivity, "连接超时，请重新尝试", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(mActivity, "连接服务器失败，请重试", Toast.LENGTH_SHORT).show();
						}
					}
				});
		// When offline the request is never queued, and the dialog, possibly left showing by an
		// earlier step, is cancelled.
		if (Utils.isOnline(mActivity)) {
			requestQueue.add(req);
			progressDialog.show();
		} else {
			progressDialog.cancel();
			Toast.makeText(mActivity, "网络未连接，请连接网络！", Toast.LENGTH_SHORT).show();
		}
	}

}

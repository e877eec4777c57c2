/*
 * Runs the enterprise flow with only the ID card: NO_ID in the licence slots leaves item 0 without
 * views, so uploads and the submitted request skip it.
 */
package com.galdarix.liip.user.ui;

import android.view.View;

import com.galdarix.liip.user.R;

/**
 *LIIP_USER
 * 个体认证Fragment：同企业认证，只有身份证照片与号码
 */

public class IndividualCertificationFragment extends EnterpriseCertificationFragment {

	@Override
	protected int[] getIds() {
		return new int[] { R.layout.individual_certification_fragment,
				View.NO_ID, View.NO_ID,
				R.id.geti_shenfenzheng_img, R.id.geti_shenfenzheng_edit,
				R.id.geti_renzheng_btn };
	}

}

/*
 * A list row holder that looks up its child views once, at construction, and records which kind of
 * content the row shows.
 */
package com.calrato.logisticsmerchant.ui.choose_city.selectcity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.calrato.logistics.driver.R;

public class LevelViewHolder extends BaseViewHolder {
	public View cl_root;
	public ImageView iv_choose_car_type;
	public TextView tv_car_type_name;
	public View view_bottomLine;
	public ImageView iv_zhankai;

	public int contentType=0;


	public LevelViewHolder(View v,int type) {
		super(v);
		contentType=type;
		// cl_root and view_bottomLine are not assigned here, so they stay null after construction.
		iv_choose_car_type=v.findViewById(R.id.iv_choose_car_type);
		tv_car_type_name=v.findViewById(R.id.tv_car_type_name);
		iv_zhankai=v.findViewById(R.id.iv_zhankai);

	}
}

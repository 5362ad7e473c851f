/*
 * A branch row showing name, address and a distance label. Both bind methods store the branch for
 * getDistrict and send the distance through showDistance. updateDistance changes only the label
 * and keeps the bound branch.
 */
package com.gt.citic.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.gt.citic.R;
import com.gt.citic.pojo.db.DistrictVO;

import lib.gt.view.OhTextView;

/**
 * 分行列表项：分行名称、地址和距离
 */
public class DistrictItemView extends LinearLayout {

	private OhTextView nameView;
	private OhTextView addressView;
	private OhTextView distanceView;
	private DistrictVO district;

	public DistrictItemView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		View layout = LayoutInflater.from(context).inflate(R.layout.item_branch_district, this, true);
		nameView = (OhTextView) layout.findViewById(R.id.ItemBranchDistrict_nameTV);
		addressView = (OhTextView) layout.findViewById(R.id.ItemBranchDistrict_addressTV);
		distanceView = (OhTextView) layout.findViewById(R.id.ItemBranchDistrict_distanceTV);
	}

	/**
	 * 绑定分行和以米计的距离
	 */
	public void bind(DistrictVO district, int distance) {
		// The int is turned into text, so a distance of 0 becomes "0" and gets the cannot-detect
		// label.
		bindWithDistanceText(district, String.valueOf(distance));
	}

	/**
	 * 绑定分行和距离文字（米）
	 */
	public void bindWithDistanceText(DistrictVO district, String distance) {
		this.district = district;
		// The branch must not be null, because its name and address are read at once.
		nameView.setText(district.getName());
		addressView.setText(district.getAddress());
		showDistance(distance);
	}

	/**
	 * Null until one of the bind methods has run.
	 */
	public DistrictVO getDistrict() {
		return district;
	}

	public void updateDistance(int distance) {
		showDistance(String.valueOf(distance));
	}

	/**
	 * 距离为 0 表示无法取得位置，与地图页的显示一致
	 */
	private void showDistance(String distance) {
		if (distance == null || distance.equals("") || distance.equals("0")) {
			distanceView.setText(R.string.branch_network_cannot_detect_distance_label);
		} else {
			// The distance text replaces every "%d" in the label, so 350 puts "350" where "%d"
			// was.
			distanceView.setText(getResources().getString(R.string.branch_network_distance_label).replaceAll("%d", distance));
		}
	}
}

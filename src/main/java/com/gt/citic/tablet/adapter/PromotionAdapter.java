/*
 * Shows promotions as BannerCell rows, each with the promotion name and the banner of its first
 * detail record. setPromotions supplies the list, and setSelectedPosition picks the row drawn on a
 * white background with blue title text. For each row shown, getView reads that promotion's
 * details through DbReader, so the details field holds only the result for the latest row drawn.
 */
package com.gt.citic.tablet.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.gt.citic.R;
import com.gt.citic.data.DbReader;
import com.gt.citic.pojo.db.PromotionDetailVO;
import com.gt.citic.pojo.db.PromotionVO;
import com.gt.citic.tablet.item.BannerCell;

import java.util.ArrayList;
import java.util.List;

public class PromotionAdapter extends BaseAdapter {

	private Context context;
	private List<PromotionVO> promotions = new ArrayList<PromotionVO>();
	private List<PromotionDetailVO> details = new ArrayList<PromotionDetailVO>();
	private int selectedPosition = -1;

	public PromotionAdapter(Context context) {
		this.context = context;
	}

	public void setPromotions(List<PromotionVO> promotions) {
		this.promotions = promotions;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	@Override
	public int getCount() {
		return promotions.size();
	}

	@Override
	public Object getItem(int position) {
		return promotions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		BannerCell cell = null;

		if (convertView == null) {
			cell = new BannerCell(context);
		} else {
			cell = (BannerCell) convertView;
		}

		// Colors are set in both branches, so recycled cells drop an old highlight.
		if (position == selectedPosition) {
			cell.setLinearLayoutColor(context.getResources().getColor(
					R.color.white));
			cell.setMessageTitleColor(context.getResources().getColor(
					R.color.text_color_blue));
		} else {
			cell.setLinearLayoutColor(context.getResources().getColor(
					R.color.transparent));
			cell.setMessageTitleColor(context.getResources().getColor(
					R.color.white));
		}
		PromotionVO vo = promotions.get(position);
		String name = vo.getName();
		details = DbReader.getInstance().getPromotionDetails(vo.getId());
		// Title and image are set only when at least one detail exists. The name is decoded from
		// HTML and flattened to plain text first.
		if (details.size() > 0) {
			String image = details.get(0).getBanner();
			cell.setMessageTitle(Html.fromHtml(name).toString());
			cell.setImage(image);
		}
		return cell;
	}
}

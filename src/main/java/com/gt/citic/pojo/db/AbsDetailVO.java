/*
 * Base for detail rows linked to a promotion by promotion_id. initWithCursor copies the id, the
 * button, order_seq, and the instruction, banner and remark text in three languages. It then calls
 * onFinishInitWithCursor with the same cursor so the subclass can read its parent id. The
 * localized getters choose one variant per call from the current language, while button and
 * order_seq are returned as stored.
 */
package com.gt.citic.pojo.db;

import android.database.Cursor;

import com.gt.citic.pojo.VO;

public abstract class AbsDetailVO extends VO {

	private String id;
	private String promotion_id;
	private String instruction_en;
	private String instruction_tc;
	private String instruction_sc;
	private String banner_en;
	private String banner_sc;
	private String banner_tc;
	private String button;
	private String remarks_en;
	private String remarks_tc;
	private String remarks_sc;
	private String order_seq;
	
	/**
	 * Reads the cursor at its current position and never advances it. A null cursor leaves all
	 * fields as they were and skips the hook.
	 */
	public void initWithCursor(Cursor cursor) {
		if (cursor != null) {
			this.id = super.getStringByColumnName(cursor, "id");
			this.promotion_id = super.getStringByColumnName(cursor, "promotion_id");
			this.instruction_en = super.getStringByColumnName(cursor, "instruction_en");
			this.instruction_tc = super.getStringByColumnName(cursor, "instruction_tc");
			this.instruction_sc = super.getStringByColumnName(cursor, "instruction_sc");
			this.banner_en = super.getStringByColumnName(cursor, "banner_en");
			this.banner_sc = super.getStringByColumnName(cursor, "banner_sc");
			this.banner_tc = super.getStringByColumnName(cursor, "banner_tc");
			this.button = super.getStringByColumnName(cursor, "button");
			this.remarks_en = super.getStringByColumnName(cursor, "remarks_en");
			this.remarks_tc = super.getStringByColumnName(cursor, "remarks_tc");
			this.remarks_sc = super.getStringByColumnName(cursor, "remarks_sc");
			this.order_seq = super.getStringByColumnName(cursor, "order_seq");
			
			// Called only after every base column has been assigned.
			this.onFinishInitWithCursor(cursor);
		}
	}
	
	protected abstract void onFinishInitWithCursor(Cursor cursor);

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPromotion_id() {
		return promotion_id;
	}

	public void setPromotion_id(String promotion_id) {
		this.promotion_id = promotion_id;
	}

	public String getButton() {
		return button;
	}

	public void setButton(String button) {
		this.button = button;
	}

	/**
	 * Stored as text, so comparing values directly gives string order; for example, "10" comes
	 * before "2".
	 */
	public String getOrder_seq() {
		return order_seq;
	}

	public void setOrder_seq(String order_seq) {
		this.order_seq = order_seq;
	}

	/**
	 * Resolves from the instruction_* columns for the current language.
	 */
	public String getIntroduction() {
		return super.getStringInLanguage(instruction_en, instruction_tc, instruction_sc); 
	}

	public String getBanner() {
		return super.getStringInLanguage(banner_en, banner_tc, banner_sc); 
	}

	public String getRemarks() {
		return super.getStringInLanguage(remarks_en, remarks_tc, remarks_sc); 
	}

	/**
	 * Lists the raw values of every language rather than the resolved ones, and includes no
	 * subclass fields.
	 */
	@Override
	public String toString() {
		return "AbsDetailVO [id=" + id + ", promotion_id=" + promotion_id
				+ ", instruction_en=" + instruction_en + ", instruction_tc="
				+ instruction_tc + ", instruction_sc=" + instruction_sc
				+ ", banner_en=" + banner_en + ", banner_sc=" + banner_sc
				+ ", banner_tc=" + banner_tc + ", button=" + button
				+ ", remarks_en=" + remarks_en + ", remarks_tc=" + remarks_tc
				+ ", remarks_sc=" + remarks_sc + ", order_seq=" + order_seq
				+ "]";
	}
	
}

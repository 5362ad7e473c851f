/*
 * Holds one section advert row read from a database cursor: its id, a promotion_id, and a
 * description and image in en, tc and sc variants. getDescription and getImage return one variant
 * through VO.getStringInLanguage.
 */
package com.gt.citic.pojo.db;

import android.database.Cursor;

import com.gt.citic.pojo.VO;

public class SectionAdVO extends VO{

	private String id;
	private String promotion_id;
	private String description_en;
	private String description_sc;
	private String description_tc;
	private String image_en;
	private String image_sc;
	private String image_tc;
	
	/**
	 * Does nothing for a null cursor. Otherwise it reads all eight columns from the cursor's
	 * current row.
	 */
	public void initWithCursor(Cursor cursor) {
		
		if(cursor!=null){
			id = super.getStringByColumnName(cursor, "id");
			promotion_id = super.getStringByColumnName(cursor, "promotion_id");
			description_en = super.getStringByColumnName(cursor, "description_en");
			description_sc = super.getStringByColumnName(cursor, "description_sc");
			description_tc = super.getStringByColumnName(cursor, "description_tc");
			image_en = super.getStringByColumnName(cursor, "image_en");
			image_sc = super.getStringByColumnName(cursor, "image_sc");
			image_tc = super.getStringByColumnName(cursor, "image_tc");
		}
		
	}

	/**
	 * The class has no setters, so its values come only from initWithCursor.
	 */
	public String getId() {
		return id;
	}
	
	public String getPromotionId() {
		return promotion_id;
	}
	
	public String getDescription() {
		return super.getStringInLanguage(description_en, description_tc, description_sc);
	}
	
	public String getImage() {
		return super.getStringInLanguage(image_en, image_tc, image_sc);
	}
}

/*
 * Reads the app's local SQLite content tables and turns rows into value objects. Most getters
 * build a SQL string and run it through querySafely. That method logs the statement and calls
 * rawQuery on the database held by DatabaseManager. The cursor then goes to listFromCursor or
 * singleFromCursor, which create objects by reflection (a public no-argument constructor plus an
 * initWithCursor(Cursor) method) and close the cursor. A SQLiteException during the query, and any
 * exception while mapping rows, is caught and printed, so callers get an empty or shortened list,
 * or null, instead of an exception. One shared instance comes from getInstance; release discards
 * it so the next call builds a new one.
 */
package com.gt.citic.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.gt.citic.pojo.api.VersionVO;
import com.gt.citic.pojo.db.CcyVO;
import com.gt.citic.pojo.db.ContactUsVO;
import com.gt.citic.pojo.db.CreditCardProductDetailApplyVO;
import com.gt.citic.pojo.db.CreditCardProductDetailSubtitleVO;
import com.gt.citic.pojo.db.CreditCardProductDetailTermVO;
import com.gt.citic.pojo.db.CreditCardProductDetailVO;
import com.gt.citic.pojo.db.CreditCardProductVO;
import com.gt.citic.pojo.db.CreditCardRewardsSubtitleTermVO;
import com.gt.citic.pojo.db.CreditCardRewardsSubtitleVO;
import com.gt.citic.pojo.db.CreditCardServiceDetailApplyVO;
import com.gt.citic.pojo.db.CreditCardServiceDetailSubtitleVO;
import com.gt.citic.pojo.db.CreditCardServiceDetailTermVO;
import com.gt.citic.pojo.db.CreditCardServiceDetailVO;
import com.gt.citic.pojo.db.CreditCardServiceVO;
import com.gt.citic.pojo.db.DistrictVO;
import com.gt.citic.pojo.db.InformationVO;
import com.gt.citic.pojo.db.InterestRateContentVO;
import com.gt.citic.pojo.db.MortgageDetailApplyVO;
import com.gt.citic.pojo.db.MortgageDetailSubtitleVO;
import com.gt.citic.pojo.db.MortgageDetailTermVO;
import com.gt.citic.pojo.db.MortgageDetailVO;
import com.gt.citic.pojo.db.MortgageVO;
import com.gt.citic.pojo.db.PersonalLoanApplyVO;
import com.gt.citic.pojo.db.PersonalLoanFeatureSubtitleVO;
import com.gt.citic.pojo.db.PersonalLoanFeatureTermVO;
import com.gt.citic.pojo.db.PersonalLoanFeatureVO;
import com.gt.citic.pojo.db.PersonalLoanIntroductionSubtitleVO;
import com.gt.citic.pojo.db.PersonalLoanIntroductionTermVO;
import com.gt.citic.pojo.db.PersonalLoanIntroductionVO;
import com.gt.citic.pojo.db.PersonalLoanVO;
import com.gt.citic.pojo.db.PreOrderVO;
import com.gt.citic.pojo.db.PromotionApplyVO;
import com.gt.citic.pojo.db.PromotionDetailVO;
import com.gt.citic.pojo.db.PromotionSubtitleVO;
import com.gt.citic.pojo.db.PromotionTermVO;
import com.gt.citic.pojo.db.PromotionVO;
import com.gt.citic.pojo.db.SectionAdVO;
import com.gt.citic.pojo.db.SettingsVO;
import com.gt.citic.util.DatabaseManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class DbReader {
	/**
	 * Source of the SQLiteDatabase for every query. It is set once in the constructor and nulled
	 * by release; a released reader then throws NullPointerException in queryWithOrder, which
	 * querySafely does not catch.
	 */
	private DatabaseManager dbHelper;
	/**
	 * Created lazily by getInstance and reset to null by release.
	 */
	private static DbReader instance = null;
	/**
	 * Each constant's toString is the expression that queryWithOrder puts after "order by". None
	 * returns null, but queryWithOrder skips None, so "order by null" is never produced.
	 */
	public enum SortOrder {
		None {
			@Override
			public String toString() {
				return null;
			}
		}, 
		Name_en {
			@Override
			public String toString() {
				// lower() makes the ordering ignore case: "abc" sorts before "Bcd", whereas a
				// plain comparison would put "Bcd" first because uppercase codes are lower.
				return "lower(name_en)";
			}
		}, 
		Highlighted {
			@Override
			public String toString() {
				return "highlighted";
			}
		}, 
		Highlighted_Desc {
			@Override
			public String toString() {
				return "highlighted desc";
			}
		}, 
		Ordering {
			@Override
			public String toString() {
				return "ordering";
			}
		},
		Random {
			@Override
			public String toString() {
				// SQLite's random() gives a different row order on each execution.
				return "random()";
			}
		}
	}
	
	/**
	 * Private so instances come only from getInstance. The helper is captured once here, so a
	 * reader keeps the same DatabaseManager object until release.
	 */
	private DbReader() {
		dbHelper = DatabaseManager.getInstance();
	}
	
	/**
	 * Synchronized on the class, so two threads making the first call at the same time still
	 * create only one reader.
	 */
	public synchronized static DbReader getInstance() {
		if (instance == null) {
			instance = new DbReader();
		}
		return instance;
	}
	
	/**
	 * Releases the DatabaseManager first, then nulls the old reader's helper so any code still
	 * holding that reader cannot reach the released manager. Clearing the singleton makes the next
	 * getInstance build a new reader, which calls DatabaseManager.getInstance() again.
	 */
	public static void release() {
		DatabaseManager.release();
		if (instance != null) {
			instance.releaseHelper();
		}
		instance = null;
	}
	
	private void releaseHelper() {
		dbHelper = null;
	}
	
	/**
	 * Appends " order by <expr>" after the whole statement, so sql must not already contain its
	 * own ORDER BY. For example, "SELECT * FROM ccy" with Ordering becomes "SELECT * FROM ccy
	 * order by ordering". The args fill the ? placeholders in order, and every statement is logged
	 * at debug level before it runs.
	 */
	private Cursor queryWithOrder(String sql, String[] args, SortOrder sortBy) {
		String sortByOrderStr = null;
		if (sortBy != null && sortBy != SortOrder.None) {
			sortByOrderStr = sortBy.toString();
			sql = sql + " order by " + sortByOrderStr;
		}
		Log.d("DBReader", "SQL: " + sql);
		// The database is taken from the helper on each query rather than stored in this class.
		SQLiteDatabase db = dbHelper.getDatabase();
		return db.rawQuery(sql, args);
	}
	
	/*
	 * 捕獲SQLiteException，查詢失敗時返回null
	 */
	private Cursor querySafely(String query, String[] args) {
		Cursor c = null;
		try {
			c = queryWithOrder(query, args, null);
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		return c;
	}
	
	/*
	 * 讀取整個table的數據
	 */
	private Cursor queryAll(String table){
		return querySafely(table, null);
	}
	
	/*
	 * 根據Cursor和column獲取Cursor中column的值str
	 */
	private String getStringColumn(Cursor c, String column) {
		return c.getString(c.getColumnIndex(column));
	}
	
	/**
	 * Looks up initWithCursor once, then for each row creates a new instance and lets it read the
	 * cursor's current row. An exception on any row ends the loop, so the list keeps only the rows
	 * mapped before it: a failure on the third row returns two objects. A null cursor from a
	 * failed query gives an empty list. A non-null cursor is closed in finally even after an
	 * exception.
	 */
	private <T> List<T> listFromCursor(Class<T> clazz, Cursor c) {
		List<T> list = new ArrayList<T>();
		if (c != null) {
			try {
				@SuppressWarnings("unchecked")
				Method dataFromCursorMethod = clazz.getMethod("initWithCursor", Cursor.class);
				while (c.moveToNext()) {
					T object = clazz.newInstance();
					dataFromCursorMethod.invoke(object, c);
					list.add(object);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				c.close();
			}
		}
		return list;
	}
	
	/**
	 * Maps only the first row and ignores any others, so lookups by id depend on the WHERE clause
	 * for uniqueness. It returns null when the cursor is null or has no rows. initWithCursor is
	 * looked up only when a row exists, and a non-null cursor is always closed.
	 */
	private <T> T singleFromCursor(Class<T> clazz, Cursor c) {
		T data = null;
		if (c != null) {
			try {
				Log.d("DBReader", "fetchSingleDataFromCursor >> " + clazz + "  , count : " + c.getCount());
				if (c.moveToNext()) {
					@SuppressWarnings("unchecked")
					Method dataFromCursorMethod = clazz.getMethod("initWithCursor", Cursor.class);
					data = clazz.newInstance();
					dataFromCursorMethod.invoke(data, c);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				c.close();
			}
		}
		return data;
	}
	
	/*
	 * 讀目前的版本號
	 */
	public VersionVO getVersion() {
		VersionVO version = new VersionVO();
		Cursor c = queryAll("SELECT * from version");
		Log.d("DBReader", "readCurrentVersion >> " + c);
		if (c != null) {
			Log.i("DBReader", "data count>>" + c.getCount());
			if (c.moveToNext()) {
				version.initWithCursor(c);
			}
			c.close();
		}
		return version;
	}
	
	/*
	 * 獲取分行資料列表
	 */
	public List<DistrictVO> getDistricts() {
		// The ORDER BY is written into the SQL here and in the other list getters because
		// querySafely never applies a SortOrder.
		Cursor c = queryAll("SELECT * FROM branch ORDER BY order_seq ASC");
		return listFromCursor(DistrictVO.class, c);
	}
	
	/*
	 * 根據code獲取分行
	 */
	public DistrictVO getDistrictByCode(String code) {
		// If several branches share a code, the first row SQLite returns is used.
		Cursor c = querySafely("SELECT * FROM branch WHERE code = ?",
				new String[] {code});
		return singleFromCursor(DistrictVO.class, c);
	}
	
	/*
	 * 根據地區獲取分行列表
	 */
	public List<DistrictVO> getDistrictsByDistrict(String district) {
		// Returning early avoids binding a null argument, which Android's SQLite binding rejects
		// with an IllegalArgumentException that querySafely does not catch.
		if (district == null) {
			return new ArrayList<DistrictVO>();
		}
		Cursor c = querySafely("SELECT * FROM branch WHERE district = ? ORDER BY order_seq ASC",
				new String[] {district});
		return listFromCursor(DistrictVO.class, c);
	}
	
	/*
	 * 根據atm，safeBox，bankCentre，district四個參數進行過濾
	 */
	public List<DistrictVO> getDistrictsByFilter(String atm, String safeBox, String bankCentre, String district) {
		// Each optional filter is added only when non-null, joined by "and", and its value is
		// pushed to args in the same order as its placeholder. district is appended with a
		// leading " and" only after a filter.
		String filterSql = "SELECT * FROM branch WHERE";
		// Example: atm "1", safeBox null, bankCentre "1" and district "HK" build "SELECT * FROM
		// branch WHERE atm=? and citicfirst_banking_centre=? and district = ? ORDER BY order_seq
		// ASC", with args [1, 1, HK]. When all three filters are null, the query is "WHERE
		// district = ?" alone.
		List<String> args = new ArrayList<String>();
		if (atm != null) {
			args.add(atm);
			filterSql += " atm=?";
		}
		if (safeBox != null) {
			args.add(safeBox);
			if (atm != null) {
				filterSql += " and";
			}
			filterSql += " safe_box=?";
		}
		if (bankCentre != null) {
			args.add(bankCentre);
			if (safeBox != null || atm != null) {
				filterSql += " and";
			}
			filterSql += " citicfirst_banking_centre=?";
		}
		if (atm != null || safeBox != null || bankCentre != null) {
			filterSql += " and";
		}
		// This clause is always added. "district = ?" never matches NULL, so a null district
		// returns an empty list without querying.
		filterSql += " district = ? ORDER BY order_seq ASC";
		args.add(district);
		if (district == null) {
			return new ArrayList<DistrictVO>();
		}
		
		// toArray keeps the list's insertion order, which matches the order of the placeholders.
		Cursor c = querySafely(filterSql, args.toArray(new String[args.size()]));
		return listFromCursor(DistrictVO.class, c);
	}
	
	/*
	 * 獲取取優惠資訊列表
	 */
	public List<PromotionVO> getPromotions() {
		Cursor c = queryAll("SELECT * FROM promotion ORDER BY order_seq ASC ");
		return listFromCursor(PromotionVO.class, c);
	}
	
	/*
	 * 根據id獲取優惠資訊
	 */
	public PromotionVO getPromotionById(String id) {
		Cursor c = querySafely("SELECT * FROM promotion WHERE id = ?",
				new String[] {id});
		return singleFromCursor(PromotionVO.class, c);
	}
	
	/*
	 * 獲取優惠資訊的分則列表
	 */
	public List<PromotionDetailVO> getPromotionDetails(String promotionId) {
		// Promotion content forms a tree: promotion rows link to promotion_detail through
		// promotion_id, and the subtitle, term and apply queries below select by
		// promotionDetail_id.
		Cursor c = querySafely("SELECT * FROM promotion_detail WHERE promotion_id = ? ORDER BY order_seq ASC",
				new String[] {promotionId});
		return listFromCursor(PromotionDetailVO.class, c);
	}
	
	/*
	 * 獲取某個優惠資訊項下某個分則的副標題列表
	 */
	public List<PromotionSubtitleVO> getPromotionSubtitles(String promotionDetailId) {
		Cursor c = querySafely("SELECT * FROM promotion_subtitle WHERE promotionDetail_id = ? ORDER BY order_seq ASC",
				new String[] {promotionDetailId});
		return listFromCursor(PromotionSubtitleVO.class, c);
	}
	
	/*
	 * 獲取某個分則下的列表
	 */
	public List<PromotionTermVO> getPromotionTerms(String promotionDetailSubtitleId) {
		// The argument is compared with the promotionDetail_id column, the same key used by the
		// subtitle and apply queries.
		Cursor c = querySafely("SELECT * FROM promotion_term WHERE promotionDetail_id = ? ORDER BY order_seq ASC",
				new String[] {promotionDetailSubtitleId});
		return listFromCursor(PromotionTermVO.class, c);
	}
	
	/*
	 * 獲取所有適用優惠列表
	 */
	public List<PromotionApplyVO> getPromotionApplies(String promotionDetailId) {
		Cursor c = querySafely("SELECT * FROM promotion_apply WHERE promotionDetail_id = ? ORDER BY order_seq ASC ",
				new String[] {promotionDetailId});
		return listFromCursor(PromotionApplyVO.class, c);
	}
	
	/*
	 * 獲取所有的輕鬆錢
	 */
	public List<PersonalLoanVO> getPersonalLoans() {
		Cursor c = queryAll("SELECT * FROM personal_loan ORDER BY order_seq ASC");
		return listFromCursor(PersonalLoanVO.class, c);
	}
	
	/*
	 * 獲取某個personal loan下的贅述
	 */
	public PersonalLoanIntroductionVO getPersonalLoanIntroduction(String personalLoanId) {
		// Returns null when the loan has no introduction row or the query fails; if there are
		// several rows, only the first is used.
		Cursor c = querySafely("SELECT * FROM pl_introduction WHERE personalLoan_id = ?",
				new String[] {personalLoanId});
		return singleFromCursor(PersonalLoanIntroductionVO.class, c);
	}
	
	/*
	 * 獲取某個personal loan introduction下的副標題列表
	 */
	public List<PersonalLoanIntroductionSubtitleVO> getPersonalLoanIntroductionSubtitles(String introId) {
		Cursor c = querySafely("SELECT * FROM pl_introduction_subtitle WHERE plIntroduction_id = ? ORDER BY order_seq ASC ",
				new String[] {introId});
		return listFromCursor(PersonalLoanIntroductionSubtitleVO.class, c);
	}
	
	/*
	 * 獲取某個personal loan introduction的列表
	 */
	public List<PersonalLoanIntroductionTermVO> getPersonalLoanIntroductionTerms(String introId) {
		Cursor c = querySafely("SELECT * FROM pl_introduction_term WHERE plIntroduction_id = ? ORDER BY order_seq ASC ",
				new String[] {introId});
		return listFromCursor(PersonalLoanIntroductionTermVO.class, c);
	}
	
	/*
	 * 獲取輕鬆錢特色
	 */
	public PersonalLoanFeatureVO getPersonalLoanFeature(String personalLoanId) {
		// Like the introduction lookup, this returns only the first matching pl_feature row, or
		// null.
		Cursor c = querySafely("SELECT * FROM pl_feature WHERE personalLoan_id = ?",
				new String[] {personalLoanId});
		return singleFromCursor(PersonalLoanFeatureVO.class, c);
	}
	
	/*
	 * 根據id獲取輕鬆錢
	 */
	public PersonalLoanVO getPersonalLoanById(String id) {
		Cursor c = querySafely("SELECT * FROM personal_loan WHERE id = ?",
				new String[] {id});
		return singleFromCursor(PersonalLoanVO.class, c);
	}

	/*
	 * 獲取輕鬆錢特色的副標題列表
	 */
	public List<PersonalLoanFeatureSubtitleVO> getPersonalLoanFeatureSubtitles(String featureId) {
		Cursor c = querySafely("SELECT * FROM pl_feature_subtitle WHERE plFeature_id = ? ORDER BY order_seq ASC",
				new String[] {featureId});
		return listFromCursor(PersonalLoanFeatureSubtitleVO.class, c);
	}
	
	/*
	 * 獲取輕鬆錢特色的內容列表
	 */
	public List<PersonalLoanFeatureTermVO> getPersonalLoanFeatureTerms(String featureId) {
		Cursor c = querySafely("SELECT * FROM pl_feature_term WHERE plFeature_id = ? ORDER BY order_seq ASC",
				new String[] {featureId});
		return listFromCursor(PersonalLoanFeatureTermVO.class, c);
	}
	
	/*
	 * 獲取輕鬆錢適用列表
	 */
	public List<PersonalLoanApplyVO> getPersonalLoanApplies(String personalLoanId) {
		Cursor c = querySafely("SELECT * FROM pl_apply WHERE personalLoan_id = ? ORDER BY order_seq ASC",
				new String[] {personalLoanId});
		return listFromCursor(PersonalLoanApplyVO.class, c);
	}
	
	/*
	 * 獲取資訊列表
	 */
	public List<InformationVO> getInformations() {
		Cursor c = queryAll("SELECT * FROM information ORDER BY order_seq ASC");
		return listFromCursor(InformationVO.class, c);
	}
	
	/*
	 * 獲取信用卡產品列表
	 */
	public List<CreditCardProductVO> getCreditCardProducts() {
		Cursor c = queryAll("SELECT * FROM cc_product ORDER BY order_seq ASC");
		return listFromCursor(CreditCardProductVO.class, c);
	}
	
	/*
	 * 根據id獲取信用卡产品
	 */
	public CreditCardProductVO getCreditCardProductById(String id) {
		Cursor c = querySafely("SELECT * FROM cc_product WHERE id=?",
				new String[] {id});
		return singleFromCursor(CreditCardProductVO.class, c);
	}
	
	/*
	 * 根據id獲取按揭
	 */
	public MortgageVO getMortgageById(String mortgageId) {
		Cursor c = querySafely("SELECT * FROM mortgage WHERE id=?",
				new String[] {mortgageId});
		return singleFromCursor(MortgageVO.class, c);
	}
	
	/*
	 * 根據creditCardProductId獲取信用卡产品内容
	 */
	public List<CreditCardProductDetailVO> getCreditCardProductDetails(String productId) {
		Cursor c = querySafely("SELECT * FROM cc_product_detail WHERE ccProduct_id = ? ORDER BY order_seq ASC",
				new String[] {productId});
		return listFromCursor(CreditCardProductDetailVO.class, c);
	}
	
	/*
	 * 獲取信用卡產品內容的副標題列表
	 */
	public List<CreditCardProductDetailSubtitleVO> getCreditCardProductDetailSubtitles(String productDetailId) {
		Cursor c = querySafely("SELECT * FROM cc_product_detail_subtitle WHERE ccProductDetail_id = ? ORDER BY order_seq ASC",
				new String[] {productDetailId});
		return listFromCursor(CreditCardProductDetailSubtitleVO.class, c);
	}
	
	/*
	 * 獲取信用卡產品內容下的列表
	 */
	public List<CreditCardProductDetailTermVO> getCreditCardProductDetailTerms(String productDetailSubtitleId) {
		Cursor c = querySafely("SELECT * FROM cc_product_detail_term WHERE ccProductDetail_id = ? ORDER BY order_seq ASC",
				new String[] {productDetailSubtitleId});
		return listFromCursor(CreditCardProductDetailTermVO.class, c);
	}
	
	/*
	 * 獲取信用卡適用列表
	 */
	public List<CreditCardProductDetailApplyVO> getCreditCardProductDetailApplies(String productDetailId) {
		Cursor c = querySafely("SELECT * FROM cc_product_detail_apply WHERE ccProductDetail_id = ? ORDER BY order_seq ASC",
				new String[] {productDetailId});
		return listFromCursor(CreditCardProductDetailApplyVO.class, c);
	}
	
	/*
	 * 獲取信用卡服務列表
	 */
	public List<CreditCardServiceVO> getCreditCardServices() {
		Cursor c = queryAll("SELECT * FROM cc_service ORDER BY order_seq ASC");
		return listFromCursor(CreditCardServiceVO.class, c);
	}
	
	/*
	 * 根據id獲取信用卡服務
	 */
	public CreditCardServiceVO getCreditCardServiceById(String id) {
		Cursor c = querySafely("SELECT * FROM cc_service WHERE id=?",
				new String[] {id});
		return singleFromCursor(CreditCardServiceVO.class, c);
	}
	
	/*
	 * 根據serviceId獲取信用卡服務内容
	 */
	public List<CreditCardServiceDetailVO> getCreditCardServiceDetails(String serviceId) {
		Cursor c = querySafely("SELECT * FROM cc_service_detail WHERE ccService_id = ? ORDER BY order_seq ASC",
				new String[] {serviceId});
		return listFromCursor(CreditCardServiceDetailVO.class, c);
	}
	
	/*
	 * 獲取信用卡服務內容的副標題列表
	 */
	public List<CreditCardServiceDetailSubtitleVO> getCreditCardServiceDetailSubtitles(String serviceDetailId) {
		Cursor c = querySafely("SELECT * FROM cc_service_detail_subtitle WHERE ccServiceDetail_id = ? ORDER BY order_seq ASC",
				new String[] {serviceDetailId});
		return listFromCursor(CreditCardServiceDetailSubtitleVO.class, c);
	}
	
	/*
	 * 獲取信用卡服務內容下的列表
	 */
	public List<CreditCardServiceDetailTermVO> getCreditCardServiceDetailTerms(String serviceDetailSubtitleId) {
		Cursor c = querySafely("SELECT * FROM cc_service_detail_term WHERE ccServiceDetail_id = ? ORDER BY order_seq ASC",
				new String[] {serviceDetailSubtitleId});
		return listFromCursor(CreditCardServiceDetailTermVO.class, c);
	}
	
	/*
	 * 獲取信用卡適用列表
	 */
	public List<CreditCardServiceDetailApplyVO> getCreditCardServiceDetailApplies(String serviceDetailId) {
		Cursor c = querySafely("SELECT * FROM cc_service_detail_apply WHERE ccServiceDetail_id = ? ORDER BY order_seq ASC",
				new String[] {serviceDetailId});
		return listFromCursor(CreditCardServiceDetailApplyVO.class, c);
	}
	
	/*
	 * 獲取信用卡積分計劃的列表
	 */
	public List<CreditCardRewardsSubtitleVO> getCreditCardRewardsSubtitles() {
		Cursor c = queryAll("SELECT * FROM cc_rewards_subtitle ORDER BY order_seq ASC");
		return listFromCursor(CreditCardRewardsSubtitleVO.class, c);
	}
	
	/*
	 * 根據id獲取信用卡積分計劃的副標題
	 */
	public CreditCardRewardsSubtitleVO getCreditCardRewardsSubtitleById(String id) {
		// The ORDER BY matters only when several rows share the id; in that case the row with the
		// lowest order_seq is returned.
		Cursor c = querySafely("SELECT * FROM cc_rewards_subtitle WHERE id = ? ORDER BY order_seq ASC",
				new String[] {id});
		return singleFromCursor(CreditCardRewardsSubtitleVO.class, c);
	}
	
	/*
	 * 獲取信用卡積分計劃的副標題的列表
	 */
	public List<CreditCardRewardsSubtitleTermVO> getCreditCardRewardsSubtitleTerms(String subtitleId) {
		// The subtitleId argument is matched against the ccServiceDetailSubtitle_id column of
		// cc_rewards_subtitle_term.
		Cursor c = querySafely("SELECT * FROM cc_rewards_subtitle_term WHERE ccServiceDetailSubtitle_id = ? ORDER BY order_seq ASC",
				new String[] {subtitleId});
		return listFromCursor(CreditCardRewardsSubtitleTermVO.class, c);
	}
	
	/*
	 * 獲取幣种列表
	 */
	public List<CcyVO> getCurrencies() {
		Cursor c = queryAll("SELECT * FROM ccy ORDER BY order_seq ASC");
		return listFromCursor(CcyVO.class, c);
	}
	
	/*
	 * 根據Type獲取幣种列表，type只接受0到3
	 */
	@Deprecated
	public List<CcyVO> getCurrenciesByType(int type) {
		// A type outside 0..3 gives an empty list without any query. Otherwise all currencies are
		// loaded in order_seq order, and each is kept when its trimmed id equals a trimmed id from
		// rate_ccy. The result therefore follows ccy order, not rate_ccy order: ccy ids [A, B, C]
		// and rate ids [C, A] give [A, C]. The nested loops cost currencies × ids comparisons.
		List<CcyVO> currencies = new ArrayList<CcyVO>();
		if (type >= 0 && type <= 3) {
			List<CcyVO> tempList = getCurrencies();
			if (tempList != null && tempList.size() > 0) {
				List<String> ids = getCcyIdsByType(type);
				int size = tempList.size();
				int tempSize = ids.size();
				for (int i = 0; i < size; i++) {
					CcyVO temp = tempList.get(i);
					for (int j = 0; j < tempSize; j++) {
						if (temp.getId().trim().equals(ids.get(j).trim())) {
							currencies.add(temp);
							break;
						}
					}
				}
			}
		}
		return currencies;
	}
	
	/*
	 * 根據匯率的類型獲取該類型的所有幣种ID
	 */
	public List<String> getCcyIdsByType(int type) {
		// The type is bound as text; if the column has numeric affinity, SQLite converts "2" to 2
		// before comparing. Ids are returned as stored, untrimmed and in table order. A failed
		// query gives an empty list.
		List<String> ids = new ArrayList<String>();
		Cursor c = querySafely("SELECT * FROM rate_ccy WHERE type = ?",
				new String[] {String.valueOf(type)});
		if (c != null) {
			while (c.moveToNext()) {
				ids.add(getStringColumn(c, "ccy_id"));
			}
			c.close();
		}
		return ids;
	}
	
	/*
	 * 根據ccyId獲取該利率的描述內容
	 */
	public InterestRateContentVO getInterestRateContent(String ccyId) {
		Cursor c = querySafely("SELECT * FROM interest_rate WHERE ccy_id = ?", 
				new String[] {ccyId});
		return singleFromCursor(InterestRateContentVO.class, c);
	}
	
	/*
	 * 返回有利率項幣种id列表
	 */
	public List<String> getInterestRateCcyIds() {
		// Adds one id per interest_rate row, so a currency with several rows appears several times
		// in the list. A failed query gives an empty list.
		List<String> ccyIds = new ArrayList<String>();
		Cursor c = queryAll("SELECT * FROM interest_rate");
		if (c != null) {
			while (c.moveToNext()) {
				ccyIds.add(getStringColumn(c, "ccy_id"));
			}
			c.close();
		}
		return ccyIds;
	}
	
	/*
	 * 根據幣种Ids獲取幣种類表
	 */
	public List<CcyVO> getCurrenciesByIds(List<String> ids) {
		// Only the stored id is trimmed; each requested id is compared exactly as given. The
		// result keeps ccy order_seq order and contains each currency at most once, even if ids
		// has duplicates. A null ids list gives an empty result.
		List<CcyVO> currencies = new ArrayList<CcyVO>();
		List<CcyVO> tempList = getCurrencies();
		if (ids != null && tempList != null && tempList.size() > 0) {
			int size = tempList.size();
			int tempSize = ids.size();
			for (int i = 0; i < size; i++) {
				CcyVO temp = tempList.get(i);
				for (int j = 0; j < tempSize; j++) {
					if (temp.getId().trim().equals(ids.get(j))) {
						currencies.add(temp);
						break;
					}
				}
			}
		}
		return currencies;
	}
	
	/*
	 * 根據幣种代碼獲取幣种，列表最多含一項
	 */
	public List<CcyVO> getCurrencyByCode(String code) {
		// Filters in Java rather than SQL. It scans the ordered list and stops at the first
		// currency whose trimmed code equals code, so the list holds zero or one item. A null code
		// matches nothing.
		List<CcyVO> currencies = new ArrayList<CcyVO>();
		List<CcyVO> tempList = getCurrencies();
		if (tempList != null && tempList.size() > 0) {
			int size = tempList.size();
			for (int i = 0; i < size; i++) {
				CcyVO temp = tempList.get(i);
				if (temp.getCcyCode().trim().equals(code)) {
					currencies.add(temp);
					break;
				}
			}
		}
		return currencies;
	}
	
	/*
	 * 獲取按揭貸款列表
	 */
	public List<MortgageVO> getMortgages() {
		Cursor c = queryAll("SELECT * FROM mortgage ORDER BY order_seq ASC");
		return listFromCursor(MortgageVO.class, c);
	}

	/*
	 * 獲取按揭貸款的第一層
	 */
	public List<MortgageDetailVO> getMortgageDetails(String mortgageId) {
		// Unlike the other child lists, this query has no ORDER BY, so the row order is whatever
		// SQLite returns.
		Cursor c = querySafely("SELECT * FROM mortgage_detail WHERE mortgage_id = ?",
				new String[] {mortgageId});
		return listFromCursor(MortgageDetailVO.class, c);
	}
	
	/*
	 * 獲取按揭貸款的第二層標題
	 */
	public List<MortgageDetailSubtitleVO> getMortgageDetailSubtitles(String mortgageDetailId) {
		Cursor c = querySafely("SELECT * FROM mortgage_detail_subtitle WHERE mortgageDetail_id = ? ORDER BY order_seq ASC",
				new String[] {mortgageDetailId});
		return listFromCursor(MortgageDetailSubtitleVO.class, c);
	}
	
	/*
	 * 獲取按揭貸款的第二層標題下的字列表
	 */
	public List<MortgageDetailTermVO> getMortgageDetailTerms(String mortgageDetailId) {
		Cursor c = querySafely("SELECT * FROM mortgage_detail_term WHERE mortgageDetail_id = ? ORDER BY order_seq ASC",
				new String[] {mortgageDetailId});
		return listFromCursor(MortgageDetailTermVO.class, c);
	}
	
	/*
	 * 獲取按揭貸款的第二層標題下的適用對象列表
	 */
	public List<MortgageDetailApplyVO> getMortgageDetailApplies(String mortgageDetailId) {
		Cursor c = querySafely("SELECT * FROM mortgage_detail_apply WHERE mortgageDetail_id = ? ORDER BY order_seq ASC",
				new String[] {mortgageDetailId});
		return listFromCursor(MortgageDetailApplyVO.class, c);
	}
	
	
	/*
	 * 獲取固定客服列表
	 */
	public List<ContactUsVO> getContactUs() {
		Cursor c = queryAll("SELECT * FROM contact_us ORDER BY order_seq ASC");
		return listFromCursor(ContactUsVO.class, c);
	}
	
	/*
	 * 根據Type獲取預定外幣内容
	 */
	public PreOrderVO getPreOrderByType(String type) {
		Log.d("DBReader", "readPreOrderContentByType   >> " + type);
		Cursor c = querySafely("SELECT * FROM pre_order WHERE type = ?",
				new String[] {type});
		return singleFromCursor(PreOrderVO.class, c);
	}
	
	/*
	 * 根據預訂外幣Id獲取預訂外幣幣种列表
	 */
	public List<CcyVO> getPreOrderCurrencies(String preOrderId) {
		// The subquery collects the currency ids linked to the pre-order in pre_order_ccy. Because
		// IN ignores duplicate links, each currency appears once, ordered by ccy.order_seq.
		Cursor c = querySafely("SELECT * FROM ccy WHERE id in (SELECT ccy_id FROM pre_order_ccy WHERE pre_order_id = ?) ORDER BY order_seq",
				new String[] {preOrderId});
		return listFromCursor(CcyVO.class, c);
	}
	
	/*
	 * 根据type获取基本设定的具体内容
	 */
	public SettingsVO getSettings(String type) {
		// Returns the first setting row of the given type, or null when there is none or the query
		// fails.
		Cursor c = querySafely("SELECT * FROM setting WHERE type = ?",
				new String[] {type});
		return singleFromCursor(SettingsVO.class, c);
	}
	
	/*
	 * 根據section獲取廣告配置
	 */
	public SectionAdVO getSectionAd(String section) {
		// Returns the first ad row for the section, or null when there is none or the query fails.
		Cursor c = querySafely("SELECT * FROM section_ad WHERE section = ?",
				new String[] {section});
		return singleFromCursor(SectionAdVO.class, c);
	}
}

/*
 * Builds request URLs for market data, charts, news, stock search, rates, registration and web
 * pages by filling brace placeholders in fixed templates, then fetches them through ApiRequest and
 * hands each result to a matching parser. Most market-data calls download XML into a fixed cache
 * file and parse that file, so repeated calls of one kind overwrite the same file. Rate and
 * registration calls parse the response string directly. The application's isUpdateEnabled flag
 * picks HK exchange codes and symbols when true and SS/SZ/SH ones when false. init must run once
 * before getInstance callers use the shared instance.
 */
package com.gt.citic.api;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.util.Log;

import com.common.net.http.HttpStatusException;
import com.common.net.http.NoNetworkException;
import com.app.cache.FileUtil;
import com.gt.citic.CiticApplication;
import com.gt.citic.AppConfig;
import com.gt.citic.data.DbReader;
import com.gt.citic.exception.ApiException;
import com.gt.citic.exception.ApiException2;
import com.gt.citic.api.ApiRequest;
import com.gt.citic.exception.NetworkException;
import com.gt.citic.parser.DepositRateParser;
import com.gt.citic.parser.EnquiryRegisterParser;
import com.gt.citic.parser.ExchangeRateParser;
import com.gt.citic.parser.QuoteParser;
import com.gt.citic.parser.RegisterResultParser;
import com.gt.citic.parser.StockIndexParser;
import com.gt.citic.parser.StockNewsParser;
import com.gt.citic.parser.StockSearchParser;
import com.gt.citic.pojo.api.DepositRateVO;
import com.gt.citic.pojo.api.EnquiryRegisterVO;
import com.gt.citic.pojo.api.ExchangeRateVO;
import com.gt.citic.pojo.api.QuoteVO;
import com.gt.citic.pojo.api.RegisterResultVO;
import com.gt.citic.pojo.api.StockIndexVO;
import com.gt.citic.pojo.api.StockNewsVO;
import com.gt.citic.pojo.api.StockSearchVO;
import com.gt.citic.pojo.api.VersionVO;
import com.gt.citic.pojo.api.base.StockListVO;
import com.gt.citic.pojo.db.SettingsVO;
import com.gt.citic.util.CiticUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.xmlpull.v1.XmlPullParserException;

@SuppressLint("SimpleDateFormat")
public final class ApiManager {
	/**
	 * Stays null until init runs, so getInstance returns null before that.
	 */
	private static ApiManager instance = null;
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	/**
	 * Supplies the update flag read throughout, and is passed to every ApiRequest and cache-path
	 * lookup.
	 */
	private CiticApplication application;
	private ApiRequest pendingRequest = null;
	
	private ApiManager(CiticApplication application) {
		this.application = application;
	}
	
	/**
	 * Synchronized so that two concurrent first calls still create a single instance; once it
	 * exists, later calls ignore their argument.
	 */
	public static synchronized void init(CiticApplication application) {
		if (instance == null) {
			instance = new ApiManager(application);
		}
	}
	
	public static ApiManager getInstance() {
		return instance;
	}

    /**
     * The update flag selects one of two eight-symbol index lists and is also passed to the parser
     * as its reset flag. The XML is downloaded to StockIndex_ALL.xml and parsed from there. An
     * XmlPullParserException is printed and rethrown as ApiException2.
     */
    public StockListVO<StockIndexVO> getStockIndexes() throws ApiException2 {
        String urlPattern;
        if (application.isUpdateEnabled()) {
            urlPattern = URL_MARKET_INDEX_NEW.replace("{symbol}", "HSI,HSFI,HSUI,HSPI,HSCII,CEI,CAI,GEM");
        } else {
            urlPattern = URL_MARKET_INDEX_NEW.replace("{symbol}", "SHA,SHB,CSI300,SSECI,SH50,SZA,SZB,SZCI");
        }
        // A new token is generated per call because generateToken embeds the current minute.
        final String token = generateToken();
        String urlPattern1 = urlPattern.replace("{token}", token);
        String url = urlPattern1.replace("{language}", this.getLanguageCode());
        ApiRequest request = new ApiRequest(url, application);
        String filepath = FileUtil.getCacheFilePath("Cache_XML/StockIndex_ALL.xml",application);
        try {
            request.downloadToFile(filepath);
            StockIndexParser parser = new StockIndexParser();
            parser.setResetFlag(application.isUpdateEnabled());
            return parser.parseIndexes(filepath);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            throw new ApiException2();
        }
    }

	/**
	 * The chart template gets its exchange from the update flag, or, when the flag is off, from
	 * the padded code: SS when CiticUtil.isSixPrefixed is true, SZ otherwise. It then receives
	 * code, size, a fixed Line style, the indicator, and frequency and duration. An
	 * HttpStatusException or NoNetworkException is printed and yields null, so callers must handle
	 * a null bitmap.
	 */
	public Bitmap getChart(String code, AppConfig.Period timeSpan, int width, int height, int market, boolean isMonthlyChart) {
                String url = "";
                if (application.isUpdateEnabled()) {
                    String urlPattern = URL_STOCK_CHART.replace("{exchg}", "HK");
                    url = urlPattern;
                } else {
                    // Padding replaces code, so the padded form is what goes into the {code}
                    // placeholder. In the update path the code is sent exactly as passed.
                    String code6 = CiticUtil.padToSixDigits(code);
                    code = code6;

                    String urlPattern;
                    if (CiticUtil.isSixPrefixed(code)) {
                        urlPattern = URL_STOCK_CHART.replace("{exchg}", "SS");
                        url = urlPattern;
                    } else {
                        urlPattern = URL_STOCK_CHART.replace("{exchg}", "SZ");
                        url = urlPattern;
                    }
                }
                final String token = generateToken();
                String urlPattern2 = url.replace("{token}", token);

                String urlPattern3 = urlPattern2.replace("{language}", this.getLanguageCode());
                String urlPattern4 = urlPattern3.replace("{code}", code);
                String urlPattern5 = urlPattern4.replace("{width}", String.valueOf(width));
                String url1 = urlPattern5.replace("{height}", String.valueOf(height));
                String url3 = url1.replace("{style}", "Line");
                // The indicator depends only on isMonthlyChart, not on timeSpan: true draws
                // SMA_10_50 and false draws volume.
                if (isMonthlyChart) {
                    String urlPattern1 = url3.replace("{indicator}", "SMA_10_50");
                    url = urlPattern1;
                } else {
                    String urlPattern1 = url3.replace("{indicator}", "VOL");
                    url = urlPattern1;
                }
                // Maps the period to the feed's frequency and look-back window. For example, Daily
                // gives freq=daily and duration=3month, while Intraday gives 5min bars over 1day.
                String freq = null;
                String duration = null;
                switch (timeSpan) {
                    case Intraday:
                        freq = "5min";
                        duration = "1day";
                        break;
                    case Daily:
                        freq = "daily";
                        duration = "3month";
                        break;
                    case Monthly:
                        freq = "monthly";
                        duration = "3year";
                        break;
                    case Weekly:
                        freq = "weekly";
                        duration = "1year";
                        break;
                }
                String url2 = url.replace("{freq}", freq);
                String url4 = url2.replace("{duration}", duration);
                ApiRequest request = new ApiRequest(url4, application);
                Bitmap bitmap = null;
                try {
                    bitmap = request.getBitmap();
                } catch (HttpStatusException e) {
                    e.printStackTrace();
                } catch (NoNetworkException e) {
                    e.printStackTrace();
                }

                return bitmap;
            }

	/**
	 * The market string goes into exchg unchanged and the symbol is not padded, unlike getQuote.
	 * The parsed list is returned whole.
	 */
	public StockListVO<QuoteVO> getQuotes(String symbol, String market) throws ApiException2 {
        String urlPattern = URL_STOCK_QUOTE.replace("{exchg}", market);
        String token = generateToken();
        String urlPattern2 = urlPattern.replace("{token}", token);
        String urlPattern3 = urlPattern2.replace("{language}", this.getLanguageCode());
        String urlPattern4 = urlPattern3.replace("{symbol}", symbol);
        ApiRequest request = new ApiRequest(urlPattern4, application);
        // getQuote downloads to this same file, so a quote call and a watch-list call overwrite
        // each other's cached XML.
        String filepath = FileUtil.getCacheFilePath("Cache_XML/watch_list_QuoteVO.xml",application);
        try {
            request.downloadToFile(filepath);
            QuoteParser parser = new QuoteParser();
            return parser.parseQuotes(filepath);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            throw new ApiException2();
        }
    }

    /**
     * Exchange choice goes in this order: the update flag forces HK, then isHkStock forces HK,
     * otherwise the symbol is padded and sent to SS or SZ. The language comes from the caller
     * rather than from getLanguageCode. Only the first parsed row is returned, carrying the list's
     * time stamp and error code.
     */
    public QuoteVO getQuote(String symbol, String language, boolean isHkStock) throws ApiException2 {
        String url = "";
        if (application.isUpdateEnabled()) {
            String newUrl = URL_STOCK_QUOTE.replace("{exchg}", "HK");
            url = newUrl;
        } else {
            if (isHkStock) {
                String newUrl = URL_STOCK_QUOTE.replace("{exchg}", "HK");
                url = newUrl;
            } else {
                String code6 = CiticUtil.padToSixDigits(symbol);
                symbol = code6;
                String newUrl;
                if (CiticUtil.isSixPrefixed(symbol)) {
                    newUrl = URL_STOCK_QUOTE.replace("{exchg}", "SS");
                    url = newUrl;
                } else {
                    newUrl = URL_STOCK_QUOTE.replace("{exchg}", "SZ");
                    url = newUrl;
                }
            }
        }
        final String token = generateToken();
        String urlQuote = url.replace("{token}", token);
        String urlQuote2 = urlQuote.replace("{language}", language);
        String urlQuote3 = urlQuote2.replace("{symbol}", symbol);
        ApiRequest request = new ApiRequest(urlQuote3, application);
        String file = FileUtil.getCacheFilePath("Cache_XML/watch_list_QuoteVO.xml",application);
        try {
            request.downloadToFile(file);
            QuoteParser parser = new QuoteParser();
            StockListVO<QuoteVO> stockListVO = parser.parseQuotes(file);
            QuoteVO quote = null;
            // An empty result list returns null rather than throwing, so callers must check for
            // null.
            if (stockListVO.getDatas().size() > 0) {
                quote = stockListVO.getDatas().get(0);
                quote.setTimeStamp(stockListVO.getTimeStamp());
                quote.setErrorCode(stockListVO.getErrorCode());
            }
            return quote;
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            throw new ApiException2();
        }
    }
	
	/**
	 * Category and product type are filled from the enums' toString values, and the template fixes
	 * max=20. After parsing, a response that holds exactly one row with a null or empty id is
	 * returned as an empty list.
	 */
	public StockListVO<QuoteVO> getTopRank(AppConfig.ListingType listingType, AppConfig.RankingType rankingType, String exchg) throws ApiException2 {
		String url = URL_TOP_RANK.replace("{exchg}", exchg);
        String urlTopRank = url.replace("{language}", this.getLanguageCode());
        String urlTopRank2 = urlTopRank.replace("{category}", rankingType.toString());
        String urlTopRank3 = urlTopRank2.replace("{productType}", listingType.toString());
        String urlTopRank4 = urlTopRank3.replace("{token}", generateToken());

        ApiRequest request = new ApiRequest(urlTopRank4, application);
        String file = FileUtil.getCacheFilePath("Cache_XML/top_20_QuoteVO.xml",application);
        try {
            request.downloadToFile(file);
            QuoteParser parser = new QuoteParser();
            StockListVO<QuoteVO> vo = parser.parseQuotes(file);
            if (vo.getDatas().size() == 1) {
                String id1 = vo.getDatas().get(0).getId();
                // Checks both null and "" because either form of missing id leads to removal.
                if (id1 == null || "".equals(id1)){
                    vo.getDatas().remove(0);
                }
            }
            return vo;
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            throw new ApiException2();
        }
    }
	
	/**
	 * Uses the older index template with the fixed HSI symbol and its own cache file. Unlike
	 * getStockIndexes, it leaves the parser's reset flag unset.
	 */
	public StockListVO<StockIndexVO> getHangSengIndex() throws ApiException2 {
        String urlPattern2 = URL_MARKET_INDEX.replace("{token}", generateToken());
        String url = urlPattern2.replace("{language}", this.getLanguageCode());
        String url2 = url.replace("{symbol}", "HSI");
        ApiRequest request = new ApiRequest(url2, application);
        String filepath = FileUtil.getCacheFilePath("Cache_XML/StockIndex_HSI.xml",application);
        try {
            request.downloadToFile(filepath);
            StockIndexParser parser = new StockIndexParser();
            return parser.parseIndexes(filepath);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            throw new ApiException2();
        }
    }
	
	/**
	 * The template comes from the settings store under the PreOrderSubmit key. If no setting
	 * exists the template is "", every replace leaves it empty, and "" is returned. Amount and
	 * currency are inserted as given, without URL encoding, and the language uses the zh_HK-style
	 * code.
	 */
	public String getPreOrderSubmitUrl(AppConfig.ChequeType chequeType, String _currencyCode, String _amount) {
        String value = "";
        SettingsVO setting = DbReader.getInstance().getSettings(AppConfig.ContentKey.PreOrderSubmit.toString());
        if (setting != null) {
            value = setting.getContent();
        }
        String url = value.replace("{servicecd}", chequeType.toString());
        String url2 = url.replace("{lang}", this.getHkLanguageCode());
        String url3 = url2.replace("{amt}", _amount);
        String url4 = url3.replace("{currcd}", _currencyCode);
        Log.i("APIManager", "getPreOrderSubmitUrl >> " + url4);
        return url4;
    }
	
	/**
	 * BUY reads the BuyLink setting and any other side reads SellLink. {bs} receives
	 * tradeSide.toString(), and {mkt} is HKEX when the update flag is on and MAMK otherwise. A
	 * missing setting yields "".
	 */
	public String getStockTradeUrl(String stockCode, AppConfig.TradeSide tradeSide) {
        String val = "";
        SettingsVO settings = null;
        if (tradeSide == AppConfig.TradeSide.BUY) {
            settings = DbReader.getInstance().getSettings(AppConfig.ContentKey.BuyLink.toString());
        } else {
            settings = DbReader.getInstance().getSettings(AppConfig.ContentKey.SellLink.toString());
        }

        if (settings != null) {
            val = settings.getContent();
        }
        String url = val.replace("{stockcd}", stockCode);
        String url2 = url.replace("{lang}", this.getHkLanguageCode());
        url = url2.replace("{bs}", tradeSide.toString());

        if (application.isUpdateEnabled()) {
            url = url.replace("{mkt}", "HKEX");
        } else {
            url = url.replace("{mkt}", "MAMK");
        }

        Log.i("APIManager", "getStockTradeUrl >> " + url);

        return url;
    }
	
	/**
	 * Returns the stored login link verbatim, or "" when the setting is absent; no placeholders
	 * are filled.
	 */
	public String getLoginUrl() {
        String url = "";
        SettingsVO settings = DbReader.getInstance().getSettings(AppConfig.ContentKey.LoginLink.toString());
        if (settings != null) {
            url = settings.getContent();
        }
        Log.i("APIManager", "getLoginUrl >> " + url);
        return url;
    }
	
	public String getCiticHomePageUrl() {
        // AppConfig.chooseByLanguage receives one path segment per language in the order English,
        // traditional, simplified.
        String urlPattern = URL_CITIC_HOMEPAGE.replace("{language}", AppConfig.chooseByLanguage("en", "tc", "sc"));
        Log.i("APIManager", "getCiticHomePageUrl >> " + urlPattern);
        return urlPattern;
    }

	public String getEvaluationUrl() {
		// Both Chinese variants map to C, so traditional and simplified users get the same page
		// language.
		return URL_EVALUATION.replace("{language}", AppConfig.chooseByLanguage("E", "C", "C"));
	}
	
	public String getMarketInfoUrl() {
		return URL_MARKET_INFO.replace("{language}", AppConfig.chooseByLanguage("en", "tc", "sc"));
	}
	
	public String getSmeUrl() {
		return URL_SME_INFO.replace("{language}", AppConfig.chooseByLanguage("en", "tc", "sc"));
	}
	
	/**
	 * A null keyword becomes "". The keyword is URL-encoded as UTF-8 before insertion, so "hang
	 * seng" becomes "hang+seng" and cannot break the query string. If encoding fails, the raw
	 * keyword is used.
	 */
	public StockListVO<StockSearchVO> searchStocks(String _keyword) throws ApiException2 {
		String keyword = (_keyword == null ? "" : _keyword);
		
		try {
			keyword = URLEncoder.encode(keyword, "utf-8");
		} catch (final UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		// This template has no language placeholder, so only the token and keyword are filled.
		final String urlPattern1 = URL_STOCK_SEARCH.replace("{token}", generateToken());
		final String urlPattern2 = urlPattern1.replace("{keyword}", keyword);
		
		final ApiRequest request = new ApiRequest(urlPattern2, application);
		
		final String filepath = FileUtil.getCacheFilePath("Cache_XML/StockSearch_all.xml", application);
		
		try {
			request.downloadToFile(filepath);
			final StockSearchParser parser = new StockSearchParser();
			return parser.parseStockSearch(filepath);
		} catch (final XmlPullParserException e) {
			e.printStackTrace();
			throw new ApiException2();
		}
	}

    /**
     * A null symbol fills an empty symbol parameter. The category enum, when non-null, takes
     * precedence over the _newstype string. The result is downloaded to StockNew_ALL.xml and
     * parsed like the other feeds.
     */
    public StockListVO<StockNewsVO> getNews(AppConfig.NewsCategory newsCategory, int _max,
                                            String m_symbol, String _newstype) throws ApiException2 {
        String urlPattern = URL_STOCK_NEWS;
        if (m_symbol != null) {
            String replace = urlPattern.replace("{symbol}", m_symbol);
            urlPattern = replace;
        } else {
            String replace = urlPattern.replace("{symbol}", "");
            urlPattern = replace;
        }
        if (newsCategory != null) {
            String replace = urlPattern.replace("{newstype}", newsCategory.toString());
            urlPattern = replace;
        } else {
            String replace = urlPattern.replace("{newstype}", _newstype);
            urlPattern = replace;
        }
        String urlPattern1 = urlPattern.replace("{token}", generateToken());
        String url = urlPattern1.replace("{language}", this.getLanguageCode());
        // The limit goes in as a decimal string, so _max of 10 produces max=10.
        String url2 = url.replace("{max}", String.valueOf(_max));
        String url3;
        if (application.isUpdateEnabled()) {
            url3 = url2.replace("{exchangemarket}", "HK");
        } else {
            url3 = url2.replace("{exchangemarket}", "SH");
        }
        ApiRequest request = new ApiRequest(url3, application);
        String filepath = FileUtil.getCacheFilePath("Cache_XML/StockNew_ALL.xml",application);
        try {
            request.downloadToFile(filepath);
            StockNewsParser parser = new StockNewsParser();
            return parser.parseNews(filepath);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            throw new ApiException2();
        }
    }
	
	/**
	 * A null currency becomes "" and a null customer type defaults to RBG. No token is added, and
	 * the body is fetched as a string and parsed without a cache file. HTTP status failures become
	 * ApiException with the URL and code 1; loss of network becomes NetworkException.
	 */
	public DepositRateVO getDepositRate(String currencyCode, String customerType) throws ApiException, NetworkException {
        String urlPattern1 = URL_DEPOSIT_RATE;
        currencyCode = (currencyCode == null ? "" : currencyCode);
        customerType = (customerType == null ? "RBG" : customerType);
        String urlPattern2 = urlPattern1.replace("{currcd}", currencyCode);
        String url = urlPattern2.replace("{custType}", customerType);
        try {
            ApiRequest request = new ApiRequest(url, application);
            String value = request.getString();
            DepositRateParser parser = new DepositRateParser();
            return parser.parseDepositRate(value);
        } catch (HttpStatusException e) {
            e.printStackTrace();
            throw new ApiException(url, 1);
        } catch (NoNetworkException e) {
            e.printStackTrace();
            throw new NetworkException();
        }
    }
	
	/**
	 * Follows the same flow as getDepositRate: a null currency becomes "", and the same exception
	 * mapping applies. On an HTTP status error the failing URL is also logged.
	 */
	public ExchangeRateVO getExchangeRate(String currencyCode) throws ApiException, NetworkException {
        String urlPattern = URL_EXCHANGE_RATE;
        currencyCode = (currencyCode == null ? "" : currencyCode);
        String url = urlPattern.replace("{currcd}", currencyCode);
        try {
            ApiRequest request = new ApiRequest(url, application);
            String value = request.getString();
            ExchangeRateParser parser = new ExchangeRateParser();
            return parser.parseExchangeRates(value);
        } catch (HttpStatusException e) {
            e.printStackTrace();
            Log.e("error",url);
            throw new ApiException(url, 1);
        } catch (NoNetworkException e) {
            e.printStackTrace();
            throw new NetworkException();
        }
    }
	
	/**
	 * Sends a POST with three form parameters. A null date of birth is replaced by the current
	 * date, and dates use dd/MM/yyyy, so the fifth of March in a given year is sent as 05/03
	 * followed by the year. The response string is parsed, and failures map exactly as in the rate
	 * calls.
	 */
	public RegisterResultVO register(String _mobileNo, Date _dob, String _uuid) throws ApiException, NetworkException {
		String mobileNo = (_mobileNo == null ? "" : _mobileNo);
		String uuid = (_uuid == null ? "" : _uuid);
		Date dob = (_dob == null ? new Date() : _dob);
		// A formatter local to the call is used rather than the shared dateFormat field, which has
		// a different pattern.
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		String dobStr = sdf.format(dob);
		
		try {
			ApiRequest request = new ApiRequest(URL_REGISTER, application);
			request.addParameter("mobileNo", mobileNo);
			request.addParameter("dob", dobStr);
			request.addParameter("uuid", uuid);
			String value = request.post();
			RegisterResultParser parser = new RegisterResultParser();
			return parser.parseRegisterResult(value);
		} catch (HttpStatusException e) {
			e.printStackTrace();
			throw new ApiException(URL_REGISTER, 1);
		} catch (NoNetworkException e) {
			e.printStackTrace();
			throw new NetworkException();
		}
	}
	
	/**
	 * Posts only the uuid, which becomes "" when null, and parses the returned string; errors map
	 * as in register.
	 */
	public EnquiryRegisterVO getEnquiryRegister(String _uuid) throws ApiException, NetworkException {
		try {
			String uuid = (_uuid == null ? "" : _uuid);
			
			ApiRequest request = new ApiRequest(URL_ENQUIRY_REGISTER, application);
			request.addParameter("uuid", uuid);
			String value = request.post();
			EnquiryRegisterParser parser = new EnquiryRegisterParser();
			return parser.parseEnquiryRegister(value);
		} catch (HttpStatusException e) {
			e.printStackTrace();
			throw new ApiException(URL_ENQUIRY_REGISTER, 1);
		} catch (NoNetworkException e) {
			e.printStackTrace();
			throw new NetworkException();
		}
	}
	
	// Token: broker id plus the current Hong Kong time, AES-encrypted and hex-encoded; "" on failure
	public String generateToken() {
        try {
            // Minute precision means the token changes once a minute; at 14:05 the formatted text
            // ends in 1405.
            SimpleDateFormat bjSdf = new SimpleDateFormat("yyyyMMddHHmm");
            bjSdf.setTimeZone(TimeZone.getTimeZone("Asia/Hong_Kong"));// 时区在亚洲/香港
            String $text = "BROKER_ID" + bjSdf.format(new Date());

            // AES accepts only 16-, 24- or 32-byte keys. Any other length makes init throw
            // InvalidKeyException, which is caught below and yields "".
            byte[] rawKey = "REPLACE_ME_KEY16".getBytes();
            SecretKeySpec skeySpec = new SecretKeySpec(rawKey, "AES");
            // With PKCS5 padding the ciphertext is rounded up to a multiple of 16 bytes. The
            // 9-character prefix plus 12 digits gives 21 bytes, which pads to 32 bytes and so 64
            // hex characters.
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            // 加密后转成16进制
            byte[] enced = cipher.doFinal($text.getBytes("utf-8"));
            String $enced = toHex(enced);
            Log.i("APIManager", "generateStockTokenNew");
            return $enced;
        } catch (final NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (final NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (final InvalidKeyException e) {
            e.printStackTrace();
		} catch (final UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (final IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (final BadPaddingException e) {
			e.printStackTrace();
		}
		
		// Every caught failure falls through to "", so callers insert an empty token and still
		// send the request.
		return "";
	}
	
	/**
	 * Masking with 0xFF turns signed bytes into 0–255 before conversion, and single digits gain a
	 * leading zero so each byte is exactly two characters. For example, -1 becomes FF and 10
	 * becomes 0A after uppercasing.
	 */
	public String toHex(byte[] buf) {
		StringBuffer strbuf = new StringBuffer();
		for (int i = 0; i < buf.length; i++) {
			final String $tmp = Integer.toHexString(buf[i] & 0xFF);
			strbuf.append(($tmp.length() == 1) ? ("0" + $tmp) : $tmp);
		}
		return strbuf.toString().toUpperCase();
	}
	
	/**
	 * A fresh VersionVO is passed to fetchVersion, which fills it, and that same object is
	 * returned.
	 */
	public VersionVO getVersion() {
		VersionVO vo = new VersionVO();
		final ApiRequest request = new ApiRequest(URL_VERSION, application);
		request.fetchVersion(vo);
		return vo;
	}
	
	/**
	 * Used for the settings-based web links, where traditional Chinese is zh_HK.
	 */
	public String getHkLanguageCode() {
		return AppConfig.chooseByLanguage("en_US", "zh_HK", "zh_CN");
	}
	
	/**
	 * Used for the data-feed templates, where traditional Chinese is zh_TW instead.
	 */
	public String getLanguageCode() {
		return AppConfig.chooseByLanguage("en_US", "zh_TW", "zh_CN");
	}

    /**
     * String.replace substitutes every literal occurrence of a placeholder, and any placeholder
     * not filled stays in the URL as written.
     */
    private final static String URL_MARKET_INDEX = "https://iportal5.infocast.hk/iportal-ws/xml/datafeed/getindex?broker=BROKER_ID&language={language}&symbol={symbol}&token={token}";

    private final static String URL_MARKET_INDEX_NEW = "https://iportal5.infocast.hk/iportal-ws/xml/datafeed/getindex?broker=BROKER_ID&language={language}&symbol={symbol}&token={token}";

    private final static String URL_STOCK_QUOTE = "https://iportal5.infocast.hk/iportal-ws/xml/datafeed/getquote?broker=BROKER_ID&language={language}&symbol={symbol}&token={token}&exchg={exchg}";

    private final static String URL_STOCK_CHART = "https://iportal5.infocast.hk/iportal-ws/xml/datafeed/drawChart?broker=BROKER_ID&code={code}&freq={freq}&duration={duration}&style={style}&indicator={indicator}&height={height}&width={width}&language={language}&token={token}&exchg={exchg}";

    /**
     * The result count is fixed at 20 in the template itself, not passed as a parameter.
     */
    private final static String URL_TOP_RANK = "https://iportal5.infocast.hk/iportal-ws/xml/datafeed/gettoprank?&broker=BROKER_ID&language={language}&productType={productType}&category={category}&exchg={exchg}&token={token}&max=20";


    private final static String URL_STOCK_NEWS = "https://iportal5.infocast.hk/iportal-ws/xml/datafeed/getnews?broker=BROKER_ID&language={language}&symbol={symbol}&token={token}&newstype={newstype}&max={max}";

    private final static String URL_STOCK_SEARCH = "https://iportal5.infocast.hk/iportal-ws/xml/datafeed/getStockSearch?broker=BROKER_ID&keyword={keyword}&token={token}";
	
	/**
	 * Read only by getVersion, with no placeholders.
	 */
	private final static String URL_VERSION = "https://apps.finance-portal.example/mbapp/version/version.xml";
	
	private final static String URL_DEPOSIT_RATE = "http://apps.finance-portal.example/mbapp/api/depositRate.do?currCd={currcd}&custType={custType}";
	
	private final static String URL_EXCHANGE_RATE = "http://apps.finance-portal.example/mbapp/api/exchangeRate.do?currCd={currcd}";
	
	/**
	 * Register and enquiry use POST, so their parameters travel in the request body rather than in
	 * these URLs.
	 */
	private final static String URL_REGISTER = "https://apps.finance-portal.example/mbapp/api/registerRM.do";
	
	private final static String URL_ENQUIRY_REGISTER = "http://apps.finance-portal.example/mbapp/api/equiryRM.do";
	
	private final static String URL_CITIC_HOMEPAGE = "https://www.finance-portal.example/home/{language}/index.jsp";
	
	/**
	 * Filled by getEvaluationUrl with the single-letter codes E or C.
	 */
	private final static String URL_EVALUATION = "https://www.e-valuation.com.hk/servlet/partner_iPhone_index?lang={language}";
	
	private final static String URL_MARKET_INFO = "https://www.finance-portal.example/personal/investments/market-information/{language}/index.jsp";

    private final static String URL_SME_INFO = "https://www.finance-portal.example/sme/{language}/index.jsp";
}

/*
 * Holds app-wide constants and shared static settings: enums whose toString values are the exact
 * codes and keys the app passes elsewhere, the selected language, and fixed storage paths.
 * Language.currentLanguage is the one piece of mutable shared state, and code() and
 * chooseByLanguage both read it, so it must be set before either is used, which CiticApplication
 * does during onCreate. Most enums here override toString, so name() and toString() can differ,
 * and Enum.valueOf only accepts the constant name, never the override's string.
 */
package com.gt.citic;

import android.os.Environment;

public class AppConfig
{
  
  /**
   * CiticApplication restores a saved choice with valueOf, so the constant names themselves act as
   * stored values and renaming one breaks that lookup.
   */
  public enum Language
  {
    English, Chinese, TranditionalChinese;
    
    /**
     * Decides by equality checks: English gives en, Chinese gives sc, and every other case gives
     * cn, which covers TranditionalChinese and also a currentLanguage that is still null.
     */
    public static String code()
    {
      return currentLanguage == English ? "en" : currentLanguage == Chinese ? "sc" : "cn";
    }
    
    /**
     * Shared selection read by code(), chooseByLanguage and CiticApplication.updateLanguage; it
     * stays null until CiticApplication.onCreate assigns it.
     */
    public static Language currentLanguage;
  }
  
  public enum InputMode
  {
    ISGO, ISNUM, ISDEFAULT, ISPERCENTAGE;
  }
  
  
  
  /**
   * toString supplies the key string; PRICE yields point, not its lower-cased name.
   */
  public static enum OrderField
  {
    STOCK_CODE
    {
      public String toString()
      {
        return "stockCode";
      }
    },
    QUANTITY
    {
      public String toString()
      {
        return "quantity";
      }
    },
    NUMBER
    {
      public String toString()
      {
        return "number";
      }
    },
    PRICE
    {
      public String toString()
      {
        return "point";
      }
    }
    
  }
  
  /**
   * Each toString is the key string, e.g. TimeDepositfooter gives Time_Deposit_Footer, while the
   * last six constants use lower camel case such as loginLink. Because valueOf works on constant
   * names, turning a key string back into a constant means comparing it with each value's
   * toString.
   */
  public enum ContentKey
  {
    TimeDepositHeader
    {
      public String toString()
      {
        return "Time_Deposit_Header";
      }
    },
    TimeDepositfooter 
    {
      public String toString()
      {
        return "Time_Deposit_Footer";
      }
    },
    SavingsRateHeader 
    {
      public String toString()
      {
        return "Savings_Rate_Header";
      }
    },
    SavingsRateFooter 
    {
      public String toString()
      {
        return "Savings_Rate_Footer";
      }
    },
    NowAccountHeader 
    {
      public String toString()
      {
        return "Now_Account_Header";
      }
    },
    NowAccountFooter 
    {
      public String toString()
      {
        return "Now_Account_Footer";
      }
    },
    HKDPrimeRateHeader 
    {
      public String toString()
      {
        return "HKD_Prime_Rate_Header";
      }
    },
    HKDPrimeRateFooter 
    {
      public String toString()
      {
        return "HKD_Prime_Rate_Footer";
      }
    },
    ContactUsInformation 
    {
      public String toString()
      {
        return "Contact_Us_Information";
      }
    },
    ContactUsRegister 
    {
      public String toString()
      {
        return "Contact_Us_Register";
      }
    },
    FxRateHeader 
    {
      public String toString()
      {
        return "FxRate_Header";
      }
    },
    FxRateFooter 
    {
      public String toString()
      {
        return "FxRate_Footer";
      }
      
    },
    MortgageAffordableCalculatorShow 
    {
      public String toString()
      {
        return "Mortgage_Affordable_Calculator_Show";
      }
      
    },
    MortgageAffordableCalculatorLink
    {
      public String toString()
      {
        return "Mortgage_Affordable_Calculator_Link";
      }
      
    },
    MortgageAffordableCalculatorRemarks
    {
      public String toString()
      {
        return "Mortgage_Affordable_Calculator_Remarks";
      }
      
    },
    MortgageMonthlyCalculatorShow 
    {
      public String toString()
      {
        return "Mortgage_Monthly_Calculator_Show";
      }
      
    },
    MortgageMonthlyCalculatorLink
    {
      public String toString()
      {
        return "Mortgage_Monthly_Calculator_Link";
      }
      
    },
    MortgageMonthlyCalculatorRemarks
    {
      public String toString()
      {
        return "Mortgage_Monthly_Calculator_Remarks";
      }
      
    },
    MortgageValuationShow
    {
      public String toString()
      {
        return "Mortgage_Valuation_Show";
      }
      
    },
    MortgageValuationLink
    {
      public String toString()
      {
        return "Mortgage_Valuation_Link";
      }
      
    },
    MortgageValuationRemarks
    {
      public String toString()
      {
        return "Mortgage_Valuation_Remarks";
      }
    },
    LoginLink
    {
      public String toString()
      {
        return "loginLink";
      }
    },
    BuyLink
    {
      public String toString()
      {
        return "buyLink";
      }
    },
    SellLink
    {
      public String toString()
      {
        return "sellLink";
      }
    },
    PreOrderSubmit
    {
      public String toString()
      {
        return "preOrderSubmit";
      }
    },
    DomainLink
    {
      public String toString()
      {
        return "domainLink";
      }
    },
    LogoutLink
    {
      public String toString()
      {
        return "logoutLink";
      }
    }
  }
  
  /**
   * Page identifiers whose toString is the lower camel case name, e.g. PERSONALLOAN gives
   * personalLoan.
   */
  public static enum PageName
  {
    MENU
    {
      public String toString()
      {
        return "menu";
      }
    },
    CONTACTUS
    {
      public String toString()
      {
        return "contactUs";
      }
    },
    CREDITCARD
    {
      public String toString()
      {
        return "creditCard";
      }
    },
    MORTGAGE
    {
      public String toString()
      {
        return "mortgage";
      }
    },
    PERSONALLOAN
    {
      public String toString()
      {
        return "personalLoan";
      }
    },
    PREORDER
    {
      public String toString()
      {
        return "preOrder";
      }
    }
  }
  
  public static enum MenuSection
  {
    CREDITCARDPRODUCT, SUBTITLE, SERVICES;
    
  };
  
  /**
   * Each toString returns the constant's own name, its three-letter ISO 4217 code, so toString and
   * name() agree and valueOf can parse the string back.
   */
  public static enum Currency
  {
    USD
    {
      public String toString()
      {
        return "USD";
      }
    },
    CHF
    {
      public String toString()
      {
        return "CHF";
      }
    },
    SGD
    {
      public String toString()
      {
        return "SGD";
      }
    },
    CNY
    {
      public String toString()
      {
        return "CNY";
      }
    },
    GBP{
      public String toString()
      {
        return "GBP";
      }
    },
    NOK{
      public String toString()
      {
        return "NOK";
      }
    },
    NZD{
      public String toString()
      {
        return "NZD";
      }
    },
    JPY{
      public String toString()
      {
        return "JPY";
      }
    },
    HKD{
      public String toString()
      {
        return "HKD";
      }
    },
    EUR
    {
      public String toString()
      {
        return "EUR";
      }
    },
    AUD
    {
      public String toString()
      {
        return "AUD";
      }
    },
    CAD
    {
      public String toString()
      {
        return "CAD";
      }
    };
    
  }
  
  public static enum ProductType
  {
    PRODUCT, COMPUTER, PROPERTY;
    
  }
  
  /**
   * As with Currency, toString matches name(), so valueOf round-trips.
   */
  public static enum Period
  {
    Intraday
    {
      public String toString()
      {
        return "Intraday";
      }
    },
    Daily
    {
      public String toString()
      {
        return "Daily";
      }
    },
    Weekly
    {
      public String toString()
      {
        return "Weekly";
      }
    },
    Monthly
    {
      public String toString()
      {
        return "Monthly";
      }
    };
  }
  
  /**
   * Sides serialise to single letters, B for BUY and S for SELL; valueOf("B") would throw, since B
   * is not a constant name.
   */
  public static enum TradeSide
  {
    BUY
    {
      public String toString()
      {
        return "B";
      }
    },
    SELL
    {
      public String toString()
      {
        return "S";
      }
    };
  }
  
  /**
   * Each type maps to a five-letter code, e.g. CashiersOrder gives CASOR; only toString yields
   * these codes, the constant names do not.
   */
  public static enum ChequeType
  {
    NotesOrder
    {
      public String toString()
      {
        return "NOTOR";
      }
    },
    GiftCheque
    {
      public String toString()
      {
        return "GIFCH";
      }
    },
    CashiersOrder
    {
      public String toString()
      {
        return "CASOR";
      }
    },
    DemandDraft
    {
      public String toString()
      {
        return "DEMDR";
      }
    };
    
  }
  
  /**
   * Codes here are not unique: MarketIntelligence and RUM_INFOCAST both yield RUM, so a code
   * cannot be mapped back to a single constant.
   */
  public enum NewsCategory
  {
    AllCategory
    {
      public String toString()
      {
        return "";
      };
    },
    LatestNews
    {
      public String toString()
      {
        return "NOW";
      };
    },
    AnalystsViews
    {
      public String toString()
      {
        return ".HK";
      };
    },
    AnalystsPicks
    {
      public String toString()
      {
        return "REC";
      };
    },
    MarketIntelligence
    {
      public String toString()
      {
        return "RUM";
      };
    },
    TechnicalAnalyis
    {
      public String toString()
      {
        return "TA";
      };
    },
    ChinaIndustryNews
    {
      public String toString()
      {
        return "IN";
      };
    },
    ChinasMarketTopNews
    {
      public String toString()
      {
        return "TDY";
      };
    },
    ChinasEconomy
    {
      public String toString()
      {
        return "EC";
      };
    },
    
    // 批量調用多種代碼，按標準格式列出
    ALL_INFOCAST_ZH
    {
      // Joins eight codes with commas and no spaces; each of them, from AHL to CNSC, also exists
      // as its own constant, so splitting on commas gives strings equal to those constants'
      // toString values.
      public String toString()
      {
        return "AHL,FIN,RSH,RTSC,FST,OSN,PFT,CNSC";
      };
    },
    /**
     * ALL_INFOCAST_EN_SH repeats this list in the same order and adds CNSE at the end; the two are
     * separate literals, so changing one does not change the other.
     */
    ALL_INFOCAST_EN
    {
      public String toString()
      {
        return "MAN,OSNE,AHLE,RSHE,RTSE";
      };
    },
    ALL_INFOCAST_EN_SH
    {
      public String toString()
      {
        return "MAN,OSNE,AHLE,RSHE,RTSE,CNSE";
      };
    },
    FIN_INFOCAST
    {
      public String toString()
      {
        return "FIN";
      };
    },
    RTSC_INFOCAST
    {
      public String toString()
      {
        return "RTSC";
      };
    },
    
    COM_INFOCAST
    {
      public String toString()
      {
        return "COM";
      };
    },
    
    WCTL_INFOCAST
    {
      public String toString()
      {
        return "WCTL";
      };
    },
    SGC_INFOCAST
    {
      public String toString()
      {
        return "SGC";
      };
    },
    
    RUM_INFOCAST
    {
      public String toString()
      {
        return "RUM";
      };
    },
    FST_INFOCAST
    {
      public String toString()
      {
        return "FST";
      };
    },
    CPR_INFOCAST
    {
      public String toString()
      {
        return "CPR";
      };
    },
    RSH_INFOCAST
    {
      public String toString()
      {
        return "RSH";
      };
    },
    COB_INFOCAST
    {
      public String toString()
      {
        return "COB";
      };
    },
    MPR_INFOCAST
    {
      public String toString()
      {
        return "MPR";
      };
    },
    
    DIV_INFOCAST
    {
      public String toString()
      {
        return "DIV";
      };
    },
    FIB_INFOCAST
    {
      public String toString()
      {
        return "FIB";
      };
    },
    FIX_INFOCAST
    {
      public String toString()
      {
        return "FIX";
      };
    },
    
    PFT_INFOCAST
    {
      public String toString()
      {
        return "PFT";
      };
    },
    CNSC_INFOCAST
    {
      public String toString()
      {
        return "CNSC";
      };
    },
    OSN_INFOCAST
    {
      public String toString()
      {
        return "OSN";
      };
    },
    WNC_INFOCAST
    {
      public String toString()
      {
        return "WNC";
      };
    },
    AHL_INFOCAST
    {
      public String toString()
      {
        return "AHL";
      };
    },
    
    FOCC_INFOCAST
    {
      public String toString()
      {
        return "FOCC";
      };
    },
    VHB_INFOCAST
    {
      public String toString()
      {
        return "VHB";
      };
    },
    DLV_INFOCAST
    {
      public String toString()
      {
        return "DLV";
      };
    },
    FJC_INFOCAST
    {
      public String toString()
      {
        return "FJC";
      };
    },
    LCN_INFOCAST
    {
      public String toString()
      {
        return "LCN";
      };
    },
    
    COV_INFOCAST
    {
      public String toString()
      {
        return "COV";
      };
    },
    MAN_INFOCAST
    {
      public String toString()
      {
        return "MAN";
      };
    },
    RTSE_INFOCAST
    {
      public String toString()
      {
        return "RTSE";
      };
    },
    COR_INFOCAST
    {
      public String toString()
      {
        return "COR";
      };
    },
    TCO_INFOCAST
    {
      public String toString()
      {
        return "TCO";
      };
    },
    
    OSNE_INFOCAST
    {
      public String toString()
      {
        return "OSNE";
      };
    },
    CNSE_INFOCAST
    {
      public String toString()
      {
        return "CNSE";
      };
    },
    RSHE_INFOCAST
    {
      public String toString()
      {
        return "RSHE";
      };
    },
    WNE_INFOCAST
    {
      public String toString()
      {
        return "WNE";
      };
    },
    COBE_INFOCAST
    {
      public String toString()
      {
        return "COBE";
      };
    },
    FIXE_INFOCAST
    {
      public String toString()
      {
        return "FIXE";
      };
    },
    AHLE_INFOCAST
    {
      public String toString()
      {
        return "AHLE";
      };
    },

    /**
     * Last constant; the list ends with no semicolon, which Java allows only because no fields or
     * methods follow the constants in this enum.
     */
    SHHKE_INFOCAST {
    	public String toString(){
    		return "SHHKE";
    		};
	}
    
  }
  
  /**
   * Listing kinds sent as numeric strings, 1 for Stock, 2 for Warrant and 3 for CBBC; the trailing
   * comma after CBBC is legal Java.
   */
  public enum ListingType
  {
    Stock
    {
      public String toString()
      {
        return "1";
      }
    },
    Warrant
    {
      public String toString()
      {
        return "2";
      }
    },
    CBBC
    {
      public String toString()
      {
        return "3";
      }
    },
    
  }
  
  /**
   * Ranking criteria sent as short codes, e.g. GainersPercent as A and YearHigh as Q2.
   */
  public enum RankingType
  {
    Turnover
    {
      public String toString()
      {
        return "T";
      }
    },
    Volume
    {
      public String toString()
      {
        return "V";
      }
    },
    GainersPercent
    {
      public String toString()
      {
        return "A";
      }
    },
    LosersPercent
    {
      public String toString()
      {
        return "B";
      }
    },
    Gainers
    {
      public String toString()
      {
        return "G";
      }
    },
    Losers
    {
      public String toString()
      {
        return "L";
      }
    },
    YearHigh
    {
      public String toString()
      {
        return "Q2";
      }
    },
    YearLow
    {
      public String toString()
      {
        return "K2";
      }
    };
    
    /**
     * Maps an index to a constant by declaration position, so reordering the constants changes
     * what each index means. With eight values, fromOrdinal(2) returns GainersPercent (code A),
     * while fromOrdinal(8) or fromOrdinal(-1) throws IndexOutOfBoundsException.
     */
    public static RankingType fromOrdinal(int ordinal)
    {
      // values() returns a fresh copy of the constants array on each call, so indexing it cannot
      // alter the enum.
      RankingType[] values = values();
      if(ordinal < 0 || ordinal >= values.length)
      {
        throw new IndexOutOfBoundsException("Invalid ordinal");
      }
      return values[ordinal];
    }
  }
  
  /**
   * Picks one of three caller-supplied strings by currentLanguage: English returns the first
   * argument, TranditionalChinese the second and Chinese the third. A null currentLanguage also
   * reaches the third, so before startup sets the language this returns simplified text while
   * code() returns cn.
   */
  public static String chooseByLanguage(String english, String traditional, String simplified)
  {
    String text = english;
    if(Language.currentLanguage != Language.English)
    {
      text = Language.currentLanguage == Language.TranditionalChinese ? traditional : simplified;
    }
    return text;
  }
  
  /**
   * A nested type named Environment would shadow the imported android.os.Environment that
   * externalStorageDir uses.
   */
  public enum Environment2
  {
    Test, Production
  }
  
  /**
   * Public and non-final, so any code can change these flags at run time; both start false.
   */
  public static boolean debug = false;
  public static boolean verbose = false;
  /**
   * The two key strings differ, so they name separate preference entries.
   */
  public static String firstLaunchKey = "ISFRIST_KEY";
  public static String firstRunFlagKey = "IS_FRIST_KEY";
  /**
   * Final, so the target cannot be switched at run time.
   */
  public static final Environment2 environment = Environment2.Production;
  /**
   * Evaluated once during AppConfig's class initialisation and kept for the life of the process.
   */
  public static final String externalStorageDir = Environment.getExternalStorageDirectory().getAbsolutePath();
  /**
   * Ends with a slash, so a file name can be appended directly.
   */
  public static final String imagesDir = externalStorageDir + "/Citic/images/";
}

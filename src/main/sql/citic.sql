-- Bundled content database of the app (built into res/raw/citic by the pom with sqlite3).
-- Text columns come in English (_en), traditional (_tc) and simplified Chinese (_sc).
-- Images are links on the API host (apps.finance-portal.example), so the server setting reaches them.
BEGIN;

CREATE TABLE version(version_major INTEGER, version_minor INTEGER, version_revision INTEGER, issue TEXT);
INSERT INTO version VALUES(1,0,0,'1');

CREATE TABLE setting(type TEXT, content_en TEXT, content_tc TEXT, content_sc TEXT);
INSERT INTO setting VALUES
('Time_Deposit_Header','Time deposit rates (% p.a.)','定期存款利率（年息%）','定期存款利率（年息%）'),
('Time_Deposit_Footer','Rates are for reference only.','利率只供參考。','利率只供参考。'),
('Savings_Rate_Header','Savings rates (% p.a.)','儲蓄利率（年息%）','储蓄利率（年息%）'),
('Savings_Rate_Footer','Rates may change without notice.','利率可隨時更改而不作通知。','利率可随时更改而不作通知。'),
('Now_Account_Header','Now account rates (% p.a.)','往來儲蓄利率（年息%）','往来储蓄利率（年息%）'),
('Now_Account_Footer','Interest is paid monthly.','利息按月支付。','利息按月支付。'),
('HKD_Prime_Rate_Header','HKD prime rate','港元最優惠利率','港元最优惠利率'),
('HKD_Prime_Rate_Footer','Effective from 1 Jan.','由1月1日起生效。','由1月1日起生效。'),
('FxRate_Header','Exchange rates','外幣兌換率','外币兑换率'),
('FxRate_Footer','Rates are for reference only.','匯率只供參考。','汇率只供参考。'),
('Contact_Us_Information','Call us from 9am to 6pm, Monday to Friday.','星期一至五上午9時至下午6時致電我們。','星期一至五上午9时至下午6时致电我们。'),
('Contact_Us_Register','Leave your details and we will call you back.','留下資料，我們會回電給您。','留下资料，我们会回电给您。'),
('Mortgage_Affordable_Calculator_Show','Y','Y','Y'),
('Mortgage_Affordable_Calculator_Link','https://apps.finance-portal.example/mbapp/mortgage/appointment.html?lang=en','https://apps.finance-portal.example/mbapp/mortgage/appointment.html?lang=tc','https://apps.finance-portal.example/mbapp/mortgage/appointment.html?lang=sc'),
('Mortgage_Affordable_Calculator_Remarks','<p>Results are for reference only.</p>','<p>計算結果只供參考。</p>','<p>计算结果只供参考。</p>'),
('Mortgage_Monthly_Calculator_Show','Y','Y','Y'),
('Mortgage_Monthly_Calculator_Link','https://apps.finance-portal.example/mbapp/mortgage/appointment.html?lang=en','https://apps.finance-portal.example/mbapp/mortgage/appointment.html?lang=tc','https://apps.finance-portal.example/mbapp/mortgage/appointment.html?lang=sc'),
('Mortgage_Monthly_Calculator_Remarks','<p>Monthly repayment is an estimate.</p>','<p>每月還款額為估算。</p>','<p>每月还款额为估算。</p>'),
('Mortgage_Valuation_Show','Y','Y','Y'),
('Mortgage_Valuation_Link','https://apps.finance-portal.example/mbapp/mortgage/valuation.html?lang=en','https://apps.finance-portal.example/mbapp/mortgage/valuation.html?lang=tc','https://apps.finance-portal.example/mbapp/mortgage/valuation.html?lang=sc'),
('Mortgage_Valuation_Remarks','<p>Valuations are provided by an independent surveyor.</p>','<p>估價由獨立測量師提供。</p>','<p>估价由独立测量师提供。</p>'),
('loginLink','https://apps.finance-portal.example/mbapp/ebank/login.html?lang=en_US','https://apps.finance-portal.example/mbapp/ebank/login.html?lang=zh_HK','https://apps.finance-portal.example/mbapp/ebank/login.html?lang=zh_CN'),
('buyLink','https://apps.finance-portal.example/mbapp/ebank/trade.html?stock={stockcd}&side={bs}&market={mkt}&lang={lang}','https://apps.finance-portal.example/mbapp/ebank/trade.html?stock={stockcd}&side={bs}&market={mkt}&lang={lang}','https://apps.finance-portal.example/mbapp/ebank/trade.html?stock={stockcd}&side={bs}&market={mkt}&lang={lang}'),
('sellLink','https://apps.finance-portal.example/mbapp/ebank/trade.html?stock={stockcd}&side={bs}&market={mkt}&lang={lang}','https://apps.finance-portal.example/mbapp/ebank/trade.html?stock={stockcd}&side={bs}&market={mkt}&lang={lang}','https://apps.finance-portal.example/mbapp/ebank/trade.html?stock={stockcd}&side={bs}&market={mkt}&lang={lang}'),
('preOrderSubmit','https://apps.finance-portal.example/mbapp/ebank/preorder.html?service={servicecd}&ccy={currcd}&amount={amt}&lang={lang}','https://apps.finance-portal.example/mbapp/ebank/preorder.html?service={servicecd}&ccy={currcd}&amount={amt}&lang={lang}','https://apps.finance-portal.example/mbapp/ebank/preorder.html?service={servicecd}&ccy={currcd}&amount={amt}&lang={lang}'),
('domainLink','https://apps.finance-portal.example/','https://apps.finance-portal.example/','https://apps.finance-portal.example/'),
('logoutLink','https://apps.finance-portal.example/mbapp/ebank/logout.html','https://apps.finance-portal.example/mbapp/ebank/logout.html','https://apps.finance-portal.example/mbapp/ebank/logout.html');

CREATE TABLE branch(code TEXT, district TEXT, english_name TEXT, traditional_chinese_name TEXT, simplified_chinese_name TEXT,
 english_address TEXT, traditional_chinese_address TEXT, simplified_chinese_address TEXT, atm TEXT, safe_box TEXT,
 telephone_phone TEXT, fax_number TEXT, pre_ordering_services TEXT, email_address TEXT, bsm_email_address TEXT,
 latitude TEXT, longitude TEXT, citicfirst_banking_centre TEXT, order_seq INTEGER);
INSERT INTO branch VALUES
('001','HKD','Central Branch','中環分行','中环分行','18 Example Street, Central','中環範例街18號','中环范例街18号','1','1','2100 0001','2100 9001','1','central@bank.example','bsm.central@bank.example','22.2819','114.1577','1',1),
('002','HKD','Causeway Bay Branch','銅鑼灣分行','铜锣湾分行','28 Sample Road, Causeway Bay','銅鑼灣樣本道28號','铜锣湾样本道28号','1','0','2100 0002','2100 9002','0','cwb@bank.example','bsm.cwb@bank.example','22.2803','114.1843','0',2),
('003','KLD','Tsim Sha Tsui Branch','尖沙咀分行','尖沙咀分行','38 Demo Avenue, Tsim Sha Tsui','尖沙咀示範大道38號','尖沙咀示范大道38号','1','1','2100 0003','2100 9003','1','tst@bank.example','bsm.tst@bank.example','22.2975','114.1722','1',3),
('004','KLD','Mong Kok Branch','旺角分行','旺角分行','48 Test Street, Mong Kok','旺角測試街48號','旺角测试街48号','0','1','2100 0004','2100 9004','0','mk@bank.example','bsm.mk@bank.example','22.3193','114.1694','0',4),
('005','NTD','Sha Tin Branch','沙田分行','沙田分行','58 Model Road, Sha Tin','沙田模型路58號','沙田模型路58号','1','0','2100 0005','2100 9005','1','st@bank.example','bsm.st@bank.example','22.3817','114.1883','1',5),
('006','NTD','Tsuen Wan Branch','荃灣分行','荃湾分行','68 Pattern Street, Tsuen Wan','荃灣圖樣街68號','荃湾图样街68号','1','1','2100 0006','2100 9006','0','tw@bank.example','bsm.tw@bank.example','22.3713','114.1139','0',6);

CREATE TABLE promotion(id INTEGER PRIMARY KEY, name_en TEXT, name_sc TEXT, name_tc TEXT, image_en TEXT, image_sc TEXT, image_tc TEXT,
 image_banner_en TEXT, image_banner_sc TEXT, image_banner_tc TEXT, end_date_en TEXT, end_date_tc TEXT, end_date_sc TEXT, order_seq INTEGER);
INSERT INTO promotion VALUES
(1,'Travel Rewards','旅游奖赏','旅遊獎賞','https://apps.finance-portal.example/mbapp/images/promo1_en.png','https://apps.finance-portal.example/mbapp/images/promo1_sc.png','https://apps.finance-portal.example/mbapp/images/promo1_tc.png','https://apps.finance-portal.example/mbapp/images/banner1_en.png','https://apps.finance-portal.example/mbapp/images/banner1_sc.png','https://apps.finance-portal.example/mbapp/images/banner1_tc.png','Until 31 Dec 2027','至2027年12月31日','至2027年12月31日',1),
(2,'Dining Offers','餐饮优惠','餐飲優惠','https://apps.finance-portal.example/mbapp/images/promo2_en.png','https://apps.finance-portal.example/mbapp/images/promo2_sc.png','https://apps.finance-portal.example/mbapp/images/promo2_tc.png','https://apps.finance-portal.example/mbapp/images/banner2_en.png','https://apps.finance-portal.example/mbapp/images/banner2_sc.png','https://apps.finance-portal.example/mbapp/images/banner2_tc.png','Until 30 Jun 2027','至2027年6月30日','至2027年6月30日',2),
(3,'Mortgage Cash Rebate','按揭现金回赠','按揭現金回贈','https://apps.finance-portal.example/mbapp/images/promo3_en.png','https://apps.finance-portal.example/mbapp/images/promo3_sc.png','https://apps.finance-portal.example/mbapp/images/promo3_tc.png','https://apps.finance-portal.example/mbapp/images/banner3_en.png','https://apps.finance-portal.example/mbapp/images/banner3_sc.png','https://apps.finance-portal.example/mbapp/images/banner3_tc.png','Until 31 Mar 2027','至2027年3月31日','至2027年3月31日',3);

-- Detail, subtitle, term and apply rows share these column sets:
--   detail:   id, <parent>, promotion_id, instruction_*, banner_*, button (Apply/Enquiry/Off), remarks_*, order_seq
--   subtitle: id, <parent>, name_*, point_*, name_text_*, order_seq
--   term:     id, <parent>, name_*, html_* (link of the page shown), order_seq
--   apply:    id, <parent>, type (Tel/SMS/Branches/Online application/Make an appointment), title_*, description_*, order_seq
CREATE TABLE promotion_detail(id INTEGER PRIMARY KEY, promotion_id INTEGER, instruction_en TEXT, instruction_tc TEXT, instruction_sc TEXT,
 banner_en TEXT, banner_sc TEXT, banner_tc TEXT, button TEXT, remarks_en TEXT, remarks_tc TEXT, remarks_sc TEXT, order_seq INTEGER);
INSERT INTO promotion_detail VALUES
(1,1,'<p>Earn triple points on overseas spending.</p>','<p>海外簽賬賺取三倍積分。</p>','<p>海外签账赚取三倍积分。</p>','https://apps.finance-portal.example/mbapp/images/pd1_en.png','https://apps.finance-portal.example/mbapp/images/pd1_sc.png','https://apps.finance-portal.example/mbapp/images/pd1_tc.png','Apply','Terms apply.','受條款約束。','受条款约束。',1),
(2,2,'<p>Up to 15% off at partner restaurants.</p>','<p>合作餐廳低至85折。</p>','<p>合作餐厅低至85折。</p>','https://apps.finance-portal.example/mbapp/images/pd2_en.png','https://apps.finance-portal.example/mbapp/images/pd2_sc.png','https://apps.finance-portal.example/mbapp/images/pd2_tc.png','Enquiry','Terms apply.','受條款約束。','受条款约束。',1),
(3,3,'<p>Cash rebate of up to 1% of the loan.</p>','<p>高達貸款額1%現金回贈。</p>','<p>高达贷款额1%现金回赠。</p>','https://apps.finance-portal.example/mbapp/images/pd3_en.png','https://apps.finance-portal.example/mbapp/images/pd3_sc.png','https://apps.finance-portal.example/mbapp/images/pd3_tc.png','Apply','Terms apply.','受條款約束。','受条款约束。',1);

CREATE TABLE promotion_subtitle(id INTEGER PRIMARY KEY, promotionDetail_id INTEGER, name_en TEXT, name_tc TEXT, name_sc TEXT,
 point_en TEXT, point_tc TEXT, point_sc TEXT, name_text_en TEXT, name_text_tc TEXT, name_text_sc TEXT, order_seq INTEGER);
INSERT INTO promotion_subtitle VALUES
(1,1,'Who can join','參加資格','参加资格','<p>All cardholders.</p>','<p>所有持卡人。</p>','<p>所有持卡人。</p>','Who can join','參加資格','参加资格',1),
(2,1,'How to earn','賺取方法','赚取方法','<p>Spend abroad with your card.</p>','<p>於海外以信用卡簽賬。</p>','<p>于海外以信用卡签账。</p>','How to earn','賺取方法','赚取方法',2),
(3,2,'Partner restaurants','合作餐廳','合作餐厅','<p>Over 100 restaurants.</p>','<p>超過100間餐廳。</p>','<p>超过100间餐厅。</p>','Partner restaurants','合作餐廳','合作餐厅',1),
(4,2,'How to enjoy','享用方法','享用方法','<p>Pay with your card.</p>','<p>以信用卡付款。</p>','<p>以信用卡付款。</p>','How to enjoy','享用方法','享用方法',2),
(5,3,'Eligibility','申請資格','申请资格','<p>New mortgage customers.</p>','<p>新按揭客戶。</p>','<p>新按揭客户。</p>','Eligibility','申請資格','申请资格',1),
(6,3,'Rebate','回贈','回赠','<p>Paid after drawdown.</p>','<p>提款後支付。</p>','<p>提款后支付。</p>','Rebate','回贈','回赠',2);

CREATE TABLE promotion_term(id INTEGER PRIMARY KEY, promotionDetail_id INTEGER, name_en TEXT, name_tc TEXT, name_sc TEXT,
 html_en TEXT, html_tc TEXT, html_sc TEXT, order_seq INTEGER);
INSERT INTO promotion_term VALUES
(1,1,'Terms and conditions','條款及細則','条款及细则','https://apps.finance-portal.example/mbapp/terms/promotion_term_1_en.html','https://apps.finance-portal.example/mbapp/terms/promotion_term_1_tc.html','https://apps.finance-portal.example/mbapp/terms/promotion_term_1_sc.html',1),
(2,1,'Important notes','重要事項','重要事项','https://apps.finance-portal.example/mbapp/terms/promotion_term_2_en.html','https://apps.finance-portal.example/mbapp/terms/promotion_term_2_tc.html','https://apps.finance-portal.example/mbapp/terms/promotion_term_2_sc.html',2),
(3,2,'Terms and conditions','條款及細則','条款及细则','https://apps.finance-portal.example/mbapp/terms/promotion_term_3_en.html','https://apps.finance-portal.example/mbapp/terms/promotion_term_3_tc.html','https://apps.finance-portal.example/mbapp/terms/promotion_term_3_sc.html',1),
(4,2,'Important notes','重要事項','重要事项','https://apps.finance-portal.example/mbapp/terms/promotion_term_4_en.html','https://apps.finance-portal.example/mbapp/terms/promotion_term_4_tc.html','https://apps.finance-portal.example/mbapp/terms/promotion_term_4_sc.html',2),
(5,3,'Terms and conditions','條款及細則','条款及细则','https://apps.finance-portal.example/mbapp/terms/promotion_term_5_en.html','https://apps.finance-portal.example/mbapp/terms/promotion_term_5_tc.html','https://apps.finance-portal.example/mbapp/terms/promotion_term_5_sc.html',1),
(6,3,'Important notes','重要事項','重要事项','https://apps.finance-portal.example/mbapp/terms/promotion_term_6_en.html','https://apps.finance-portal.example/mbapp/terms/promotion_term_6_tc.html','https://apps.finance-portal.example/mbapp/terms/promotion_term_6_sc.html',2);

CREATE TABLE promotion_apply(id INTEGER PRIMARY KEY, promotionDetail_id INTEGER, type TEXT, title_en TEXT, title_tc TEXT, title_sc TEXT,
 description_en TEXT, description_tc TEXT, description_sc TEXT, order_seq INTEGER);
INSERT INTO promotion_apply VALUES
(1,1,'Tel','2100 1000','2100 1000','2100 1000','Card hotline','信用卡熱線','信用卡热线',1),
(2,1,'Online application','https://apps.finance-portal.example/mbapp/apply/card.html','https://apps.finance-portal.example/mbapp/apply/card.html','https://apps.finance-portal.example/mbapp/apply/card.html','Apply online','網上申請','网上申请',2),
(3,2,'Tel','2100 1000','2100 1000','2100 1000','Card hotline','信用卡熱線','信用卡热线',1),
(4,2,'SMS','61000000','61000000','61000000','Send DINE','發送 DINE','发送 DINE',2),
(5,3,'Branches','ACME branches','ACME分行','ACME分行','Visit any branch','親臨任何分行','亲临任何分行',1),
(6,3,'Make an appointment','https://apps.finance-portal.example/mbapp/mortgage/appointment.html','https://apps.finance-portal.example/mbapp/mortgage/appointment.html','https://apps.finance-portal.example/mbapp/mortgage/appointment.html','Book a specialist','預約專員','预约专员',2);

CREATE TABLE personal_loan(id INTEGER PRIMARY KEY, promotion_id INTEGER, name_en TEXT, name_sc TEXT, name_tc TEXT,
 banner_en TEXT, banner_sc TEXT, banner_tc TEXT, button TEXT, name_text_en TEXT, name_text_sc TEXT, name_text_tc TEXT, order_seq INTEGER);
INSERT INTO personal_loan VALUES
(1,1,'Instalment Loan','分期贷款','分期貸款','https://apps.finance-portal.example/mbapp/images/pl1_en.png','https://apps.finance-portal.example/mbapp/images/pl1_sc.png','https://apps.finance-portal.example/mbapp/images/pl1_tc.png','Apply','Personal Installment Loan','分期贷款','分期貸款',1),
(2,2,'Revolving Loan','循环贷款','循環貸款','https://apps.finance-portal.example/mbapp/images/pl2_en.png','https://apps.finance-portal.example/mbapp/images/pl2_sc.png','https://apps.finance-portal.example/mbapp/images/pl2_tc.png','Enquiry','Revolving Loan','循环贷款','循環貸款',2);

CREATE TABLE pl_introduction(id INTEGER PRIMARY KEY, personalLoan_id INTEGER, instruction_en TEXT, instruction_tc TEXT, instruction_sc TEXT,
 remarks_en TEXT, remarks_tc TEXT, remarks_sc TEXT);
INSERT INTO pl_introduction VALUES
(1,1,'<p>Fixed monthly repayments up to 60 months.</p>','<p>定額每月還款，長達60個月。</p>','<p>定额每月还款，长达60个月。</p>','Subject to approval.','須經審批。','须经审批。'),
(2,2,'<p>A credit line you can reuse.</p>','<p>可循環使用的信貸額。</p>','<p>可循环使用的信贷额。</p>','Subject to approval.','須經審批。','须经审批。');

CREATE TABLE pl_introduction_subtitle(id INTEGER PRIMARY KEY, plIntroduction_id INTEGER, name_en TEXT, name_tc TEXT, name_sc TEXT,
 point_en TEXT, point_tc TEXT, point_sc TEXT, name_text_en TEXT, name_text_tc TEXT, name_text_sc TEXT, order_seq INTEGER);
INSERT INTO pl_introduction_subtitle VALUES
(1,1,'Loan amount','貸款額','贷款额','<p>Up to 12 times salary.</p>','<p>高達月薪12倍。</p>','<p>高达月薪12倍。</p>','Loan amount','貸款額','贷款额',1),
(2,1,'Tenor','還款期','还款期','<p>6 to 60 months.</p>','<p>6至60個月。</p>','<p>6至60个月。</p>','Tenor','還款期','还款期',2),
(3,2,'Credit line','信貸額','信贷额','<p>Up to 8 times salary.</p>','<p>高達月薪8倍。</p>','<p>高达月薪8倍。</p>','Credit line','信貸額','信贷额',1),
(4,2,'Repayment','還款','还款','<p>Minimum 3% a month.</p>','<p>每月最低3%。</p>','<p>每月最低3%。</p>','Repayment','還款','还款',2);

CREATE TABLE pl_introduction_term(id INTEGER PRIMARY KEY, plIntroduction_id INTEGER, name_en TEXT, name_tc TEXT, name_sc TEXT,
 html_en TEXT, html_tc TEXT, html_sc TEXT, order_seq INTEGER);
INSERT INTO pl_introduction_term VALUES
(1,1,'Terms and conditions','條款及細則','条款及细则','https://apps.finance-portal.example/mbapp/terms/pl_introduction_term_1_en.html','https://apps.finance-portal.example/mbapp/terms/pl_introduction_term_1_tc.html','https://apps.finance-portal.example/mbapp/terms/pl_introduction_term_1_sc.html',1),
(2,1,'Fees','費用','费用','https://apps.finance-portal.example/mbapp/terms/pl_introduction_term_2_en.html','https://apps.finance-portal.example/mbapp/terms/pl_introduction_term_2_tc.html','https://apps.finance-portal.example/mbapp/terms/pl_introduction_term_2_sc.html',2),
(3,2,'Terms and conditions','條款及細則','条款及细则','https://apps.finance-portal.example/mbapp/terms/pl_introduction_term_3_en.html','https://apps.finance-portal.example/mbapp/terms/pl_introduction_term_3_tc.html','https://apps.finance-portal.example/mbapp/terms/pl_introduction_term_3_sc.html',1),
(4,2,'Fees','費用','费用','https://apps.finance-portal.example/mbapp/terms/pl_introduction_term_4_en.html','https://apps.finance-portal.example/mbapp/terms/pl_introduction_term_4_tc.html','https://apps.finance-portal.example/mbapp/terms/pl_introduction_term_4_sc.html',2);

CREATE TABLE pl_feature(id INTEGER PRIMARY KEY, personalLoan_id INTEGER, instruction_en TEXT, instruction_tc TEXT, instruction_sc TEXT,
 remarks_en TEXT, remarks_tc TEXT, remarks_sc TEXT);
INSERT INTO pl_feature VALUES
(1,1,'<p>Fast approval.</p>','<p>快速審批。</p>','<p>快速审批。</p>','','',''),
(2,2,'<p>Draw any time.</p>','<p>隨時提取。</p>','<p>随时提取。</p>','','','');

CREATE TABLE pl_feature_subtitle(id INTEGER PRIMARY KEY, plFeature_id INTEGER, name_en TEXT, name_tc TEXT, name_sc TEXT,
 point_en TEXT, point_tc TEXT, point_sc TEXT, name_text_en TEXT, name_text_tc TEXT, name_text_sc TEXT, order_seq INTEGER);
INSERT INTO pl_feature_subtitle VALUES
(1,1,'Quick cash','快速現金','快速现金','<p>Cash within 1 day.</p>','<p>1日內到賬。</p>','<p>1日内到账。</p>','Quick cash','快速現金','快速现金',1),
(2,1,'Low rate','低利率','低利率','<p>Competitive rates.</p>','<p>具競爭力利率。</p>','<p>具竞争力利率。</p>','Low rate','低利率','低利率',2),
(3,2,'Flexible','靈活','灵活','<p>Repay early at no cost.</p>','<p>提早還款免收費。</p>','<p>提早还款免收费。</p>','Flexible','靈活','灵活',1),
(4,2,'Reusable','循環使用','循环使用','<p>Credit restored on repayment.</p>','<p>還款後恢復信貸額。</p>','<p>还款后恢复信贷额。</p>','Reusable','循環使用','循环使用',2);

CREATE TABLE pl_feature_term(id INTEGER PRIMARY KEY, plFeature_id INTEGER, name_en TEXT, name_tc TEXT, name_sc TEXT,
 html_en TEXT, html_tc TEXT, html_sc TEXT, order_seq INTEGER);
INSERT INTO pl_feature_term VALUES
(1,1,'Notes','注意事項','注意事项','https://apps.finance-portal.example/mbapp/terms/pl_feature_term_1_en.html','https://apps.finance-portal.example/mbapp/terms/pl_feature_term_1_tc.html','https://apps.finance-portal.example/mbapp/terms/pl_feature_term_1_sc.html',1),
(2,1,'Example','例子','例子','https://apps.finance-portal.example/mbapp/terms/pl_feature_term_2_en.html','https://apps.finance-portal.example/mbapp/terms/pl_feature_term_2_tc.html','https://apps.finance-portal.example/mbapp/terms/pl_feature_term_2_sc.html',2),
(3,2,'Notes','注意事項','注意事项','https://apps.finance-portal.example/mbapp/terms/pl_feature_term_3_en.html','https://apps.finance-portal.example/mbapp/terms/pl_feature_term_3_tc.html','https://apps.finance-portal.example/mbapp/terms/pl_feature_term_3_sc.html',1),
(4,2,'Example','例子','例子','https://apps.finance-portal.example/mbapp/terms/pl_feature_term_4_en.html','https://apps.finance-portal.example/mbapp/terms/pl_feature_term_4_tc.html','https://apps.finance-portal.example/mbapp/terms/pl_feature_term_4_sc.html',2);

CREATE TABLE pl_apply(id INTEGER PRIMARY KEY, personalLoan_id INTEGER, type TEXT, title_en TEXT, title_tc TEXT, title_sc TEXT,
 description_en TEXT, description_tc TEXT, description_sc TEXT, order_seq INTEGER);
INSERT INTO pl_apply VALUES
(1,1,'Tel','2100 2000','2100 2000','2100 2000','Loan hotline','貸款熱線','贷款热线',1),
(2,1,'Online application','https://apps.finance-portal.example/mbapp/apply/loan.html','https://apps.finance-portal.example/mbapp/apply/loan.html','https://apps.finance-portal.example/mbapp/apply/loan.html','Apply online','網上申請','网上申请',2),
(3,2,'Tel','2100 2000','2100 2000','2100 2000','Loan hotline','貸款熱線','贷款热线',1),
(4,2,'Branches','ACME branches','ACME分行','ACME分行','Visit any branch','親臨任何分行','亲临任何分行',2);

CREATE TABLE information(id INTEGER PRIMARY KEY, name_en TEXT, name_tc TEXT, name_sc TEXT, remark_en TEXT, remark_tc TEXT, remark_sc TEXT,
 html_en TEXT, html_tc TEXT, html_sc TEXT, name_text_en TEXT, name_text_tc TEXT, name_text_sc TEXT, order_seq INTEGER);
-- a notice shows its remark (html text) when it has one, else the page at its html link
INSERT INTO information VALUES
(1,'Holiday service hours','假期服務時間','假期服务时间','<p>Branches close on 1 Jan.</p>','<p>1月1日分行暫停營業。</p>','<p>1月1日分行暂停营业。</p>','https://apps.finance-portal.example/mbapp/notices/notice_1_en.html','https://apps.finance-portal.example/mbapp/notices/notice_1_tc.html','https://apps.finance-portal.example/mbapp/notices/notice_1_sc.html','Holiday service hours','假期服務時間','假期服务时间',1),
(2,'Beware of fraud calls','提防詐騙電話','提防诈骗电话','<p>We never ask for your PIN.</p>','<p>本行絕不會索取您的密碼。</p>','<p>本行绝不会索取您的密码。</p>','https://apps.finance-portal.example/mbapp/notices/notice_2_en.html','https://apps.finance-portal.example/mbapp/notices/notice_2_tc.html','https://apps.finance-portal.example/mbapp/notices/notice_2_sc.html','Beware of fraud calls','提防詐騙電話','提防诈骗电话',2),
(3,'System maintenance','系統維護','系统维护','','','','https://apps.finance-portal.example/mbapp/notices/notice_3_en.html','https://apps.finance-portal.example/mbapp/notices/notice_3_tc.html','https://apps.finance-portal.example/mbapp/notices/notice_3_sc.html','System maintenance','系統維護','系统维护',3);

CREATE TABLE cc_product(id INTEGER PRIMARY KEY, name_en TEXT, name_sc TEXT, name_tc TEXT, image_en TEXT, image_sc TEXT, image_tc TEXT,
 name_text_en TEXT, name_text_sc TEXT, name_text_tc TEXT, order_seq INTEGER);
INSERT INTO cc_product VALUES
(1,'Platinum Card','白金卡','白金卡','https://apps.finance-portal.example/mbapp/images/card1_en.png','https://apps.finance-portal.example/mbapp/images/card1_sc.png','https://apps.finance-portal.example/mbapp/images/card1_tc.png','Platinum Card','白金卡','白金卡',1),
(2,'Travel Card','旅游卡','旅遊卡','https://apps.finance-portal.example/mbapp/images/card2_en.png','https://apps.finance-portal.example/mbapp/images/card2_sc.png','https://apps.finance-portal.example/mbapp/images/card2_tc.png','Travel Card','旅游卡','旅遊卡',2);

CREATE TABLE cc_product_detail(id INTEGER PRIMARY KEY, ccProduct_id INTEGER, promotion_id INTEGER, instruction_en TEXT, instruction_tc TEXT, instruction_sc TEXT,
 banner_en TEXT, banner_sc TEXT, banner_tc TEXT, button TEXT, remarks_en TEXT, remarks_tc TEXT, remarks_sc TEXT, order_seq INTEGER);
INSERT INTO cc_product_detail VALUES
(1,1,1,'<p>Rewards on every purchase.</p>','<p>每次簽賬均有獎賞。</p>','<p>每次签账均有奖赏。</p>','https://apps.finance-portal.example/mbapp/images/cd1_en.png','https://apps.finance-portal.example/mbapp/images/cd1_sc.png','https://apps.finance-portal.example/mbapp/images/cd1_tc.png','Apply','Annual fee waived for the first year.','首年免年費。','首年免年费。',1),
(2,2,2,'<p>No fee on foreign currency spending.</p>','<p>外幣簽賬免手續費。</p>','<p>外币签账免手续费。</p>','https://apps.finance-portal.example/mbapp/images/cd2_en.png','https://apps.finance-portal.example/mbapp/images/cd2_sc.png','https://apps.finance-portal.example/mbapp/images/cd2_tc.png','Apply','Annual fee waived for the first year.','首年免年費。','首年免年费。',1);

CREATE TABLE cc_product_detail_subtitle(id INTEGER PRIMARY KEY, ccProductDetail_id INTEGER, name_en TEXT, name_tc TEXT, name_sc TEXT,
 point_en TEXT, point_tc TEXT, point_sc TEXT, name_text_en TEXT, name_text_tc TEXT, name_text_sc TEXT, order_seq INTEGER);
INSERT INTO cc_product_detail_subtitle VALUES
(1,1,'Points','積分','积分','<p>1 point per HKD 1.</p>','<p>每港幣1元賺1分。</p>','<p>每港币1元赚1分。</p>','Points','積分','积分',1),
(2,1,'Lounge access','貴賓室','贵宾室','<p>Free airport lounge visits.</p>','<p>免費使用機場貴賓室。</p>','<p>免费使用机场贵宾室。</p>','Lounge access','貴賓室','贵宾室',2),
(3,2,'Miles','飛行里數','飞行里数','<p>HKD 6 per mile.</p>','<p>每港幣6元兌1里。</p>','<p>每港币6元兑1里。</p>','Miles','飛行里數','飞行里数',1),
(4,2,'Insurance','保險','保险','<p>Free travel insurance.</p>','<p>免費旅遊保險。</p>','<p>免费旅游保险。</p>','Insurance','保險','保险',2);

CREATE TABLE cc_product_detail_term(id INTEGER PRIMARY KEY, ccProductDetail_id INTEGER, name_en TEXT, name_tc TEXT, name_sc TEXT,
 html_en TEXT, html_tc TEXT, html_sc TEXT, order_seq INTEGER);
INSERT INTO cc_product_detail_term VALUES
(1,1,'Fees','費用','费用','https://apps.finance-portal.example/mbapp/terms/cc_product_detail_term_1_en.html','https://apps.finance-portal.example/mbapp/terms/cc_product_detail_term_1_tc.html','https://apps.finance-portal.example/mbapp/terms/cc_product_detail_term_1_sc.html',1),
(2,1,'Terms and conditions','條款及細則','条款及细则','https://apps.finance-portal.example/mbapp/terms/cc_product_detail_term_2_en.html','https://apps.finance-portal.example/mbapp/terms/cc_product_detail_term_2_tc.html','https://apps.finance-portal.example/mbapp/terms/cc_product_detail_term_2_sc.html',2),
(3,2,'Fees','費用','费用','https://apps.finance-portal.example/mbapp/terms/cc_product_detail_term_3_en.html','https://apps.finance-portal.example/mbapp/terms/cc_product_detail_term_3_tc.html','https://apps.finance-portal.example/mbapp/terms/cc_product_detail_term_3_sc.html',1),
(4,2,'Terms and conditions','條款及細則','条款及细则','https://apps.finance-portal.example/mbapp/terms/cc_product_detail_term_4_en.html','https://apps.finance-portal.example/mbapp/terms/cc_product_detail_term_4_tc.html','https://apps.finance-portal.example/mbapp/terms/cc_product_detail_term_4_sc.html',2);

CREATE TABLE cc_product_detail_apply(id INTEGER PRIMARY KEY, ccProductDetail_id INTEGER, type TEXT, title_en TEXT, title_tc TEXT, title_sc TEXT,
 description_en TEXT, description_tc TEXT, description_sc TEXT, order_seq INTEGER);
INSERT INTO cc_product_detail_apply VALUES
(1,1,'Tel','2100 1000','2100 1000','2100 1000','Card hotline','信用卡熱線','信用卡热线',1),
(2,1,'Online application','https://apps.finance-portal.example/mbapp/apply/card.html','https://apps.finance-portal.example/mbapp/apply/card.html','https://apps.finance-portal.example/mbapp/apply/card.html','Apply online','網上申請','网上申请',2),
(3,2,'Tel','2100 1000','2100 1000','2100 1000','Card hotline','信用卡熱線','信用卡热线',1),
(4,2,'SMS','61000000','61000000','61000000','Send CARD','發送 CARD','发送 CARD',2);

CREATE TABLE cc_service(id INTEGER PRIMARY KEY, name_en TEXT, name_tc TEXT, name_sc TEXT, banner_en TEXT, banner_sc TEXT, banner_tc TEXT,
 name_text_en TEXT, name_text_sc TEXT, name_text_tc TEXT, order_seq INTEGER);
INSERT INTO cc_service VALUES
(1,'Instalment Plan','分期計劃','分期计划','https://apps.finance-portal.example/mbapp/images/cs1_en.png','https://apps.finance-portal.example/mbapp/images/cs1_sc.png','https://apps.finance-portal.example/mbapp/images/cs1_tc.png','Instalment Plan','分期计划','分期計劃',1),
(2,'Cash Advance','現金透支','现金透支','https://apps.finance-portal.example/mbapp/images/cs2_en.png','https://apps.finance-portal.example/mbapp/images/cs2_sc.png','https://apps.finance-portal.example/mbapp/images/cs2_tc.png','Cash Advance','现金透支','現金透支',2);

CREATE TABLE cc_service_detail(id INTEGER PRIMARY KEY, ccService_id INTEGER, promotion_id INTEGER, instruction_en TEXT, instruction_tc TEXT, instruction_sc TEXT,
 banner_en TEXT, banner_sc TEXT, banner_tc TEXT, button TEXT, remarks_en TEXT, remarks_tc TEXT, remarks_sc TEXT, order_seq INTEGER);
INSERT INTO cc_service_detail VALUES
(1,1,1,'<p>Split big purchases into monthly payments.</p>','<p>大額簽賬分期付款。</p>','<p>大额签账分期付款。</p>','https://apps.finance-portal.example/mbapp/images/sd1_en.png','https://apps.finance-portal.example/mbapp/images/sd1_sc.png','https://apps.finance-portal.example/mbapp/images/sd1_tc.png','Apply','Handling fee may apply.','或須繳付手續費。','或须缴付手续费。',1),
(2,2,2,'<p>Withdraw cash at any ATM.</p>','<p>於任何自動櫃員機提取現金。</p>','<p>于任何自动柜员机提取现金。</p>','https://apps.finance-portal.example/mbapp/images/sd2_en.png','https://apps.finance-portal.example/mbapp/images/sd2_sc.png','https://apps.finance-portal.example/mbapp/images/sd2_tc.png','Enquiry','Interest charged from the day of withdrawal.','由提款日起計息。','由提款日起计息。',1);

CREATE TABLE cc_service_detail_subtitle(id INTEGER PRIMARY KEY, ccServiceDetail_id INTEGER, name_en TEXT, name_tc TEXT, name_sc TEXT,
 point_en TEXT, point_tc TEXT, point_sc TEXT, name_text_en TEXT, name_text_tc TEXT, name_text_sc TEXT, order_seq INTEGER);
INSERT INTO cc_service_detail_subtitle VALUES
(1,1,'Tenor','還款期','还款期','<p>3 to 24 months.</p>','<p>3至24個月。</p>','<p>3至24个月。</p>','Tenor','還款期','还款期',1),
(2,1,'Minimum amount','最低金額','最低金额','<p>HKD 1,000.</p>','<p>港幣1,000。</p>','<p>港币1,000。</p>','Minimum amount','最低金額','最低金额',2),
(3,2,'Limit','限額','限额','<p>Up to 50% of credit limit.</p>','<p>高達信用額50%。</p>','<p>高达信用额50%。</p>','Limit','限額','限额',1),
(4,2,'Where','地點','地点','<p>Any ATM worldwide.</p>','<p>全球任何自動櫃員機。</p>','<p>全球任何自动柜员机。</p>','Where','地點','地点',2);

CREATE TABLE cc_service_detail_term(id INTEGER PRIMARY KEY, ccServiceDetail_id INTEGER, name_en TEXT, name_tc TEXT, name_sc TEXT,
 html_en TEXT, html_tc TEXT, html_sc TEXT, order_seq INTEGER);
INSERT INTO cc_service_detail_term VALUES
(1,1,'Fees','費用','费用','https://apps.finance-portal.example/mbapp/terms/cc_service_detail_term_1_en.html','https://apps.finance-portal.example/mbapp/terms/cc_service_detail_term_1_tc.html','https://apps.finance-portal.example/mbapp/terms/cc_service_detail_term_1_sc.html',1),
(2,1,'Terms and conditions','條款及細則','条款及细则','https://apps.finance-portal.example/mbapp/terms/cc_service_detail_term_2_en.html','https://apps.finance-portal.example/mbapp/terms/cc_service_detail_term_2_tc.html','https://apps.finance-portal.example/mbapp/terms/cc_service_detail_term_2_sc.html',2),
(3,2,'Fees','費用','费用','https://apps.finance-portal.example/mbapp/terms/cc_service_detail_term_3_en.html','https://apps.finance-portal.example/mbapp/terms/cc_service_detail_term_3_tc.html','https://apps.finance-portal.example/mbapp/terms/cc_service_detail_term_3_sc.html',1),
(4,2,'Terms and conditions','條款及細則','条款及细则','https://apps.finance-portal.example/mbapp/terms/cc_service_detail_term_4_en.html','https://apps.finance-portal.example/mbapp/terms/cc_service_detail_term_4_tc.html','https://apps.finance-portal.example/mbapp/terms/cc_service_detail_term_4_sc.html',2);

CREATE TABLE cc_service_detail_apply(id INTEGER PRIMARY KEY, ccServiceDetail_id INTEGER, type TEXT, title_en TEXT, title_tc TEXT, title_sc TEXT,
 description_en TEXT, description_tc TEXT, description_sc TEXT, order_seq INTEGER);
INSERT INTO cc_service_detail_apply VALUES
(1,1,'Tel','2100 1000','2100 1000','2100 1000','Card hotline','信用卡熱線','信用卡热线',1),
(2,1,'SMS','61000000','61000000','61000000','Send PLAN','發送 PLAN','发送 PLAN',2),
(3,2,'Tel','2100 1000','2100 1000','2100 1000','Card hotline','信用卡熱線','信用卡热线',1),
(4,2,'Branches','ACME branches','ACME分行','ACME分行','Visit any branch','親臨任何分行','亲临任何分行',2);

CREATE TABLE cc_rewards_subtitle(id INTEGER PRIMARY KEY, name_en TEXT, name_tc TEXT, name_sc TEXT, point_en TEXT, point_tc TEXT, point_sc TEXT,
 name_text_en TEXT, name_text_tc TEXT, name_text_sc TEXT, order_seq INTEGER);
INSERT INTO cc_rewards_subtitle VALUES
(1,'Gift redemption','禮品換領','礼品换领','<p>Redeem points for gifts.</p>','<p>以積分換領禮品。</p>','<p>以积分换领礼品。</p>','Gift redemption','禮品換領','礼品换领',1),
(2,'Cash rebate','現金回贈','现金回赠','<p>Turn points into cash.</p>','<p>積分兌換現金。</p>','<p>积分兑换现金。</p>','Cash rebate','現金回贈','现金回赠',2);

CREATE TABLE cc_rewards_subtitle_term(id INTEGER PRIMARY KEY, ccServiceDetailSubtitle_id INTEGER, name_en TEXT, name_tc TEXT, name_sc TEXT,
 html_en TEXT, html_tc TEXT, html_sc TEXT, order_seq INTEGER);
INSERT INTO cc_rewards_subtitle_term VALUES
(1,1,'How to redeem','換領方法','换领方法','https://apps.finance-portal.example/mbapp/terms/cc_rewards_subtitle_term_1_en.html','https://apps.finance-portal.example/mbapp/terms/cc_rewards_subtitle_term_1_tc.html','https://apps.finance-portal.example/mbapp/terms/cc_rewards_subtitle_term_1_sc.html',1),
(2,1,'Terms','條款','条款','https://apps.finance-portal.example/mbapp/terms/cc_rewards_subtitle_term_2_en.html','https://apps.finance-portal.example/mbapp/terms/cc_rewards_subtitle_term_2_tc.html','https://apps.finance-portal.example/mbapp/terms/cc_rewards_subtitle_term_2_sc.html',2),
(3,2,'How to redeem','換領方法','换领方法','https://apps.finance-portal.example/mbapp/terms/cc_rewards_subtitle_term_3_en.html','https://apps.finance-portal.example/mbapp/terms/cc_rewards_subtitle_term_3_tc.html','https://apps.finance-portal.example/mbapp/terms/cc_rewards_subtitle_term_3_sc.html',1),
(4,2,'Terms','條款','条款','https://apps.finance-portal.example/mbapp/terms/cc_rewards_subtitle_term_4_en.html','https://apps.finance-portal.example/mbapp/terms/cc_rewards_subtitle_term_4_tc.html','https://apps.finance-portal.example/mbapp/terms/cc_rewards_subtitle_term_4_sc.html',2);

CREATE TABLE ccy(id INTEGER PRIMARY KEY, ccy_code TEXT, name_en TEXT, name_tc TEXT, name_sc TEXT, image_en TEXT, image_sc TEXT, image_tc TEXT, order_seq INTEGER);
INSERT INTO ccy VALUES
(1,'HKD','Hong Kong Dollar','港元','港元','https://apps.finance-portal.example/mbapp/images/ccy_hkd.png','https://apps.finance-portal.example/mbapp/images/ccy_hkd.png','https://apps.finance-portal.example/mbapp/images/ccy_hkd.png',1),
(2,'USD','US Dollar','美元','美元','https://apps.finance-portal.example/mbapp/images/ccy_usd.png','https://apps.finance-portal.example/mbapp/images/ccy_usd.png','https://apps.finance-portal.example/mbapp/images/ccy_usd.png',2),
(3,'CNY','Renminbi','人民幣','人民币','https://apps.finance-portal.example/mbapp/images/ccy_cny.png','https://apps.finance-portal.example/mbapp/images/ccy_cny.png','https://apps.finance-portal.example/mbapp/images/ccy_cny.png',3),
(4,'EUR','Euro','歐元','欧元','https://apps.finance-portal.example/mbapp/images/ccy_eur.png','https://apps.finance-portal.example/mbapp/images/ccy_eur.png','https://apps.finance-portal.example/mbapp/images/ccy_eur.png',4),
(5,'GBP','British Pound','英鎊','英镑','https://apps.finance-portal.example/mbapp/images/ccy_gbp.png','https://apps.finance-portal.example/mbapp/images/ccy_gbp.png','https://apps.finance-portal.example/mbapp/images/ccy_gbp.png',5),
(6,'JPY','Japanese Yen','日圓','日元','https://apps.finance-portal.example/mbapp/images/ccy_jpy.png','https://apps.finance-portal.example/mbapp/images/ccy_jpy.png','https://apps.finance-portal.example/mbapp/images/ccy_jpy.png',6),
(7,'AUD','Australian Dollar','澳元','澳元','https://apps.finance-portal.example/mbapp/images/ccy_aud.png','https://apps.finance-portal.example/mbapp/images/ccy_aud.png','https://apps.finance-portal.example/mbapp/images/ccy_aud.png',7),
(8,'CAD','Canadian Dollar','加元','加元','https://apps.finance-portal.example/mbapp/images/ccy_cad.png','https://apps.finance-portal.example/mbapp/images/ccy_cad.png','https://apps.finance-portal.example/mbapp/images/ccy_cad.png',8),
(9,'NZD','New Zealand Dollar','紐元','纽元','https://apps.finance-portal.example/mbapp/images/ccy_nzd.png','https://apps.finance-portal.example/mbapp/images/ccy_nzd.png','https://apps.finance-portal.example/mbapp/images/ccy_nzd.png',9),
(10,'SGD','Singapore Dollar','新加坡元','新加坡元','https://apps.finance-portal.example/mbapp/images/ccy_sgd.png','https://apps.finance-portal.example/mbapp/images/ccy_sgd.png','https://apps.finance-portal.example/mbapp/images/ccy_sgd.png',10),
(11,'CHF','Swiss Franc','瑞士法郎','瑞士法郎','https://apps.finance-portal.example/mbapp/images/ccy_chf.png','https://apps.finance-portal.example/mbapp/images/ccy_chf.png','https://apps.finance-portal.example/mbapp/images/ccy_chf.png',11),
(12,'NOK','Norwegian Krone','挪威克朗','挪威克朗','https://apps.finance-portal.example/mbapp/images/ccy_nok.png','https://apps.finance-portal.example/mbapp/images/ccy_nok.png','https://apps.finance-portal.example/mbapp/images/ccy_nok.png',12);

-- type 0 time deposit, 1 savings, 2 now account, 3 prime rate
CREATE TABLE rate_ccy(type INTEGER, ccy_id INTEGER);
INSERT INTO rate_ccy VALUES (0,1),(0,2),(0,3),(0,4),(0,5),(0,7),(1,1),(1,2),(1,3),(1,6),(2,1),(2,2),(3,1);

CREATE TABLE interest_rate(ccy_id INTEGER, label1_en TEXT, label1_tc TEXT, label1_sc TEXT, label2_en TEXT, label2_tc TEXT, label2_sc TEXT,
 label3_en TEXT, label3_tc TEXT, label3_sc TEXT, label4_en TEXT, label4_tc TEXT, label4_sc TEXT, label5_en TEXT, label5_tc TEXT, label5_sc TEXT,
 value1 TEXT, value2 TEXT, value3 TEXT, value4 TEXT, value5 TEXT);
INSERT INTO interest_rate VALUES
(1,'Below 10,000','10,000以下','10,000以下','10,000 or above','10,000或以上','10,000或以上','Prime rate','最優惠利率','最优惠利率','','','','','','','0.001','0.01','5.25','',''),
(2,'Below 1,000','1,000以下','1,000以下','1,000 or above','1,000或以上','1,000或以上','','','','','','','','','','0.01','0.05','','','');

CREATE TABLE mortgage(id INTEGER PRIMARY KEY, name_en TEXT, name_tc TEXT, name_sc TEXT, name_text_en TEXT, name_text_sc TEXT, name_text_tc TEXT, order_seq INTEGER);
INSERT INTO mortgage VALUES
(1,'HIBOR Mortgage','HIBOR按揭','HIBOR按揭','HIBOR Mortgage','HIBOR按揭','HIBOR按揭',1),
(2,'Prime Rate Mortgage','最優惠利率按揭','最优惠利率按揭','Prime Rate Mortgage','最优惠利率按揭','最優惠利率按揭',2);

CREATE TABLE mortgage_detail(id INTEGER PRIMARY KEY, mortgage_id INTEGER, promotion_id INTEGER, instruction_en TEXT, instruction_tc TEXT, instruction_sc TEXT,
 banner_en TEXT, banner_sc TEXT, banner_tc TEXT, button TEXT, remarks_en TEXT, remarks_tc TEXT, remarks_sc TEXT, order_seq INTEGER);
INSERT INTO mortgage_detail VALUES
(1,1,3,'<p>Rate follows 1-month HIBOR with a cap.</p>','<p>利率跟隨一個月HIBOR並設上限。</p>','<p>利率跟随一个月HIBOR并设上限。</p>','https://apps.finance-portal.example/mbapp/images/md1_en.png','https://apps.finance-portal.example/mbapp/images/md1_sc.png','https://apps.finance-portal.example/mbapp/images/md1_tc.png','Apply','Subject to approval.','須經審批。','须经审批。',1),
(2,2,3,'<p>Rate follows the bank''s prime rate.</p>','<p>利率跟隨本行最優惠利率。</p>','<p>利率跟随本行最优惠利率。</p>','https://apps.finance-portal.example/mbapp/images/md2_en.png','https://apps.finance-portal.example/mbapp/images/md2_sc.png','https://apps.finance-portal.example/mbapp/images/md2_tc.png','Enquiry','Subject to approval.','須經審批。','须经审批。',1);

CREATE TABLE mortgage_detail_subtitle(id INTEGER PRIMARY KEY, mortgageDetail_id INTEGER, name_en TEXT, name_tc TEXT, name_sc TEXT,
 point_en TEXT, point_tc TEXT, point_sc TEXT, name_text_en TEXT, name_text_tc TEXT, name_text_sc TEXT, order_seq INTEGER);
INSERT INTO mortgage_detail_subtitle VALUES
(1,1,'Interest rate','利率','利率','<p>H + 1.3%, capped at P - 2%.</p>','<p>H + 1.3%，上限P - 2%。</p>','<p>H + 1.3%，上限P - 2%。</p>','Interest rate','利率','利率',1),
(2,1,'Loan-to-value','按揭成數','按揭成数','<p>Up to 90%.</p>','<p>高達九成。</p>','<p>高达九成。</p>','Loan-to-value','按揭成數','按揭成数',2),
(3,2,'Interest rate','利率','利率','<p>P - 2.75%.</p>','<p>P - 2.75%。</p>','<p>P - 2.75%。</p>','Interest rate','利率','利率',1),
(4,2,'Tenor','還款期','还款期','<p>Up to 30 years.</p>','<p>長達30年。</p>','<p>长达30年。</p>','Tenor','還款期','还款期',2);

CREATE TABLE mortgage_detail_term(id INTEGER PRIMARY KEY, mortgageDetail_id INTEGER, name_en TEXT, name_tc TEXT, name_sc TEXT,
 html_en TEXT, html_tc TEXT, html_sc TEXT, order_seq INTEGER);
INSERT INTO mortgage_detail_term VALUES
(1,1,'Terms and conditions','條款及細則','条款及细则','https://apps.finance-portal.example/mbapp/terms/mortgage_detail_term_1_en.html','https://apps.finance-portal.example/mbapp/terms/mortgage_detail_term_1_tc.html','https://apps.finance-portal.example/mbapp/terms/mortgage_detail_term_1_sc.html',1),
(2,1,'Fees','費用','费用','https://apps.finance-portal.example/mbapp/terms/mortgage_detail_term_2_en.html','https://apps.finance-portal.example/mbapp/terms/mortgage_detail_term_2_tc.html','https://apps.finance-portal.example/mbapp/terms/mortgage_detail_term_2_sc.html',2),
(3,2,'Terms and conditions','條款及細則','条款及细则','https://apps.finance-portal.example/mbapp/terms/mortgage_detail_term_3_en.html','https://apps.finance-portal.example/mbapp/terms/mortgage_detail_term_3_tc.html','https://apps.finance-portal.example/mbapp/terms/mortgage_detail_term_3_sc.html',1),
(4,2,'Fees','費用','费用','https://apps.finance-portal.example/mbapp/terms/mortgage_detail_term_4_en.html','https://apps.finance-portal.example/mbapp/terms/mortgage_detail_term_4_tc.html','https://apps.finance-portal.example/mbapp/terms/mortgage_detail_term_4_sc.html',2);

CREATE TABLE mortgage_detail_apply(id INTEGER PRIMARY KEY, mortgageDetail_id INTEGER, type TEXT, title_en TEXT, title_tc TEXT, title_sc TEXT,
 description_en TEXT, description_tc TEXT, description_sc TEXT, order_seq INTEGER);
INSERT INTO mortgage_detail_apply VALUES
(1,1,'Tel','2100 3000','2100 3000','2100 3000','Mortgage hotline','按揭熱線','按揭热线',1),
(2,1,'Make an appointment','https://apps.finance-portal.example/mbapp/mortgage/appointment.html','https://apps.finance-portal.example/mbapp/mortgage/appointment.html','https://apps.finance-portal.example/mbapp/mortgage/appointment.html','Book a specialist','預約專員','预约专员',2),
(3,2,'Tel','2100 3000','2100 3000','2100 3000','Mortgage hotline','按揭熱線','按揭热线',1),
(4,2,'Branches','ACME branches','ACME分行','ACME分行','Visit any branch','親臨任何分行','亲临任何分行',2);

CREATE TABLE contact_us(id INTEGER PRIMARY KEY, title_en TEXT, title_tc TEXT, title_sc TEXT, description_en TEXT, description_sc TEXT, description_tc TEXT,
 tel_en TEXT, tel_sc TEXT, tel_tc TEXT, order_seq INTEGER);
INSERT INTO contact_us VALUES
(1,'Customer service','客戶服務','客户服务','24-hour hotline','24小时热线','24小時熱線','2100 0000','2100 0000','2100 0000',1),
(2,'Credit card','信用卡','信用卡','Card enquiries','信用卡查询','信用卡查詢','2100 1000','2100 1000','2100 1000',2),
(3,'Mortgage','按揭','按揭','Mortgage specialists','按揭专员','按揭專員','2100 3000','2100 3000','2100 3000',3);

CREATE TABLE pre_order(id INTEGER PRIMARY KEY, type TEXT, instruction_en TEXT, instruction_tc TEXT, instruction_sc TEXT,
 description_en TEXT, description_sc TEXT, description_tc TEXT);
INSERT INTO pre_order VALUES
(1,'notesOrder','<p>Order foreign banknotes and collect them at a branch.</p>','<p>預訂外幣現鈔並於分行提取。</p>','<p>预订外币现钞并于分行提取。</p>','<p>Collect after 2 working days.</p>','<p>2个工作日后提取。</p>','<p>2個工作天後提取。</p>'),
(2,'cashiesOrder','<p>Order a cashier''s order.</p>','<p>預訂銀行本票。</p>','<p>预订银行本票。</p>','<p>Collect the next working day.</p>','<p>下一个工作日提取。</p>','<p>下一個工作天提取。</p>'),
(3,'demandDraft','<p>Order a demand draft.</p>','<p>預訂匯票。</p>','<p>预订汇票。</p>','<p>Collect after 2 working days.</p>','<p>2个工作日后提取。</p>','<p>2個工作天後提取。</p>'),
(4,'giftCheque','<p>Order a gift cheque.</p>','<p>預訂禮券。</p>','<p>预订礼券。</p>','<p>Collect the next working day.</p>','<p>下一个工作日提取。</p>','<p>下一個工作天提取。</p>');

CREATE TABLE pre_order_ccy(pre_order_id INTEGER, ccy_id INTEGER);
INSERT INTO pre_order_ccy VALUES (1,2),(1,3),(1,4),(1,5),(1,6),(2,1),(2,2),(3,2),(3,3),(3,4),(4,1),(4,3);

CREATE TABLE section_ad(id INTEGER PRIMARY KEY, section TEXT, promotion_id INTEGER, description_en TEXT, description_sc TEXT, description_tc TEXT,
 image_en TEXT, image_sc TEXT, image_tc TEXT);
INSERT INTO section_ad VALUES
(1,'menu',1,'','','','https://apps.finance-portal.example/mbapp/images/ad_menu_en.png','https://apps.finance-portal.example/mbapp/images/ad_menu_sc.png','https://apps.finance-portal.example/mbapp/images/ad_menu_tc.png'),
(2,'contactUs',2,'Talk to us about <b>dining offers</b>','查询<b>餐饮优惠</b>','查詢<b>餐飲優惠</b>','https://apps.finance-portal.example/mbapp/images/ad_contact_en.png','https://apps.finance-portal.example/mbapp/images/ad_contact_sc.png','https://apps.finance-portal.example/mbapp/images/ad_contact_tc.png'),
(3,'creditCard',1,'','','','https://apps.finance-portal.example/mbapp/images/ad_card_en.png','https://apps.finance-portal.example/mbapp/images/ad_card_sc.png','https://apps.finance-portal.example/mbapp/images/ad_card_tc.png'),
(4,'mortgage',3,'','','','https://apps.finance-portal.example/mbapp/images/ad_mortgage_en.png','https://apps.finance-portal.example/mbapp/images/ad_mortgage_sc.png','https://apps.finance-portal.example/mbapp/images/ad_mortgage_tc.png'),
(5,'personalLoan',1,'Instalment loan from <b>3.5%</b> APR','分期贷款实际年利率低至<b>3.5%</b>','分期貸款實際年利率低至<b>3.5%</b>','https://apps.finance-portal.example/mbapp/images/ad_loan_en.png','https://apps.finance-portal.example/mbapp/images/ad_loan_sc.png','https://apps.finance-portal.example/mbapp/images/ad_loan_tc.png'),
(6,'preOrder',2,'','','','https://apps.finance-portal.example/mbapp/images/ad_preorder_en.png','https://apps.finance-portal.example/mbapp/images/ad_preorder_sc.png','https://apps.finance-portal.example/mbapp/images/ad_preorder_tc.png');

COMMIT;

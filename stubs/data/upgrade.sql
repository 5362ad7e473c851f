-- The stand-in server's database = src/main/sql/citic.sql followed by this file.
-- Same version row as the bundled copy (ordinary runs download nothing); rows only the server's copy holds:
INSERT INTO information VALUES
(4,'New branch opening','新分行開業','新分行开业','<p>Our Kwun Tong branch opens next month.</p>','<p>觀塘分行下月開業。</p>','<p>观塘分行下月开业。</p>','https://apps.finance-portal.example/mbapp/notices/notice_4_en.html','https://apps.finance-portal.example/mbapp/notices/notice_4_tc.html','https://apps.finance-portal.example/mbapp/notices/notice_4_sc.html','New branch opening','新分行開業','新分行开业',4);

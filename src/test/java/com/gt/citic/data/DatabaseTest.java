/*
 * Checks the bundled database: that the first read copies it into the app's database path and that
 * names follow the current language, that a start with an older installed issue downloads and
 * installs the server's newer database, and that a download that is neither a zip nor an sqlite
 * file leaves the old data in place.
 */
package com.gt.citic.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.gt.citic.AppConfig;
import com.gt.citic.AppTestBase;
import com.gt.citic.exception.AppException;
import com.gt.citic.pojo.db.InformationVO;
import com.gt.citic.pojo.db.PromotionVO;
import com.gt.citic.tablet.activity.TabletMainActivity;
import com.gt.citic.tablet.activity.TabletStartMainActivity;
import com.gt.citic.util.DatabaseManager;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The bundled database, its copy on first read, and its replacement from the server.
 */
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class DatabaseTest extends AppTestBase {

	@Test
	public void freshStartCopiesBundledDatabaseAndReadsChosenLanguage() {
		File file = RuntimeEnvironment.getApplication().getDatabasePath("citic.sqlite");
		// The file is absent before any read, so the copy checked below comes from getPromotions.
		assertFalse(file.exists());

		List<PromotionVO> promotions = DbReader.getInstance().getPromotions();
		assertTrue(file.exists());
		assertEquals(3, promotions.size());
		// The same object returns a different name once the language changes, so the name is
		// picked on each call rather than when the row is read.
		AppConfig.Language.currentLanguage = AppConfig.Language.TranditionalChinese;
		assertEquals("旅遊獎賞", promotions.get(0).getName());
		AppConfig.Language.currentLanguage = AppConfig.Language.Chinese;
		assertEquals("旅游奖赏", promotions.get(0).getName());
		AppConfig.Language.currentLanguage = AppConfig.Language.English;
		assertEquals("Travel Rewards", promotions.get(0).getName());
	}

	@Test
	public void versionCheckAtStartDownloadsNewerDatabase() throws Exception {
		// an installed copy older than the server's
		DatabaseManager.getInstance().getDatabase().execSQL("UPDATE version SET issue = ?", new Object[] {"0"});
		// Three notices before the upgrade, four after it.
		assertEquals(3, DbReader.getInstance().getInformations().size());

		TabletStartMainActivity activity = Robolectric.buildActivity(TabletStartMainActivity.class).setup().get();
		// 2600 ms of looper time lets the start screen's posted work run; the loop then gives the
		// background download up to 300 polls of 50 ms real time to start the next activity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
		Intent next = null;
		for (int i = 0; i < 300 && next == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(activity).getNextStartedActivity();
		}
		assertNotNull(next);
		assertEquals(TabletMainActivity.class.getName(), next.getComponent().getClassName());

		assertEquals("1", DbReader.getInstance().getVersion().getIssue());
		List<InformationVO> notices = DbReader.getInstance().getInformations();
		assertEquals(4, notices.size());
		AppConfig.Language.currentLanguage = AppConfig.Language.English;
		assertEquals("New branch opening", notices.get(3).getName());
		List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The newest broadcast must be the database-updated notice.
		assertEquals("BROAD_DATABASE_UPDATED", broadcasts.get(broadcasts.size() - 1).getAction());
	}

	@Test
	public void downloadNeitherZipNorSqliteKeepsOldDatabase() {
		assertEquals(3, DbReader.getInstance().getInformations().size());
		try {
			// This address serves the version XML, which is neither format, so upgradeDatabase
			// must throw AppException and keep version 1.0.0.
			DatabaseManager.getInstance().upgradeDatabase("https://apps.finance-portal.example/mbapp/version/version.xml");
			fail();
		} catch (AppException expected) {
		}
		assertEquals(3, DbReader.getInstance().getInformations().size());
		assertEquals("1.0.0", DbReader.getInstance().getVersion().getVersion());
	}
}

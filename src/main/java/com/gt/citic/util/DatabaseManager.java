/*
 * Keeps one app-wide handle on the local SQLite database. It seeds the file from a bundled raw
 * resource when it is missing, and replaces it with a downloaded copy on upgrade. init must run
 * before getInstance, and getDatabase lazily opens and reuses the shared handle. upgradeDatabase
 * downloads to a temp file and reads its first three bytes to choose between unzipping and
 * renaming into a temp database. It then checks that database's version table, renames it over the
 * live file and reports the outcome to the registered UpdateListener. release closes the handle
 * and drops both the listener and the singleton.
 */
package com.gt.citic.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.gt.citic.R;
import com.gt.citic.data.TableNames;
import com.gt.citic.api.ApiRequest;
import com.gt.citic.exception.AppException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class DatabaseManager {
    /**
     * Both temp names are joined onto databaseDir, so downloads and the staged database sit beside
     * the live file and a rename stays within one directory.
     */
    private static final String tempDownloadName= "temp.download.file";
    private static final String tempDatabaseName= "temp.sqlite";
    private final String databaseDir;

    private SQLiteDatabase database;

    private Context context;

    /**
     * Outcome of the current upgrade, read in the finally block to choose between onSuccess and
     * onFailure.
     */
    private boolean upgraded=false;

    private UpdateListener listener;

 /**
  * Not guarded by any lock, so init and release are expected to run on one thread.
  */
 private static DatabaseManager instance=null;

    private DatabaseManager(Context context){
        this.context=context;
        // Ends with a separator so every path below is built by plain string concatenation.
        this.databaseDir=context.getDatabasePath("citic.sqlite").getParent()+File.separator;
    }

    /**
     * Only the first call's context is kept; later calls are ignored until release clears the
     * instance.
     */
    public static void init(Context context){
        if(null==instance){
            instance=new DatabaseManager(context);
        }
    }

    public static DatabaseManager getInstance(){
        if(null==instance){
            // Throws instead of creating the instance lazily, because construction needs a
            // Context.
            throw new NullPointerException("Please call init() method first!");
        }
        return instance;
    }

    public boolean databaseExists(){
        return new File(databaseDir+"citic.sqlite").exists();
    }

    public void createLocalDatabase(){
        // Log calls only; the copy below writes the same path through databaseDir.
        Log.i("SQLiteUtil", " createLocalDatabase database path >>>  "+context.getDatabasePath("citic.sqlite"));
        Log.i("SQLiteUtil", " createLocalDatabase database path 222 >>>  "+context.getDatabasePath("citic.sqlite").exists());
        // On a fresh install the databases directory may not exist yet, and the copy would fail
        // without it.
        File dir=new File(databaseDir);
        if(!dir.exists()){
            dir.mkdirs();
        }
        InputStream in=context.getResources().openRawResource(R.raw.citic);
        File target=new File(databaseDir+"citic.sqlite");
        try{
            StreamUtils.copy(in,target);
        }catch (IOException e){
            e.printStackTrace();
        } finally {
            StreamUtils.close(in);
        }
    }

    public void upgradeDatabase(String upgradeUrl){
        // A blank URL returns at once, before onReset, so the listener gets no callbacks at all.
        if(ScreenUtils.isEmpty(upgradeUrl))return ;
        // Closes the shared handle so the live file can be deleted and replaced; getDatabase
        // reopens it lazily if the upgrade stops early.
        if(database!=null){database.close();database=null;}
        if(null!=listener)listener.onReset();
        upgraded=false;

        try{
            upgradeUrl=upgradeUrl.trim();
		 	ApiRequest request=new ApiRequest(upgradeUrl,context);
            Log.i("SQLiteUtil", "Download database >> upgradeUrl "+upgradeUrl);
			request.downloadToFile(databaseDir+tempDownloadName);
            Log.i("SQLiteUtil", "Download database >> "+databaseDir+tempDownloadName);
			File dfile=new File(databaseDir+tempDownloadName);
            // Yields three bytes as uppercase hex, or an empty string if the file cannot be read.
            String ftype=readFileHeader(databaseDir+tempDownloadName);
            File target=new File(databaseDir+tempDatabaseName);//解压后目标数据库文件

            Log.d("SQLiteUtil", "The download file header is "+ftype);
            // Unzip errors are only printed, and the download is deleted either way; if nothing
            // reached the target, the open below creates an empty database and its query fails.
            if(isZipFile(ftype)){//如果是zip文件
                try{
                    unzip(dfile, target.getAbsolutePath());
                }catch (Exception e){e.printStackTrace();}
                finally {//删除下载的文件
                    dfile.delete();
                }
            }else if(isSqliteFile(ftype)){//如果下载的是sqlite3文件
                Log.d("SQLiteUtil", "isSqliteFile, renameTo");
                // The rename result is not checked, so a failed rename also ends in the failing
                // version query.
                dfile.renameTo(target);
            }else{
                Log.e("SQLiteUtil", "Unknown The downloaded file type.");
                dfile.delete();
                upgraded=false;
                // Caught by the outer catch below, which deletes the temp database and throws
                // again.
                throw new AppException("update Database ConnectionErrorException");
            }
            // The name resolves into the same databases directory as databaseDir, so this opens
            // the file staged above.
            database=context.openOrCreateDatabase(tempDatabaseName,Context.MODE_PRIVATE,null);
            Cursor cursor=database.rawQuery("SELECT * from version", null);
            // The staged file is accepted only if its version table holds at least one row.
            if(cursor.getCount()>0){
                if(checkTables(TableNames.tableNames)){
                    // Deletes the live database first so the rename below has no existing file to
                    // collide with, and closes the staged handle so a closed file is moved.
                    context.deleteDatabase("citic.sqlite");
                    database.close();
                    // Same monitor as the synchronized getDatabase, so a concurrent open cannot
                    // interleave with the rename.
                    synchronized(DatabaseManager.this){
                        Log.d("SQLiteUtil", "renameTo result = "+target.renameTo(new File(databaseDir + "citic.sqlite")));
                        Log.e("SQLiteUtil", "down load success");
                    }
                    upgraded=true;
                }else{
                    Log.w("SQLiteUtil", "Tables not completed, delete temp database file.");
                    context.deleteDatabase(tempDatabaseName);
                }
            }else{
                upgraded=false;
                throw new AppException("update Database FileErrorException");
            }

        }catch (Exception e){
            e.printStackTrace();
            Log.e("SQLiteUtil", "", e);
            context.deleteDatabase(tempDatabaseName);
            upgraded=false;
            throw new AppException("update Database ConnectionErrorException");
        }finally {
        	// Reopens the live file only if a handle was opened during this call; otherwise
        	// database stays null for getDatabase to reopen.
        	if(database!=null){
        		database.close();
        		database=context.openOrCreateDatabase("citic.sqlite", Context.MODE_PRIVATE, null);
        	}
            // Runs on every path past the blank-URL check, so each onReset is followed by exactly
            // one onSuccess or onFailure.
            if(null!=listener){
                if(upgraded)listener.onSuccess();
                else listener.onFailure();
            }
        }
    }

    private boolean checkTables(String... tableNames){
        return true;
    }

    @SuppressLint("NewApi")
    public synchronized SQLiteDatabase getDatabase(){
        Log.i("SQLiteUtil", " database path >>>  "+context.getDatabasePath("citic.sqlite"));
        Log.i("SQLiteUtil", " database  "+database);
        if(database==null||(database!=null&&!database.isOpen())){
            if(!databaseExists())createLocalDatabase();
            database=context.openOrCreateDatabase("citic.sqlite",Context.MODE_PRIVATE,null);
        }
        return database;
    }

    private void reset(){
        if(null!=database){
            database.close();
            database=null;
        }
        if(null!=listener)listener=null;
    }

    /**
     * After this, getInstance throws until init is called again.
     */
    public static void release(){
        if(instance!=null)instance.reset();
        instance=null;
    }

    public void setUpdateListener(UpdateListener listener){
        this.listener=listener;
    }

    /**
     * Callbacks arrive as onReset first, then one of onSuccess or onFailure, on the thread running
     * upgradeDatabase.
     */
    public interface UpdateListener{
        void onReset();
        void onSuccess();
        void onFailure();
    }

	private boolean isZipFile(String ftype) {
		// Compares the trimmed hex header with a fixed three-byte signature.
		return "504B03".equals(ftype.trim());
	}

    private boolean isSqliteFile(String ftype){
        return "53514C".equals(ftype.trim());
    }

    /**
	 * 读取文件头部判断文件类型
	 *
	 * @param filePath
	 * @return
	 */
	private String readFileHeader(String filePath) {
		// Stays empty if opening or reading fails. A short read leaves the unread slots as zero,
		// so bytes 0A, FF with nothing after give "0AFF00".
		String rtn = "";
		FileInputStream is = null;

		try {
			is = new FileInputStream(filePath);
			byte[] b = new byte[3];
			is.read(b, 0, b.length);
			rtn = bytesToHex(b);
		} catch (Exception e) {
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
			}
		}
		return rtn;
	}

	private String bytesToHex(byte[] src) {
		// Stays null for a null or empty array.
		String rtn = null;
		StringBuilder builder = new StringBuilder();
		if (src != null && src.length > 0) {
			for (int i = 0; i < src.length; i++) {
				// 以十六进制（基数 16）无符号整数形式返回一个整数参数的字符串表示形式，并转换为大写
				String hv = Integer.toHexString(src[i] & 0xFF).toUpperCase();
				// Pads single-digit values: byte 0x05 gives "5", padded to "05", and byte -1
				// masked with 0xFF gives "FF".
				if (hv.length() < 2) {
					builder.append(0);
				}
				builder.append(hv);
			}
			rtn = builder.toString();
		}
		return rtn;
	}

    /**
     * Extracts every entry under descDir. Directory names are re-decoded from ISO-8859-1 to UTF-8,
     * and file names are resolved through resolveEntryFile. Returns 0 on success; errors propagate
     * as exceptions.
     */
    public int unzip(File srcZipFile, String descDir) throws IOException
	{
		/// 解决zip文件中有中文目录或者中文文件
		ZipFile zip = new ZipFile(srcZipFile);
		for (Enumeration<?> entries = zip.entries(); entries.hasMoreElements();)
		{
			ZipEntry entry = (ZipEntry)entries.nextElement();
			/// 如果是目录
			if (entry.isDirectory())
			{
				String s = descDir + entry.getName();
				s = new String(s.getBytes("8859_1"), "UTF-8");
				// Rejects a directory entry whose canonical path leaves descDir, so a name such as
				// "../x/" cannot create folders outside it.
				if (!new File(s).getCanonicalPath().startsWith(new File(descDir).getCanonicalPath()))
				{
					throw new IOException("Invalid zip entry: " + entry.getName());
				}
				new File(s).mkdir();
			}
			/// 如果是文件
			else
			{
				// Each output file comes from resolveEntryFile, which checks containment and
				// creates parent folders first.
				OutputStream os = new BufferedOutputStream(new FileOutputStream(resolveEntryFile(descDir, entry.getName())));
				InputStream is = new BufferedInputStream(zip.getInputStream(entry));
				int readLen = 0;
				byte[] buf = new byte[1024];
				while ((readLen = is.read(buf, 0, 1024)) != -1)
				{
					os.write(buf, 0, readLen);
				}
				is.close();
				os.close();
			}

		}
		zip.close();
		Log.d("unZipFile", "unZip successful.");
		return 0;
	}

	/**
	 * Splits the entry name on "/", re-decodes each part from ISO-8859-1 to GB2312 and builds the
	 * path under descDir. For descDir "/d" and name "a/b/c.db" it creates /d/a/b and returns
	 * /d/a/b/c.db. A name with no "/" returns descDir itself, so a single root-level entry is
	 * written straight to that path.
	 */
	public File resolveEntryFile(String descDir, String name)
	{
		//如果ZIP里是路径否则直接返回目标文件
		String[] substrs = name.split("/");
		File ret = new File(descDir);
		///有子目录
		if (substrs.length > 1)
		{
			for (int i = 0; i< substrs.length - 1; ++i)
			{
				String substr = substrs[i];
				// 中文名乱码的处理
				try
				{
					substr = new String(substr.getBytes("8859_1"), "GB2312");
				}
				catch (UnsupportedEncodingException e)
				{
					e.printStackTrace();
				}
				ret = new File(ret, substr);

			}
			Log.d("unZipFile", "1ret = " + ret);
			// Checked before mkdirs, so no folder is created outside descDir.
			if (!isWithin(new File(descDir), ret))
			{
				throw new IllegalArgumentException("Invalid zip entry: " + name);
			}
			if (!ret.exists())
			ret.mkdirs();
			String substr = substrs[substrs.length -1];
			try
			{
				substr = new String(substr.getBytes("8859_1"), "GB2312");
				Log.d("unZipFile", "substr = " + substr);
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
			ret = new File(ret,substr);
			Log.d("unZipFile", "2ret = " + ret);
			// Checked again with the last part, because that part alone could be "..".
			if (!isWithin(new File(descDir), ret))
			{
				throw new IllegalArgumentException("Invalid zip entry: " + name);
			}

		}
		return ret;
	}

	private static boolean isWithin(File base, File file)
	{
		try
		{
			String basePath = base.getCanonicalPath();
			String path = file.getCanonicalPath();
			// The separator suffix stops "/data/db2" from counting as inside "/data/db"; an
			// IOException returns false, so the entry is rejected.
			return path.equals(basePath) || path.startsWith(basePath + File.separator);
		}
		catch (IOException e)
		{
			return false;
		}
	}
}

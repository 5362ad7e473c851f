/*
 * Fetches images into a cache directory on a background thread and reports the local file path
 * through DownloadCallback. Each executor key maps to its own single-thread pool, so downloads
 * sharing a key run one at a time in submission order, while different keys run side by side. A
 * task may first rewrite the URL for wide screens and names the cache file with ScreenUtils.md5Hex
 * of the final URL. It reports an existing file at once; otherwise it downloads to a temporary
 * file that is renamed into place only on HTTP 200.
 */
package com.gt.citic.support;

import android.content.Context;

import com.app.cache.CacheUtil;
import com.app.cache.FileUtil;
import com.app.log.LogUtil;
import com.gt.citic.CiticApplication;
import com.gt.citic.activity.TabActivity;
import com.gt.citic.exception.ApiException;
import com.gt.citic.api.ApiRequest;
import com.gt.citic.util.ScreenUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageDownloader {

    private CiticApplication app;

    private Map<String, ExecutorService> executors = new HashMap<String, ExecutorService>();

    public ImageDownloader(CiticApplication app) {
        super();
        this.app = app;
    }

    /**
     * Creates the pool on the first use of a key; pools stay in the map for the life of this
     * object.
     */
    private ExecutorService getExecutor(String key) {
        ExecutorService executor = executors.get(key);

        if (executor == null) {
            executor = Executors.newFixedThreadPool(1);
            executors.put(key, executor);
        }

        return executor;
    }

    public interface DownloadCallback {
        public void onResult(boolean success, String filename, Exception e);
    }

    /**
     * The callback runs on the executor thread. The context must be a TabActivity, because the
     * task casts it.
     */
    public void loadImage(final Context context, final String url, String executorKey,
                          final DownloadCallback callback) {
        Runnable task = new Runnable() {

            @Override
            public void run() {
                // A null or blank url returns without calling the callback.
                if (url == null || url.trim().equals("")) {
                    return;
                }
                String newUrl = url;
                int dot = newUrl.lastIndexOf(".");
                if (((TabActivity)context).isWideScreen() && dot > newUrl.lastIndexOf("/")) {
                    newUrl = newUrl.substring(0, dot) + "@2x" + newUrl.substring(dot);
                }
                LogUtil.info("newUrl", "newUrl ============== " + newUrl);
                String filename = ScreenUtils.md5Hex(newUrl.getBytes());

                String sdpath = CacheUtil.getStorePath(app, true);
                String filepath = sdpath + "/Citic/" + filename;

                File file = new File(filepath);
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }

                if (file.exists()) {
                    callback.onResult(true, filepath, null);
                    return;
                }

                ApiRequest apiRequest = new ApiRequest(newUrl, app);
                if (newUrl == null || "".equals(newUrl)) {
                    FileUtil.deleteFile(filepath);
                    callback.onResult(false, null, null);
                    return;
                }
                // The temporary file keeps a partial download away from filepath, which the exists
                // check above would otherwise report as a finished image.
                String tmppath = filepath + "." + Thread.currentThread().getId() + ".tmp";
                try {
                    apiRequest.downloadToFile(tmppath);

                    if (apiRequest.getStatusCode() == 200 && new File(tmppath).renameTo(file)) {
                        callback.onResult(true, filepath, null);
                    } else {
                        FileUtil.deleteFile(tmppath);

                        callback.onResult(false, null, new ApiException(newUrl,
                                apiRequest.getStatusCode()));
                    }
                } catch (Exception e) {
                    FileUtil.deleteFile(tmppath);
                    callback.onResult(false, null, e);
                }
            }
        };

        ExecutorService executor = getExecutor(executorKey);
        executor.execute(task);
    }
}

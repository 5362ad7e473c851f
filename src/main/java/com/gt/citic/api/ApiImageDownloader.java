package com.gt.citic.api;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.io.InputStream;

/**
 * The image loader's downloader: each network link goes through the same server setting as
 * ApiRequest, so pictures come from the server the app's requests reach.
 */
public class ApiImageDownloader extends BaseImageDownloader {

	public ApiImageDownloader(Context context) {
		super(context);
	}

	@Override
	protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
		// Only network loads pass through here, so other URI schemes keep their normal path. The
		// link is rewritten just like ApiRequest URLs.
		return super.getStreamFromNetwork(ApiRequest.toServer(imageUri), extra);
	}
}

/*
 * Loads images for list rows through three levels: a shared in-memory LruCache, a file named after
 * the URL in a folder of external storage, and the network. imageDownload answers a cache hit
 * through the main-thread handler and hands a miss to a pool of three threads. There load reads
 * the file, or fetches the image and stores it. The result, null on failure, goes back to the
 * callback on the activity's UI thread.
 */
package com.hw.tvinformationmarket.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片下载: fetches an image off the main thread, keeps it in memory and as a file under a folder
 * of external storage, and hands it back on the main thread.
 */
public class ImageDownloader {

	/**
	 * With the default sizeOf, 60 counts bitmaps, not bytes.
	 */
	private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(60);
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * A bitmap already in memory is handed back without a fetch; otherwise the file under folder is read,
	 * or the url fetched and saved there. A failed fetch hands back null.
	 */
	public void imageDownload(final String url, final ImageView view, final String folder,
			final Activity activity, final OnImageDownload callback) {
		// A null or empty url returns without ever calling back.
		if (url == null || url.length() == 0) {
			return;
		}
		final Bitmap cached = memoryCache.get(url);
		if (cached != null) {
			// Handed back after the caller's turn, once its row stands in the list.
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					callback.onDownloadSucc(cached, url, view);
				}
			});
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(url, folder);
				// Failures are not cached, so the next call for that url tries again.
				if (bitmap != null) {
					memoryCache.put(url, bitmap);
				}
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						callback.onDownloadSucc(bitmap, url, view);
					}
				});
			}
		});
	}

	/**
	 * Every character other than a letter, digit, dot, underscore or dash becomes an underscore,
	 * so a URL gives one flat file name. Example: a/b:c becomes a_b_c.
	 */
	public static File getCacheFile(String url, String folder) {
		File dir = new File(Environment.getExternalStorageDirectory(), folder);
		return new File(dir, url.replaceAll("[^A-Za-z0-9._-]", "_"));
	}

	private Bitmap load(String url, String folder) {
		File file = getCacheFile(url, folder);
		if (file.exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
			// A file that does not decode is fetched again and overwritten.
			if (bitmap != null) {
				return bitmap;
			}
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			InputStream in = conn.getInputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			byte[] data = out.toByteArray();
			// Saving is skipped when storage is not mounted or the folder cannot be made; the
			// bitmap is still returned.
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
					&& (file.getParentFile().isDirectory() || file.getParentFile().mkdirs())) {
				FileOutputStream fos = new FileOutputStream(file);
				fos.write(data);
				fos.close();
			}
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (Exception e) {
			LogUtil.e("图片下载失败 " + url + " " + e);
			return null;
		}
	}
}

/*
 * Loads images for ImageViews through three tiers: an in-memory map of soft references, files
 * under filesDir named by the MD5 of the URL, and an HTTP GET. loadImage runs on the UI thread,
 * shows a placeholder and fetches on a new thread per request. It posts the result back through a
 * main-looper Handler, where the cache is updated and a static weak map decides whether the view
 * still wants that URL. saveImage and getImage store and read named images directly in filesDir,
 * using the same file-reading helper.
 */
package com.valleren.enterclient1467.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.valleren.enterclient1467.config.EnterApplication;

/**
 * 异步加载网络图片: 后台线程下载, UI线程显示; 图片缓存在 <filesDir>/file/image/ (清除缓存时一并删除)
 */
public class AsyncImageLoader {
	// 每个ImageView最后请求的地址, 列表行复用时不显示旧图
	private static final Map<ImageView, String> requests = new WeakHashMap<ImageView, String>();

	/**
	 * Holds the application context when there is one, so the loader does not keep an Activity
	 * alive.
	 */
	private Context context;
	private Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Soft references let the system reclaim bitmaps under memory pressure, and a cleared entry
	 * counts as a miss. The map is per loader and is used only in loadImage and its posted
	 * callback, both on the UI thread.
	 */
	private HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();

	public AsyncImageLoader() {
		// Uses the application singleton as the context.
		this(EnterApplication.getInstance());
	}

	public AsyncImageLoader(Context context) {
		// Falls back to the given context when it has no application context.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/**
	 * 先显示默认图, 加载成功后在UI线程显示网络图片 (在UI线程调用)
	 */
	void loadImage(final ImageView imageView, final String url, int defaultResId) {
		// Recorded before the early return, so a cache hit also overrides an older pending request
		// for this view.
		requests.put(imageView, url);
		SoftReference<Bitmap> ref = imageCache.get(url);
		if (ref != null && ref.get() != null) {
			imageView.setImageBitmap(ref.get());
			return;
		}
		// The placeholder appears at once, so a reused row does not keep its previous image while
		// loading.
		imageView.setImageResource(defaultResId);
		// Each cache miss starts its own thread, so requests for one URL that overlap each fetch
		// it separately.
		new Thread(new Runnable() {
			public void run() {
				final Bitmap bitmap = getBitmap(url);
				handler.post(new Runnable() {
					public void run() {
						// A failed load leaves the placeholder in place.
						if (bitmap == null)
							return;
						// Cached even when the view has moved on, so a later request for this URL
						// is a memory hit.
						imageCache.put(url, new SoftReference<Bitmap>(bitmap));
						// Shows the bitmap only if this URL is still the view's latest request.
						// For example, a row asked first for A and then for B drops A's late
						// result.
						if (url.equals(requests.get(imageView)))
							imageView.setImageBitmap(bitmap);
					}
				});
			}
		}).start();
	}

	// 先读本地缓存, 没有则下载并保存
	private Bitmap getBitmap(String url) {
		// The MD5 hex of the URL gives a fixed-length, file-safe name, so each URL maps to one
		// file.
		File file = new File(context.getFilesDir(), "file/image/" + md5(url));
		byte[] data = readFile(file);
		if (data != null) {
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			// A file that fails to decode falls through to a fresh download, which then overwrites
			// it.
			if (bitmap != null)
				return bitmap;
		}
		data = getBytes(url);
		if (data == null)
			return null;
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		// Only data that decodes as an image is saved, so a non-image body is not written to the
		// disk cache.
		if (bitmap != null) {
			try {
				// Creates file/image on first use. A write failure is only logged, and the bitmap
				// is still returned.
				file.getParentFile().mkdirs();
				FileOutputStream fos = new FileOutputStream(file);
				fos.write(data);
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	/**
	 * Downloads without touching either cache. It blocks on the network, so it belongs off the UI
	 * thread.
	 */
	public static Drawable loadImageFromUrl(String url) {
		byte[] data = getBytes(url);
		if (data == null)
			return null;
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		return bitmap == null ? null : new BitmapDrawable(null, bitmap);
	}

	/**
	 * 保存到程序的files目录
	 */
	public boolean saveImage(Drawable drawable, String fileName) {
		// Only bitmap drawables can be written. Anything else returns false without creating a
		// file.
		if (!(drawable instanceof BitmapDrawable))
			return false;
		try {
			FileOutputStream fos = new FileOutputStream(new File(context.getFilesDir(), fileName));
			// The format follows the name: a .png suffix gives PNG, and any other name gives JPEG
			// at quality 100. The check is case-sensitive, so LOGO.PNG is stored as JPEG.
			Bitmap.CompressFormat format = fileName.endsWith(".png") ? Bitmap.CompressFormat.PNG
					: Bitmap.CompressFormat.JPEG;
			boolean ok = ((BitmapDrawable) drawable).getBitmap().compress(format, 100, fos);
			fos.close();
			return ok;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 读取 saveImage 保存的图片, 不存在时返回null
	 */
	public Drawable getImage(String fileName) {
		// Reads from the files directory root, where saveImage writes, not from the file/image
		// cache folder.
		byte[] data = readFile(new File(context.getFilesDir(), fileName));
		if (data == null)
			return null;
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		// A stored file that does not decode as an image also returns null.
		return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
	}

	/**
	 * GET 下载, 失败返回null
	 */
	static byte[] getBytes(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Allows 15 seconds to connect and 30 seconds for each read. A timeout throws and is
			// caught below as null.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			// Any status other than 200, such as 304 or 404, yields null without reading the body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			InputStream in = conn.getInputStream();
			byte[] data = readAll(in);
			in.close();
			return data;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	// 读取文件内容, 不存在或失败返回null
	private static byte[] readFile(File file) {
		// A missing file is a cache miss, not an error, and read errors are also reported as null.
		if (!file.exists())
			return null;
		try {
			FileInputStream in = new FileInputStream(file);
			byte[] data = readAll(in);
			in.close();
			return data;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Buffers the whole stream in memory. The caller closes the stream.
	 */
	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int len;
		while ((len = in.read(buf)) != -1)
			bos.write(buf, 0, len);
		return bos.toByteArray();
	}

	private static String md5(String str) {
		try {
			// Each byte becomes two lowercase hex digits, so the 16-byte digest gives 32
			// characters. %02x pads small values, for example 0x0a becomes 0a, and a negative byte
			// is printed unsigned, so -1 becomes ff.
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest)
				sb.append(String.format("%02x", b));
			return sb.toString();
		} catch (Exception e) {
			// Falls back to the decimal hashCode, a shorter name that different URLs can share.
			return String.valueOf(str.hashCode());
		}
	}
}

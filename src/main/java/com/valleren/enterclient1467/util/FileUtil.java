package com.valleren.enterclient1467.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

public class FileUtil {

	/**
	 * 异步显示网络图片, 加载中或失败时显示默认图
	 */
	public static void setImage(ImageView imageView, String url, AsyncImageLoader loader, int defaultResId) {
		loader.loadImage(imageView, url, defaultResId);
	}

	/**
	 * 读取 saveFile 保存的对象, 不存在或读取失败返回null
	 */
	public static Object getFile(String path) {
		File file = new File(path);
		if (!file.exists())
			return null;
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
			Object obj = in.readObject();
			in.close();
			return obj;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 序列化保存对象到 dir + fileName, 目录不存在时创建
	 */
	public static void saveFile(String dir, String fileName, Object data) throws Exception {
		File folder = new File(dir);
		if (!folder.exists())
			folder.mkdirs();
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(dir + fileName));
		out.writeObject(data);
		out.close();
	}

	/**
	 * 同步下载图片, 失败返回null
	 */
	public static Bitmap getBitmapFromUrl(String url) {
		byte[] data = AsyncImageLoader.getBytes(url);
		if (data == null)
			return null;
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	// 删除文件夹及其内容
	public static void delFolder(String path) {
		delete(new File(path));
	}

	private static void delete(File file) {
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files)
				delete(f);
		}
		file.delete();
	}
}

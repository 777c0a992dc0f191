/*
 * Holds app-wide static settings: an image cache directory built from the external storage path,
 * and a table of 48 navigation drawable ids indexed from zero. With 48 entries, N in the icon name
 * must run from 1 to 48, because any other N indexes outside the array.
 */
package com.valleren.enterclient1467.config;

import android.os.Environment;

import com.valleren.enterclient1467.R;

public class Constants {
	// 图片缓存目录 (设置中清除缓存时删除 tixa/enter)
	public static String IMG_DIRPATH = Environment.getExternalStorageDirectory().getPath() + "/tixa/enter/";

	// 导航图标, modularIcon "ico_<N>.png" 对应 nav_images[N-1]
	public static int[] nav_images = {
			R.drawable.nav1, R.drawable.nav2, R.drawable.nav3, R.drawable.nav4, R.drawable.nav5, R.drawable.nav6,
			R.drawable.nav7, R.drawable.nav8, R.drawable.nav9, R.drawable.nav10, R.drawable.nav11, R.drawable.nav12,
			R.drawable.nav13, R.drawable.nav14, R.drawable.nav15, R.drawable.nav16, R.drawable.nav17, R.drawable.nav18,
			R.drawable.nav19, R.drawable.nav20, R.drawable.nav21, R.drawable.nav22, R.drawable.nav23, R.drawable.nav24,
			R.drawable.nav25, R.drawable.nav26, R.drawable.nav27, R.drawable.nav28, R.drawable.nav29, R.drawable.nav30,
			R.drawable.nav31, R.drawable.nav32, R.drawable.nav33, R.drawable.nav34, R.drawable.nav35, R.drawable.nav36,
			R.drawable.nav37, R.drawable.nav38, R.drawable.nav39, R.drawable.nav40, R.drawable.nav41, R.drawable.nav42,
			R.drawable.nav43, R.drawable.nav44, R.drawable.nav45, R.drawable.nav46, R.drawable.nav47, R.drawable.nav48
	};
}

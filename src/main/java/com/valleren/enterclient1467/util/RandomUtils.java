package com.valleren.enterclient1467.util;

import java.util.Random;

public class RandomUtils {
	private static final Random random = new Random();

	// 返回 0 ~ n-1
	public static int getRandom(int n) {
		return random.nextInt(n);
	}
}

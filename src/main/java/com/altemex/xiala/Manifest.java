/*
 * Declares a nested permission class holding one custom permission name string.
 */
package com.altemex.xiala;

public final class Manifest {
	public static final class permission {
		public static final String MIPUSH_RECEIVE = "com.altemex.karrobot.permission.MIPUSH_RECEIVE";
	}
}

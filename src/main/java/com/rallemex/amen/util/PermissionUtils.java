/*
 * Reports whether the caller or this app holds READ_CONTACTS.
 */
package com.rallemex.amen.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 权限检查。
 */
public class PermissionUtils {

	/**
	 * @return 是否有读取通讯录的权限
	 */
	public static boolean hasPermission(Context context) {
		return context.checkCallingOrSelfPermission(Manifest.permission.READ_CONTACTS)
				== PackageManager.PERMISSION_GRANTED;
	}
}

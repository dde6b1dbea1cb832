/*
 * Checks whether the one permission given at construction is granted, reading the current state on
 * each call.
 */
package com.zalvara.android.ui.inbox.phonebook

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

class PermissionChecker(private val context: Context, private val permission: String) {
    fun isGranted() = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
}

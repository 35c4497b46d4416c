/*
 * Reports which requested runtime permissions cannot be used, counting both those not granted and
 * granted ones whose app op is not allowed. Below API 23, hasPermissions treats every permission
 * as granted.
 */
package cn.com.ralvilix.permission

import android.app.AppOpsManager
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.AppOpsManagerCompat

object PermissionChecker {
    @JvmStatic
    fun hasPermissions(context: Context, vararg permissions: String): Boolean {
        if(android.os.Build.VERSION.SDK_INT<23){
            return true
        }
        val ss = getDeniedPermissions(context, *permissions)
        return ss.isEmpty()
    }

    fun getDeniedPermissions(context: Context, vararg permissions: String): Array<String> {
        // The result keeps the input order; an empty vararg gives an empty array, which
        // hasPermissions reads as all granted.
        val result = ArrayList<String>(1)
        for (permission in permissions) {
            val permission_result = androidx.core.content.ContextCompat.checkSelfPermission(context, permission)
            if (permission_result != PackageManager.PERMISSION_GRANTED) {
                result.add(permission)
            } else {
                // a granted permission can still be blocked by its app op
                val op = AppOpsManagerCompat.permissionToOp(permission)
                if (op != null && op.isNotEmpty()) {
                    // Any result other than MODE_ALLOWED, such as MODE_IGNORED or MODE_ERRORED,
                    // marks the permission as denied; a permission with no app op relies on the
                    // grant check alone.
                    val check_op_result = AppOpsManagerCompat.noteProxyOpNoThrow(context, op, context.packageName)
                    if (check_op_result != AppOpsManager.MODE_ALLOWED) {
                        result.add(permission)
                    }
                }
            }
        }
        return result.toTypedArray()
    }
}

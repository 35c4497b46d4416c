/*
 * Starts PermissionActivity for a result, passing only the permissions still denied along with the
 * rationale and settings text as extras. Each entry point returns true when there is nothing to
 * ask (below API 23, or all granted) and false once the activity has been launched. On false, the
 * caller must wait for the result callback.
 */
package cn.com.ralvilix.permission

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment

object PermissionRequester {
    /**
     * This is the activity path; it always sends AskOnce as false.
     */
    private fun startPermissionActivity(activity: Activity, requestCode: Int, permissions: Array<String>, rationale: String, explainSetting: String): Boolean {
        if(android.os.Build.VERSION.SDK_INT<23){
            return true
        }
        val ss = PermissionChecker.getDeniedPermissions(activity, *permissions)
        if(ss.isEmpty()){
            return true
        }
        val intent=Intent(activity, PermissionActivity::class.java)
        // Only the denied subset goes into PERMISSIONS, not the full request, so
        // PermissionActivity asks only for what is missing.
        intent.putExtra("PERMISSIONS",ss)
        intent.putExtra("RATIONALE", rationale)
        intent.putExtra("EXPLAIN_SETTING", explainSetting)
        intent.putExtra("AskOnce",  false)
        activity.startActivityForResult(intent,requestCode)
        return false
    }

    @JvmStatic
    fun requestFragmentPermissions(fragment: Fragment,
                                   permissions: Array<String>,
                                   rationale: String,
                                   explainSetting: String): Boolean {
        // Uses request code 0 and AskOnce false.
        return requestFragmentPermissionsAskOnce(fragment, 0, permissions, rationale, explainSetting, false)
    }


    @JvmStatic
    fun requestFragmentPermissionsAskOnce(fragment: Fragment,
                                   requestCode: Int,
                                   permissions: Array<String>,
                                   rationale: String,
                                   explainSetting: String,
                                   askOnce: Boolean): Boolean {
        if(android.os.Build.VERSION.SDK_INT<23){
            return true
        }
        // Throws if the fragment is not attached, because its context is null then.
        val ss = PermissionChecker.getDeniedPermissions(fragment.context!!, *permissions)
        if(ss.isEmpty()){
            return true
        }
        val intent=Intent(fragment.context, PermissionActivity::class.java)
        intent.putExtra("PERMISSIONS",ss)
        intent.putExtra("RATIONALE", rationale)
        intent.putExtra("EXPLAIN_SETTING", explainSetting)
        intent.putExtra("AskOnce",  askOnce)
        // Started from the fragment, so the result returns to the fragment's onActivityResult with
        // this requestCode.
        fragment.startActivityForResult(intent,requestCode)
        return false
    }

    @JvmStatic
    fun requestActivityPermissions(activity: Activity,
                                   requestCode: Int,
                                   permissions: Array<String>,
                                   rationale: String,
                                   explainSetting: String): Boolean {
        // Passes the caller's requestCode through; AskOnce is always false on this path.
        return startPermissionActivity(activity, requestCode, permissions, rationale, explainSetting)
    }

}

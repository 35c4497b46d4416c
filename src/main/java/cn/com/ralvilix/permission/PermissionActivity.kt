package cn.com.ralvilix.permission

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings

/**
 * Asks for the permissions that PermissionRequester hands in (extra PERMISSIONS, only the denied
 * ones) and answers RESULT_OK when all are granted, RESULT_CANCELED otherwise. A refusal that may
 * be asked again shows RATIONALE and asks once more, unless AskOnce; a refusal the system no
 * longer asks about shows EXPLAIN_SETTING and offers the app's settings page.
 */
class PermissionActivity : Activity() {
    private lateinit var permissions: Array<String>
    private var askOnce = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        permissions = intent.getStringArrayExtra("PERMISSIONS") ?: emptyArray()
        askOnce = intent.getBooleanExtra("AskOnce", false)
        if (savedInstanceState == null) ask()
    }

    private fun ask() {
        if (permissions.isEmpty()) finishWith(RESULT_OK) else requestPermissions(permissions, REQUEST_CODE)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val denied = permissions.filterIndexed { i, _ -> grantResults.getOrNull(i) != PackageManager.PERMISSION_GRANTED }
        when {
            grantResults.isEmpty() -> finishWith(RESULT_CANCELED)
            denied.isEmpty() -> finishWith(RESULT_OK)
            askOnce -> finishWith(RESULT_CANCELED)
            denied.any { shouldShowRequestPermissionRationale(it) } ->
                showDialog(intent.getStringExtra("RATIONALE"), "重新授权") { ask() }
            else -> showDialog(intent.getStringExtra("EXPLAIN_SETTING"), "去设置") {
                startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:$packageName")))
                finishWith(RESULT_CANCELED)
            }
        }
    }

    private fun showDialog(message: String?, positive: String, onPositive: () -> Unit) {
        AlertDialog.Builder(this)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(positive) { _, _ -> onPositive() }
            .setNegativeButton("取消") { _, _ -> finishWith(RESULT_CANCELED) }
            .show()
    }

    private fun finishWith(resultCode: Int) {
        setResult(resultCode)
        finish()
    }

    companion object {
        private const val REQUEST_CODE = 1
    }
}

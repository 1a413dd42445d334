/*
 * Wraps one private SharedPreferences file named after the package. init must run before any other
 * call, since both fields are lateinit.
 */
package utils

import android.content.Context
import android.content.SharedPreferences
import androidx.annotation.StringRes

/**
 * The app's settings, keyed by the value of the given string resource.
 */
object Prefs {
    private const val KEY_UPGRADED = "upgraded"

    private lateinit var context: Context
    private lateinit var prefs: SharedPreferences

    fun init(context: Context) {
        // Keeps the application context so that an Activity passed in is not held by this object.
        this.context = context.applicationContext
        prefs = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)
    }

    fun contains(@StringRes key: Int) = prefs.contains(context.getString(key))

    /**
     * apply returns at once and writes to disk later, yet the new value reads back from prefs
     * straight away.
     */
    fun putLong(@StringRes key: Int, value: Long) =
        prefs.edit().putLong(context.getString(key), value).apply()

    fun putBoolean(@StringRes key: Int, value: Boolean) =
        prefs.edit().putBoolean(context.getString(key), value).apply()

    /** Settings that are on until set off. */
    fun getBoolean(@StringRes key: Int) = prefs.getBoolean(context.getString(key), true)

    /** False until a completed purchase of the upgrade is recorded. */
    fun isUpgraded() = prefs.getBoolean(KEY_UPGRADED, false)

    fun setUpgraded(upgraded: Boolean) = prefs.edit().putBoolean(KEY_UPGRADED, upgraded).apply()
}

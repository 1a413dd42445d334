/*
 * Prepares the two app-wide singletons when the process starts. Prefs is set up before Billing
 * because Billing records a completed purchase through Prefs.
 */
package com.vallafen.stitchit

import android.app.Application
import utils.Billing
import utils.Prefs

/**
 * Gives the settings and the billing client their Context when the app starts.
 */
class StitchItApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        Prefs.init(this)
        Billing.start(this)
    }
}

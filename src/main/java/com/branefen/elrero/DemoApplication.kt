/*
 * Passes the application's base-context attachment and its creation to QSGameSdk, each after the
 * framework's own step.
 */
package com.branefen.elrero

import android.app.Application
import android.content.Context
import cn.elrero.gamesdk.base.QSGameSdk

class DemoApplication : Application() {
    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        QSGameSdk.getInstance().attachBaseContext(this, base)
    }

    override fun onCreate() {
        super.onCreate()
        QSGameSdk.getInstance().initApplication(this)
    }
}

/*
 * Initialises app-wide libraries once at process start: ThreeTen time-zone data, then Realm with a
 * new default configuration.
 */
package nz.co.norronia.driver.android

import android.app.Application
import com.jakewharton.threetenabp.AndroidThreeTen
import io.realm.Realm
import io.realm.RealmConfiguration

class FlamingoApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        AndroidThreeTen.init(this)
        Realm.init(baseContext)

        Realm.removeDefaultConfiguration()
        Realm.setDefaultConfiguration(RealmConfiguration.Builder()
            .deleteRealmIfMigrationNeeded()
            .build())
    }
}

package ru.rallerel.gelios

import android.graphics.Color
import com.chibatching.kotpref.KotprefModel

/**
 * Settings and session data of the app, kept in shared preferences. Kotpref.init must run first
 * (MainApp.onCreate).
 */
object MainPrefs : KotprefModel() {

    // session
    var login by stringPref("")
    var password by stringPref("")
    var serverDns by stringPref("")
    var firebaseToken by stringPref("")
    var showPushNotify by booleanPref(false)

    // unit updates
    var automaticUpdate by booleanPref(true)
    var refreshInterval by intPref(BaseConfig.FLAVOR_DEFAULT_UPDATE_INTERVAL)

    // selection defaults for units and zones loaded for the first time
    var selectAllUnits by booleanPref(true)
    var selectAllZones by booleanPref(true)

    // map
    var mapType by stringPref("")
    var trafficSwitch by booleanPref(BaseConfig.FLAVOR_DEFAULT_TRAFFIC_ON)

    /** Id of the unit the map follows; negative when none. */
    var followForUnit by longPref(-1L)
    var mapLastZoomLevel by floatPref(0f)
    var mapLastPositionLat by floatPref(0f)
    var mapLastPositionLong by floatPref(0f)

    // track
    var trackWidth by intPref(BaseConfig.FLAVOR_DEFAULT_TRACK_WIDTH)
    var trackColor by intPref(Color.BLUE)
    var trackParking by booleanPref(true)
    var trackStops by booleanPref(true)
    var trackDirection by booleanPref(Config.FLAVOR_TRACK_DIRECTION_MAP)

    // analytics
    var drivingQualitySpeed by intPref(BaseConfig.MAX_ALLOWED_SPEED)

    // profile: birth date in milliseconds, 0 when not set
    private var birthDateMillis by longPref(0L, "birthDate")

    fun setBirthDate(value: Long) {
        birthDateMillis = value
    }

    fun getBirthDate(): Long = birthDateMillis
}

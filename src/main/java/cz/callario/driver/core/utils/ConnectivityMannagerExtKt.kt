/*
 * Extension functions that classify the active network connection. Each one reads
 * activeNetworkInfo afresh at every check, with no cached snapshot. getNetworkState maps the
 * connection onto the NetworkState enum, and getMobileDataType turns the subtype into a generation
 * label.
 */
package cz.callario.driver.core.utils

import android.net.ConnectivityManager
import android.telephony.TelephonyManager

fun ConnectivityManager.getNetworkState(): NetworkState = when {
    activeNetworkInfo == null -> NetworkState.DISCONNECTED
    // The metered check comes before the transport type, so a metered Wi-Fi link reports
    // CONNECTED_MOBILE.
    isActiveNetworkMetered -> NetworkState.CONNECTED_MOBILE
    activeNetworkInfo?.isConnected == true && activeNetworkInfo?.type?.let {
        // A link that is connected, unmetered and neither Wi-Fi nor Ethernet falls through to
        // DISCONNECTED.
        it == ConnectivityManager.TYPE_WIFI || it == ConnectivityManager.TYPE_ETHERNET} == true -> NetworkState.CONNECTED_WIFI
    else -> NetworkState.DISCONNECTED
}

fun ConnectivityManager.getMobileDataType(): String {
    // With no active network the subtype is null, matches no branch and yields the label "? null".
    val subtype = activeNetworkInfo?.subtype

    return when {
        subtype == TelephonyManager.NETWORK_TYPE_1xRTT
                || subtype == TelephonyManager.NETWORK_TYPE_CDMA
                || subtype == TelephonyManager.NETWORK_TYPE_EDGE
                || subtype == TelephonyManager.NETWORK_TYPE_GSM
                || subtype == TelephonyManager.NETWORK_TYPE_GPRS
                || subtype == TelephonyManager.NETWORK_TYPE_IDEN
        -> "2G"

        subtype == TelephonyManager.NETWORK_TYPE_UMTS
                || subtype == TelephonyManager.NETWORK_TYPE_EVDO_0
                || subtype == TelephonyManager.NETWORK_TYPE_EVDO_A
                || subtype == TelephonyManager.NETWORK_TYPE_EVDO_B
                || subtype == TelephonyManager.NETWORK_TYPE_EHRPD
                || subtype == TelephonyManager.NETWORK_TYPE_HSDPA
                || subtype == TelephonyManager.NETWORK_TYPE_HSPA
                || subtype == TelephonyManager.NETWORK_TYPE_HSPAP
                || subtype == TelephonyManager.NETWORK_TYPE_HSUPA
                || subtype == TelephonyManager.NETWORK_TYPE_TD_SCDMA
        -> "3G"

        // The raw values 18 and 19 are compared with the names given in their inline comments.
        subtype == TelephonyManager.NETWORK_TYPE_LTE
                || subtype == 18 /*TelephonyManager.NETWORK_TYPE_IWLAN*/
                || subtype == 19 /*TelephonyManager.NETWORK_TYPE_LTE_CA*/ -> "4G"

        subtype == TelephonyManager.NETWORK_TYPE_NR -> "5G"

        else -> "? ${activeNetworkInfo?.subtype}"
    }
}

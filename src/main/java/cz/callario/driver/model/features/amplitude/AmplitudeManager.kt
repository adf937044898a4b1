/*
 * Forwards analytics events to the Amplitude SDK, configured when the manager is built with an API
 * key from resources, foreground tracking and session events. Events go out with no properties, a
 * parsed JSON string, one key-value pair, or a fixed label for a network state. Callers take event
 * names from the companion object.
 */
package cz.callario.driver.model.features.amplitude

import android.content.Context
import com.amplitude.api.Amplitude
import cz.callario.driver.R
import cz.callario.driver.app
import cz.callario.driver.model.net.model.NetworkState
import org.json.JSONObject

class AmplitudeManager(val context: Context) {
    /**
     * getInstance returns the SDK's shared default instance, so every manager logs through one
     * client and setUserId affects all of them.
     */
    private val amplitude = Amplitude.getInstance()
        .initialize(context, context.getString(R.string.amplitude_api_key)).enableForegroundTracking(app()).trackSessionEvents(true)

    fun setUserId(userId: String){
        amplitude.setUserId(userId)
    }
    fun logEvent(eventType : String, jsonString : String? = null){
        // A null string sends the event without properties; otherwise the string must parse as a
        // JSON object, e.g. {"id":5}.
        if(jsonString!=null){
            amplitude.logEvent(eventType, JSONObject(jsonString))
        }else{
            amplitude.logEvent(eventType)
        }
    }

    fun logStringEvent(eventType : String, key : String, value : String?){
        val jsonObj = JSONObject()
        // With a null value, put removes the key, so the event is sent with empty properties; any
        // put failure is swallowed and the event still goes out.
        try{
            jsonObj.put(key, value)
        }catch (ex : Exception){}
        amplitude.logEvent(eventType, jsonObj)
    }

    fun logNetworkStateChanged(networkState: NetworkState){
        // The when has no else branch, so a new NetworkState value fails to compile until it gets
        // a label here.
        val messageBody = when(networkState){
            NetworkState.DISCONNECTED -> "Disconnected"
            NetworkState.CONNECTED_WIFI -> "Connected WiFi"
            NetworkState.CONNECTED_MOBILE -> "Connected mobile data"
        }
        val jsonObj = JSONObject()
        try{
            jsonObj.put("Current state", messageBody)
        }catch (ex : Exception){}
        amplitude.logEvent(EVENT_NETWORK_CHANGED, jsonObj)
    }



    companion object{
        const val EVENT_SUBMITING_DELIVERY = "Submiting delivery"
        const val EVENT_SYNC_TRIGGER = "Some sync service triggered"
        const val EVENT_SYNC_BLOCK_STARTED = "Sync block started"
        const val EVENT_SYNC_BLOCK_ENDED_COMPLETE = "Sync block ended complete"
        const val EVENT_SYNC_BLOCK_ENDED_ERROR = "Sync block ended error"
        const val EVENT_CLEAR_ALL_PENDING_SYNCS = "Clear all delivered pending syncs"
        const val EVENT_UPDATE_EXISTING_PENDING_SYNC_IN_DB = "Update existing pending sync in DB"
        const val EVENT_CREATE_NEW_PENDING_SYNC_IN_DB = "New pending sync in DB"
        const val EVENT_LOADED_PENDING_SYNC_FROM_DB_FOR_SEND = "Loaded pending sync from db for send to server"
        const val EVENT_NETWORK_CHANGED = "Network changed"
        const val EVENT_USER_CLICK_SUBMIT_DELIVERY = "Driver click submit delivery"
        const val EVENT_USER_CLICK_SUBMIT_NOTE = "Driver click submit note"
        const val EVENT_TEN_SENT_MINUTES_DELIVERY_SYNCS = "In Driver exist ten minutes old delivery syncs"
        const val EVENT_USER_CLICK_SUBMIT_EXCEPTION = "Driver click submit exception"
    }
}

// Stand-in for the maker's push library (com.calvonex.zwf.commonpush): what the app is told, on the
// main thread.
package com.calvonex.zwf.commonpush

interface PushCallback {
    fun onReceiveMsg(type: String, content: String)

    /** The id the push server gave this connection. */
    fun bindDevice2ClientId(clientId: String)

    fun onConnectionChange(isConnected: Boolean)
}

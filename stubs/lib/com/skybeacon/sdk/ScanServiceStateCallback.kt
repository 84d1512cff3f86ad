// Stand-in for the SKY beacon SDK (com.skybeacon.sdk): the scan service's connection state.
package com.skybeacon.sdk

interface ScanServiceStateCallback {
    fun onServiceConnected()
    fun onServiceDisconnected()
}

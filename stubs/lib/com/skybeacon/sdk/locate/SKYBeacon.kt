// Stand-in for the SKY beacon SDK (com.skybeacon.sdk): a beacon sighting and a region to range.
package com.skybeacon.sdk.locate

/** [distance] is the estimated distance in metres. */
class SKYBeacon(val minor: Int, val rssi: Int, val distance: Double)

class SKYRegion(val identifier: String, val proximityUuid: String?, val macAddress: String?, val major: Int?,
                val minor: Int?)

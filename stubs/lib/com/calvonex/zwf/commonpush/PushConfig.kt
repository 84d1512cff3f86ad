// Stand-in for the maker's push library (com.calvonex.zwf.commonpush): where the push server is.
package com.calvonex.zwf.commonpush

/** debug only turns on logging of the lines received. */
class PushConfig(val debug: Boolean, val host: String, val port: Int)

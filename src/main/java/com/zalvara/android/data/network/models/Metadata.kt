/*
 * A mutable holder of eight nullable strings, all null until set. UpdateAllPutBody carries one
 * with each bulk update.
 */
package com.zalvara.android.data.network.models

class Metadata {
    var se: String? = null
    var entryPoint: String? = null
    var evtLoc: String? = null
    var eventLoc: String? = null
    var evtRef: String? = null
    var eventReferrer: String? = null
    var actionSource: String? = null
    var platform: String? = null
}

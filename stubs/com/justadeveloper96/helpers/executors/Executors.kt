// Stand-in for the helpers library's Executors: the background executors that its callers name.
package com.justadeveloper96.helpers.executors

import java.util.concurrent.Executor

class Executors {
    val diskIO: Executor = java.util.concurrent.Executors.newSingleThreadExecutor()
    val relationshipIO: Executor = java.util.concurrent.Executors.newSingleThreadExecutor()
}

// Stand-in for the helpers library's Status: the state of a loaded resource.
package com.justadeveloper96.helpers.arch

enum class Status { SUCCESS, ERROR, LOADING }

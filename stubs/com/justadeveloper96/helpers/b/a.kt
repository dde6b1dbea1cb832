// Stand-in for an obfuscated class of the helpers library (the image loader's type); kept empty.
package com.justadeveloper96.helpers.b

class a

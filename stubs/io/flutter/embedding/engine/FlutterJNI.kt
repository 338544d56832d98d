// Stand-in for the Flutter engine's native side and its loader: a prefetch of the default font
// manager is counted.
package io.flutter.embedding.engine

class FlutterJNI {
    var fontPrefetches = 0

    fun prefetchDefaultFontManager() {
        fontPrefetches++
    }
}

class FlutterLoader(val flutterJNI: FlutterJNI)

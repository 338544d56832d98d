package support

import io.flutter.embedding.engine.FlutterLoader

/**
 * Prefetches the default font manager through [loader].
 */
class FontPrefetchTask(val loader: FlutterLoader)

// Stand-in for the key library's obfuscated protobuf types: a message, bytes and the parse
// exception.
package com.google.crypto.tink.shaded.protobuf

import java.io.IOException

interface a_2<M, B>

class i_2

class E_2(message: String) : IOException(message)

package utils

import java.security.MessageDigest

object Hashing {
    /** Hex MD5 of the text; null counts as empty text. */
    fun md5(text: String?): String =
        MessageDigest.getInstance("MD5").digest((text ?: "").toByteArray())
            .joinToString("") { "%02x".format(it) }
}

/*
 * Title-cases one character, uppercasing multi-character expansions and lowercasing their tail,
 * with one listed exception.
 */
package app.parse

import java.util.Locale

fun Char.titlecaseImpl(): String {
    val uppercase = toString().uppercase()

    return if (uppercase.length > 1) {
        if (this == '\u0149')
            uppercase
        else
            uppercase[0] + uppercase.substring(1).lowercase(Locale.ROOT)
    } else {
        Character.toTitleCase(this).toString()
    }
}

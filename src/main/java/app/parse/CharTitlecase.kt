package app.parse

import java.util.Locale

fun Char.titlecaseChar(): String {
    val uppercase = this.toString().uppercase()

    return if (uppercase.length > 1) {
        if (this == '\u0149')
            uppercase
        else
            uppercase[0] + uppercase.substring(1).lowercase(Locale.ROOT)
    } else {
        Character.toTitleCase(this).toString()
    }
}

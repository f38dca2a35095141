package app.model

/**
 * How a checkers panel shows captures; stored as the ordinal. RINGS fills one ring per captured
 * piece, SCORE writes "name : captured".
 */
enum class Theme {
    RINGS,
    SCORE
}

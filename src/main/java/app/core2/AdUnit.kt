package app.core2

import adunit.AdUnitInfo

/** The ad unit sets: test units, and the live ones for each platform. */
enum class AdUnit : AdUnitInfo { TEST, LIVE_AD_ANDROID, LIVE_AD_IOS }

/** Platform names as reported to analytics. */
enum class OsType(val value: String) {
    ANDROID("android"),
    IOS("ios")
}

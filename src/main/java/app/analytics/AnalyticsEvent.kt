package app.analytics

/** Named analytics events; sent under their lowercase names. */
enum class AnalyticsEvent {
    ABOUT_SCREEN_WEBSITE_CLICKED,
    ABOUT_SCREEN_RATE_CLICKED,
    ABOUT_SCREEN_PRIVACY_CLICKED
}

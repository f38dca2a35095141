package advertising

/** Whether the app shows test ads or live ones. */
enum class AdStatus { TEST, LIVE }

/** The user's answer to the ads consent prompt. */
enum class ConsentStatus { UNKNOWN, GRANTED, DENIED }

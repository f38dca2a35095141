package adunit

/** The ad unit set the app uses on its platform. */
interface AdUnitInfo

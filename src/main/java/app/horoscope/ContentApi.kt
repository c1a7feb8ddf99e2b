package app.horoscope

/** The news content service (base URL in ApiClientProvider); no endpoint of it is called yet. */
interface ContentApi

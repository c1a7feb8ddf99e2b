/*
 * A member-less interface that gives ResourceMarker a distinct content-loader type.
 */
package app.horoscope

interface ContentLoader : ResourceMarker

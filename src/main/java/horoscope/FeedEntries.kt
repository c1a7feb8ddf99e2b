/*
 * Null-tolerant accessors over a Rome SyndEntry for the story list and story page, plus the app's
 * own version code. An empty author counts as missing, so entrySource can return null. entryImage
 * never returns null, because it falls back to an android.resource URI of the placeholder
 * drawable.
 */
package horoscope

import android.content.Context
import androidx.core.content.pm.PackageInfoCompat
import com.home.horoscope.R
import com.rometools.rome.feed.synd.SyndEntry

// The parts of an RSS entry the top-stories list and story page show.

fun entryTitle(entry: SyndEntry): String? = entry.title

fun entryLink(entry: SyndEntry): String? = entry.link

/** The entry's `<source>`, else its author. */
fun entrySource(entry: SyndEntry): String? = entry.source?.title ?: entry.author?.takeIf { it.isNotEmpty() }

/** The description (HTML allowed), else the first content. */
fun entryBody(entry: SyndEntry): String? = entry.description?.value ?: entry.contents.firstOrNull()?.value

/** The first image enclosure, else the app's news placeholder picture. */
fun entryImage(entry: SyndEntry, context: Context): String? =
    entry.enclosures.firstOrNull { it.type?.startsWith("image/") == true }?.url
        ?: "android.resource://${context.packageName}/${R.drawable.news_placeholder}"

/**
 * Gives the full Long version code, including the major part, on every API level.
 */
fun Context.versionCode(): Long = PackageInfoCompat.getLongVersionCode(packageManager.getPackageInfo(packageName, 0))

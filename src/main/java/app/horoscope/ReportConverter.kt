package app.horoscope

import com.belmerix.launcher3.api.horoscope.model.Report
import com.google.gson.Gson

/** Stores a [Report] in one text column as JSON (HoroscopeDaoImpl's report columns). */
class ReportConverter {
    private val gson = Gson()

    fun fromReport(report: Report?): String? = report?.let { gson.toJson(it) }

    fun toReport(json: String?): Report? = json?.let { gson.fromJson(it, Report::class.java) }
}

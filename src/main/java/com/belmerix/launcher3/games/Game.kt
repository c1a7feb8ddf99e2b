/*
 * Defines the games row. Room stores it, using a converter for its category list, and Parcelable
 * carries it between screens, as when GameStartActivity reads it from an intent extra.
 * writeToParcel and CREATOR must keep the same field order.
 */
package com.belmerix.launcher3.games

import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverter
import androidx.room.TypeConverters

/**
 * A game of the games catalogue (the backend's fields), stored in the games table with the time the
 * user last opened it ([lastOpened], 0 if never) and the catalogue's [ranking] (0 for unranked games).
 */
@Entity(tableName = "games")
@TypeConverters(Game.Categories::class)
data class Game(
    @PrimaryKey val id: Int,
    val title: String,
    val url: String,
    val rating: Int,
    val categories: List<String>,
    @ColumnInfo(name = "last_opened") val lastOpened: Long = 0,
    val ranking: Double = 0.0,
) : Parcelable {

    override fun describeContents() = 0

    /**
     * The write order here is the read order in createFromParcel: id, title, url, rating,
     * categories, lastOpened, ranking.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(title)
        dest.writeString(url)
        dest.writeInt(rating)
        dest.writeStringList(categories)
        dest.writeLong(lastOpened)
        dest.writeDouble(ranking)
    }

    /** The categories column: the names one a line. */
    class Categories {
        @TypeConverter fun toColumn(categories: List<String>): String = categories.joinToString("\n")
        /**
         * The empty check makes an empty list round-trip: [] becomes "" and comes back as [],
         * where split would give [""]. ["Puzzle","Arcade"] is stored as "Puzzle\nArcade", so a
         * name holding a line break would come back as two names.
         */
        @TypeConverter fun fromColumn(column: String): List<String> = if (column.isEmpty()) emptyList() else column.split("\n")
    }

    companion object CREATOR : Parcelable.Creator<Game> {
        override fun createFromParcel(source: Parcel) = Game(
            source.readInt(), source.readString()!!, source.readString()!!, source.readInt(),
            source.createStringArrayList()!!, source.readLong(), source.readDouble()
        )

        override fun newArray(size: Int) = arrayOfNulls<Game>(size)
    }
}

/*
 * Abstract Room database type for the horoscope cache. create opens it, and horoscopeDao hands out
 * its DAO.
 */
package app.horoscope;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

/**
 * The horoscope cache database (tables sun_sign_response, personal_year_predictions, compatibility),
 * version 1. Not annotated with {@code @Database}: its implementation {@link HoroscopeDatabase_Impl} is
 * written by hand in room-compiler's form around the kept DAO body {@link HoroscopeDaoImpl}, so
 * room-compiler does not generate a second DAO.
 */
public abstract class HoroscopeDatabase extends RoomDatabase {
    /**
     * The file name under the app's database directory.
     */
    public static final String NAME = "horoscope.db";

    public abstract HoroscopeDao horoscopeDao();

    /** Opens the database file of the app; the app keeps the one instance (HubLauncherApp). */
    public static HoroscopeDatabase create(Context context) {
        // The application context keeps the instance from holding an activity. Each call builds a
        // new instance, so callers must share the one the app keeps.
        return Room.databaseBuilder(context.getApplicationContext(), HoroscopeDatabase.class, NAME).build();
    }
}

/*
 * Holds the Room database for Game rows, at schema version 3. One shared instance is built lazily
 * from the application context and handed out by getDatabase; the builder registers the
 * step-by-step migrations first.
 */
package com.belmerix.launcher3.games

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.horoscope.GameDao

/**
 * Games database.
 */
@Database(entities = [Game::class], version = 3, exportSchema = false)
internal abstract class GamesDatabase : RoomDatabase() {

    abstract fun getGameDao(): GameDao

    companion object {

        /**
         * Volatile makes a finished instance visible to other threads, so the unlocked first check
         * in getDatabase can safely skip the lock.
         */
        @Volatile
        private var instance: GamesDatabase? = null

        /**
         * Adds last_opened to existing rows with 0 so the NOT NULL column is valid for data
         * written under version 1.
         */
        private val MIGRATION_1_2: Migration = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL(
                    "ALTER TABLE games ADD COLUMN last_opened INTEGER DEFAULT 0 NOT NULL"
                )
            }
        }

        /**
         * Gives each existing row a ranking of 0.0; with MIGRATION_1_2 this takes a version 1 file
         * all the way to 3.
         */
        private val MIGRATION_2_3: Migration = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL(
                    "ALTER TABLE games ADD COLUMN ranking REAL DEFAULT 0.0 NOT NULL"
                )
            }
        }

        /**
         * The application context keeps the database from holding onto an activity. If no
         * registered migration covers a version jump, the file is dropped and recreated, and its
         * stored games are lost.
         */
        private fun createDatabase(context: Context): GamesDatabase {
            return Room.databaseBuilder(
                context.applicationContext,
                GamesDatabase::class.java,
                "games.db"
            )
                .addMigrations(MIGRATION_1_2)
                .addMigrations(MIGRATION_2_3)
                .fallbackToDestructiveMigration()
                .build()
        }

        /**
         * Double-checked locking: the second null check inside synchronized stops two threads that
         * both saw null from building two databases.
         */
        fun getDatabase(context: Context): GamesDatabase {
            return instance ?: synchronized(this) {
                instance ?: createDatabase(context)
                    .also { instance = it }
            }
        }

    }
}

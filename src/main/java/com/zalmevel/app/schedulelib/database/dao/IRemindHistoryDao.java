package com.zalmevel.app.schedulelib.database.dao;

import androidx.room.Dao;

/**
 * Reminder history DAO: the database hands it out, no caller queries it yet.
 */
@Dao
public interface IRemindHistoryDao {
}

/*
 * Implements the empty IRemindHistoryDao; it only keeps the RoomDatabase it was built with.
 */
package com.zalmevel.app.schedulelib.database.dao;

import androidx.room.RoomDatabase;

@SuppressWarnings({"unchecked", "deprecation"})
public final class IRemindHistoryDao_Impl implements IRemindHistoryDao {
  private final RoomDatabase __db;

  public IRemindHistoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }
}

/*
 * Declares the Room queries on schedules, their reminders and their repeat exclusions. Single-row
 * writes and deletes run at once. Bulk reminder and exclusion writes return Completable and run
 * only when subscribed. Loads that return ScheduleWithAllData are marked Transaction because Room
 * fills the attachment and exclusion lists with further queries.
 */
package com.zalmevel.app.schedulelib.database.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

import com.zalmevel.app.schedulelib.database.entity.RemindEntity;
import com.zalmevel.app.schedulelib.database.entity.RepeatExclusionEntity;
import com.zalmevel.app.schedulelib.database.entity.ScheduleEntity;
import com.zalmevel.app.schedulelib.database.entity.ScheduleWithAllData;

import io.reactivex.Completable;
import io.reactivex.Observable;

import java.util.List;

@Dao
public interface IScheduleDao {

    /**
     * REPLACE overwrites a schedule that already has the same id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertSchedules(ScheduleEntity... entitys);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Completable insertScheduleRemind(List<RemindEntity> remindEntityList);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Completable insertRepeatExclusionEntity(List<RepeatExclusionEntity> entityList);

    @Update
    void updateSchedule(ScheduleEntity... entitys);

    @Query("DELETE FROM SCHEDULE_REMIND")
    Completable deleteAllScheduleRemind();

    @Query("DELETE FROM REPEAT_EXCLUSION")
    Completable deleteAllScheduleRepeatExclusion();

    /**
     * Rows with operation 5 are left out here, and loadUnsyncedSchedules keeps only rows whose
     * operation is not 0.
     */
    @Transaction
    @Query("SELECT s.* FROM schedule s WHERE operation <> 5")
    LiveData<List<ScheduleWithAllData>> loadAllScheduleList();

    @Transaction
    @Query("SELECT s.* FROM schedule s WHERE operation <> 0")
    Observable<List<ScheduleWithAllData>> loadUnsyncedSchedules();

    @Transaction
    @Query("SELECT s.* FROM schedule s WHERE s.id = :sid")
    Observable<ScheduleWithAllData> loadScheduleById(long sid);

    /**
     * Keeps schedules that overlap the window from startTime to endTime: those with a start inside
     * it, an end inside it, or a span covering it. For a window of 10 to 20, a schedule from 5 to
     * 25 passes the third test, 15 to 30 the first, 5 to 12 the second, and 5 to 8 none. Only rows
     * whose is_all_day equals isAllDay count.
     */
    @Transaction
    @Query("SELECT s.* FROM schedule s WHERE ((s.start_time <= :endTime and s.start_time >= :startTime) or (s.end_time >= :startTime and s.end_time <= :endTime) or (s.start_time <= :startTime and s.end_time >= :endTime)) AND s.is_all_day == :isAllDay")
    Observable<List<ScheduleWithAllData>> findSchedules(long startTime, long endTime, boolean isAllDay);

    @Query("SELECT * FROM SCHEDULE_REMIND")
    Observable<List<RemindEntity>> loadAllScheduleRemind();

    /**
     * schedule_id is the primary key, so at most one reminder matches.
     */
    @Query("SELECT * FROM SCHEDULE_REMIND WHERE schedule_id = :sid")
    Observable<RemindEntity> loadScheduleRemindById(long sid);

    @Query("SELECT * FROM SCHEDULE WHERE ID NOT IN (:excludeIds)")
    Observable<List<ScheduleEntity>> loadAllScheduleEntity(List<Long> excludeIds);

    @Query("SELECT * FROM REPEAT_EXCLUSION")
    Observable<List<RepeatExclusionEntity>> loadAllScheduleRepeatExclusion();

    @Query("DELETE FROM SCHEDULE WHERE ID IN (:sid)")
    void deleteSchedule(long... sid);

    @Query("DELETE FROM SCHEDULE WHERE ID IN (:sids)")
    void deleteSchedules(List<Long> sids);

    @Query("DELETE FROM SCHEDULE_REMIND WHERE SCHEDULE_ID IN (:sid)")
    Completable deleteScheduleRemind(long... sid);

    /**
     * Keeps only the listed ids; an empty list deletes every schedule.
     */
    @Query("DELETE FROM SCHEDULE WHERE ID NOT IN (:excludeIds)")
    Completable deleteAllScheduleEntity(List<Long> excludeIds);
}

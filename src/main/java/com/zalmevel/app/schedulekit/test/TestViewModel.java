/*
 * Exposes the ids of all schedules, notes and note groups as LiveData. Each load method replaces
 * its field with a Transformations.map over a repository query. The query's entities go through
 * the shared EntityDomainMapper, and only the ids of the resulting domain objects are kept. A
 * field stays null until its load method runs, so observers must attach after that call. A
 * repeated call swaps in a fresh LiveData that earlier observers no longer see.
 */
package com.zalmevel.app.schedulekit.test;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import com.zalmevel.app.schedulekit.base.BaseMVVMViewModel;
import com.zalmevel.app.schedulelib.domain.Note;
import com.zalmevel.app.schedulelib.domain.NoteGroup;
import com.zalmevel.app.schedulelib.domain.Schedule;
import com.zalmevel.app.schedulelib.mapper.EntityDomainMapper;

import java.util.ArrayList;
import java.util.List;

public class TestViewModel extends BaseMVVMViewModel {
    /**
     * Null until loadAllScheduleIdList runs, and reassigned on each call.
     */
    public LiveData<List<Long>> scheduleIdList;
    public LiveData<List<Long>> noteIdList;
    public LiveData<List<Long>> noteGroupIdList;

    public TestViewModel(Application application) {
        super(application);
    }

    public void loadAllScheduleIdList() {
        // The mapping runs on every emission of the query and never returns null: a null emission
        // or a null mapper result gives an empty list.
        scheduleIdList = Transformations.map(scheduleRepository.loadAllScheduleList(), input -> {
            List<Long> result = new ArrayList<>();
            if (input != null) {
                List<Schedule> list = EntityDomainMapper.getInstance().
                        transformScheduleEntities(input);
                if (list != null) {
                    for (Schedule s : list) {
                        // Null domain objects are skipped, so the id list can be shorter than the
                        // entity list.
                        if (s != null) {
                            result.add(s.getId());
                        }
                    }
                }
            }
            return result;
        });
    }

    public void loadAllNoteIdList() {
        // Same shape as the schedule version, but it queries the note DAO directly and maps each
        // entity with all of its data.
        noteIdList = Transformations.map(noteRepository.getNoteDao().loadAllNote(),
                input -> {
                    List<Long> result = new ArrayList<>();
                    if (input != null) {
                        List<Note> list = EntityDomainMapper.getInstance()
                                .transformNoteWithAllData(input);
                        if (list != null) {
                            for (Note item : list) {
                                if (item != null) {
                                    result.add(item.getId());
                                }
                            }
                        }
                    }
                    return result;
                });
    }

    public void loadAllNoteGroupIdList() {
        // Null input or null mapper output again yields an empty list instead of null.
        noteGroupIdList = Transformations.map(
                noteRepository.getNoteDao().loadAllNoteGroup(),
                input -> {
                    List<Long> result = new ArrayList<>();
                    if (input != null) {
                        List<NoteGroup> list = EntityDomainMapper.getInstance()
                                .transformNoteGroupEntity(input);
                        if (list != null) {
                            for (NoteGroup item : list) {
                                if (item != null) {
                                    result.add(item.getId());
                                }
                            }
                        }
                    }
                    return result;
                });
    }
}

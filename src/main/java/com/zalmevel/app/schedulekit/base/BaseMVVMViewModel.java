package com.zalmevel.app.schedulekit.base;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.zalmevel.app.schedulelib.repository.NoteRepository;
import com.zalmevel.app.schedulelib.repository.ScheduleRepository;

/**
 * View model base of the schedule screens: hands its subclasses the schedule and note
 * repositories of the application.
 */
public class BaseMVVMViewModel extends AndroidViewModel {
    protected final ScheduleRepository scheduleRepository;
    protected final NoteRepository noteRepository;

    public BaseMVVMViewModel(@NonNull Application application) {
        super(application);
        scheduleRepository = ScheduleRepository.getInstance(application);
        noteRepository = NoteRepository.getInstance(application);
    }
}

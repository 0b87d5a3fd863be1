package com.zalmevel.app.schedulekit.module.note.viewModel;

import android.app.Application;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import com.zalmevel.app.schedulekit.base.BaseMVVMViewModel;
import com.zalmevel.app.schedulelib.domain.Note;
import com.zalmevel.app.schedulelib.mapper.EntityDomainMapper;

import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * The user's notes: every stored note (from the database, refreshed on each change), and the pull
 * of the note groups and notes changed on the server.
 */
public class NoteListViewModel extends BaseMVVMViewModel {
    private static final String TAG = "NoteListViewModel";

    public final LiveData<List<Note>> noteList;

    public NoteListViewModel(@NonNull Application application) {
        super(application);
        noteList = Transformations.map(noteRepository.getNoteDao().loadAllNote(),
                input -> EntityDomainMapper.getInstance().transformNoteWithAllData(input));
    }

    public void syncFromServer() {
        noteRepository.combineSyncAllNoteGroups()
                .andThen(noteRepository.combineSyncNotesSinceLastSync())
                .subscribeOn(Schedulers.io())
                .subscribe(() -> Log.d(TAG, "notes synced"), e -> Log.w(TAG, "notes not synced", e));
    }
}

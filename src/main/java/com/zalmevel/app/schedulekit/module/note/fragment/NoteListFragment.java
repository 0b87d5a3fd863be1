/*
 * Shows the stored notes in a RecyclerView, with an empty-state view in its place when there are
 * none. A ViewModel scoped to this fragment exposes the note list. The observer copies each
 * non-null note into the fragment's own list, refreshes the adapter, and swaps list and empty view
 * by size. After the observer is set, a server pull is started that the screen does not wait for.
 */
package com.zalmevel.app.schedulekit.module.note.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.schedulekit.R;
import com.zalmevel.app.schedulekit.custom.view.CoopEmptyView;
import com.zalmevel.app.schedulekit.module.note.viewModel.NoteListViewModel;
import com.zalmevel.app.schedulelib.domain.Note;

import java.util.ArrayList;
import java.util.List;

/**
 * The memo list: the user's notes, pulled from the server when the list opens.
 */
public class NoteListFragment extends BaseFragment {

    /**
     * Backing list of the adapter. Only the observer changes it, clearing it first each time, so
     * it mirrors the latest emission minus null entries.
     */
    private final List<Note> notes = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.coop_fragment_note_list_layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView list = view.findViewById(R.id.coop_rv_note_list);
        CoopEmptyView emptyView = view.findViewById(R.id.coop_note_empty_view);
        emptyView.setEmptyImage(R.drawable.coop_ic_schedule_empty);
        emptyView.setEmptyText("没有备忘");
        list.setLayoutManager(new LinearLayoutManager(requireActivity()));
        // Anonymous adapter with a plain ViewHolder. Each bind looks up the two TextViews again by
        // id.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.coop_item_note_list_layout, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                Note note = notes.get(position);
                ((TextView) holder.itemView.findViewById(R.id.coop_tv_note_name)).setText(note.getName());
                ((TextView) holder.itemView.findViewById(R.id.coop_tv_note_content)).setText(note.getContent());
            }

            @Override
            public int getItemCount() {
                return notes.size();
            }
        };
        list.setAdapter(adapter);
        // ViewModelProvider(this) scopes the model to this fragment. MainFragment builds a new
        // NoteListFragment on each tab switch, so each switch also gets a new model.
        NoteListViewModel viewModel = new ViewModelProvider(this).get(NoteListViewModel.class);
        // getViewLifecycleOwner stops updates when this view is destroyed, so the lambda never
        // touches the adapter or views of an old view.
        viewModel.noteList.observe(getViewLifecycleOwner(), data -> {
            notes.clear();
            if (data != null) {
                for (Note note : data) {
                    if (note != null) {
                        notes.add(note);
                    }
                }
            }
            // The list is rebuilt whole, so all rows are redrawn. Example: data [a, null, b] gives
            // two rows, while null or empty data hides the list and shows the empty view.
            adapter.notifyDataSetChanged();
            list.setVisibility(notes.isEmpty() ? View.GONE : View.VISIBLE);
            emptyView.setVisibility(notes.isEmpty() ? View.VISIBLE : View.GONE);
        });
        // Runs on every view creation, including after rotation, and only after the observer is
        // attached.
        viewModel.syncFromServer();
    }
}

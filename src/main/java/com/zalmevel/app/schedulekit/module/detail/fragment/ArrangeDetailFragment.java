/*
 * Shows a schedule's name, content and attachments. The schedule is read from the "param"
 * argument, and without one the inflated layout is left as it is. Each attachment becomes an
 * AttachmentItem whose view type itemType derives from the file extension, and the whole list is
 * submitted to an AttachmentAdapter in a vertical LinearLayoutManager.
 */
package com.zalmevel.app.schedulekit.module.detail.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmevel.app.schedulekit.R;
import com.zalmevel.app.schedulekit.domain.AttachmentItem;
import com.zalmevel.app.schedulekit.module.detail.adapter.AttachmentAdapter;
import com.zalmevel.app.schedulelib.domain.Attachment;
import com.zalmevel.app.schedulelib.domain.Schedule;
import com.zalmevel.app.schedulelib.param.interfaceParam.EnterDetailParam;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Destination of MainFragmentDirections.actionMainFragmentToArrangeDetailFragment: shows the
 * schedule passed as argument "param" with its attachment list.
 */
public class ArrangeDetailFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.coop_fragment_arrange_detail_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // No arguments, or no "param" entry, leaves param null.
        EnterDetailParam param = getArguments() == null ? null : getArguments().getParcelable("param");
        Schedule schedule = param == null ? null : param.getSchedule();
        // The early return skips setting up the list, so no adapter is attached.
        if (schedule == null) {
            return;
        }
        ((TextView) view.findViewById(R.id.coop_tv_detail_name)).setText(schedule.getName());
        ((TextView) view.findViewById(R.id.coop_tv_detail_content)).setText(schedule.getContent());

        RecyclerView list = view.findViewById(R.id.coop_rv_detail_attachments);
        // The layout manager is set here because the list has none otherwise; without one the
        // RecyclerView shows no rows.
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        AttachmentAdapter adapter = new AttachmentAdapter(requireContext());
        list.setAdapter(adapter);
        List<AttachmentItem> items = new ArrayList<>();
        // A null attachment list submits an empty list and the adapter shows no rows.
        if (schedule.getAttachments() != null) {
            for (Attachment attachment : schedule.getAttachments()) {
                items.add(new AttachmentItem(attachment, itemType(attachment.getName())));
            }
        }
        // The list is built fully first and then submitted once.
        adapter.submitList(items);
    }

    /** The adapter's item type from the file name's extension. */
    static int itemType(String name) {
        // Takes only the text after the last dot and lowercases it with Locale.ROOT, so letter
        // case and the device locale do not matter. For example "Plan.Final.PDF" gives "pdf" and
        // TYPE_PDF, while a null name or one with no dot gives "" and "notes." gives "", both
        // TYPE_UNKNOWN.
        String ext = name == null || name.lastIndexOf('.') < 0 ? ""
                : name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        // The switch compares strings with equals; ext is never null here.
        switch (ext) {
            case "mp3": case "amr": case "aac": case "wav": case "m4a":
                return AttachmentAdapter.AttachmentType.TYPE_AUDIO;
            case "jpg": case "jpeg": case "png": case "gif": case "webp": case "bmp":
                return AttachmentAdapter.AttachmentType.TYPE_IMAGE;
            case "mp4": case "3gp": case "mov":
                return AttachmentAdapter.AttachmentType.TYPE_VIDEO;
            case "doc": case "docx":
                return AttachmentAdapter.AttachmentType.TYPE_WORD;
            case "ppt": case "pptx":
                return AttachmentAdapter.AttachmentType.TYPE_PPT;
            case "xls": case "xlsx":
                return AttachmentAdapter.AttachmentType.TYPE_XLS;
            case "txt":
                return AttachmentAdapter.AttachmentType.TYPE_TXT;
            case "pdf":
                return AttachmentAdapter.AttachmentType.TYPE_PDF;
            // Any extension not listed, including the empty one, falls to TYPE_UNKNOWN.
            default:
                return AttachmentAdapter.AttachmentType.TYPE_UNKNOWN;
        }
    }
}

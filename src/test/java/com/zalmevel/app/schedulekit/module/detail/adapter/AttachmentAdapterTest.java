/*
 * Exercises how an attachment is shown and downloaded, under Robolectric. The first test builds
 * one PDF attachment item and gives it to the adapter. It then creates and binds a view holder the
 * way a RecyclerView would and checks the bound title, the size text and the preview callback. The
 * second test points the shared API host at a local backend and starts a download that the backend
 * refuses. It waits until the listener reports an exception instead of a file.
 */
package com.zalmevel.app.schedulekit.module.detail.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalmevel.app.imlib.ImlibTestBed;
import com.zalmevel.app.schedulekit.R;
import com.zalmevel.app.schedulekit.domain.AttachmentItem;
import com.zalmevel.app.schedulelib.domain.Attachment;
import com.zalmevel.app.schedulelib.manager.CooperateDownloadManager;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.file.download.FileDownloadlistener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import standin.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AttachmentAdapterTest {

    @Test
    public void fileAttachmentShowsNameSizeAndOpensPreview() {
        Application app = RuntimeEnvironment.getApplication();
        Attachment pdf = new Attachment();
        pdf.setId(5);
        pdf.setName("minutes.pdf");
        // Size is in bytes: 2048 / 1024 gives the 2.0KB that the size label is expected to show.
        pdf.setSize(2048);
        AttachmentItem item = new AttachmentItem(pdf, AttachmentAdapter.AttachmentType.TYPE_PDF);

        AttachmentAdapter adapter = new AttachmentAdapter(app);
        // Holds whatever item reaches onPreview, so the assertion can compare it by identity after
        // the click.
        AtomicReference<AttachmentItem> previewed = new AtomicReference<>();
        adapter.setAttachmentListener(new AttachmentAdapter.AttachmentListener() {
            @Override
            public void onDownloadAttachment(AttachmentItem i) {
            }

            @Override
            public void onDeleteAttachment(AttachmentItem i) {
            }

            @Override
            public void onPreview(AttachmentItem i) {
                previewed.set(i);
            }
        });
        adapter.submitList(java.util.Collections.singletonList(item));
        assertEquals(1, adapter.getItemCount());

        FrameLayout parent = new FrameLayout(app);
        // Asks the adapter for position 0's view type first, as RecyclerView does, so the holder
        // is inflated for the layout this item uses.
        AttachmentAdapter.AttachmentViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0);

        assertEquals("minutes.pdf", ((TextView) holder.itemView.findViewById(R.id.tv_attachment_title)).getText().toString());
        assertEquals("2.0KB", ((TextView) holder.itemView.findViewById(R.id.tv_attachment_size)).getText().toString());
        // performClick runs the row's click listener synchronously, so the preview callback has
        // already fired when the next line checks it.
        holder.itemView.findViewById(R.id.rl_file_attachment).performClick();
        assertSame(item, previewed.get());
    }

    @Test
    public void attachmentDownloadThatTheServerRefusesReportsTheFailure() throws Exception {
        BackendServer backend = new BackendServer();
        try {
            NewAPIConst.HOST = backend.url();
            // Receives either a File on success or the Throwable on failure; while it stays null
            // the download has not finished.
            AtomicReference<Object> outcome = new AtomicReference<>();
            CooperateDownloadManager.getInstance().downloadAndCallBack("77", new FileDownloadlistener() {
                @Override
                public void completed(String filePath) {
                    outcome.set(new File(filePath));
                }

                @Override
                public void error(Throwable e) {
                    outcome.set(e);
                }
            });
            // Polls until one of the callbacks has stored something, since the download reports
            // back on another thread.
            ImlibTestBed.await(() -> outcome.get() != null);
            assertTrue(outcome.get() instanceof Exception);
        } finally {
            // The backend is stopped and the static host cleared even when an assertion fails, so
            // no other test reaches this server through the shared field.
            backend.stop();
            NewAPIConst.HOST = "";
        }
    }
}

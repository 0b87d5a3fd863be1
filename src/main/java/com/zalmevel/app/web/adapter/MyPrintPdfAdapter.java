/*
 * Hands an existing file to the Android print framework unchanged. The framework calls onLayout,
 * which names the document after the file and gives no page count, then onWrite, which copies the
 * file into the destination descriptor in 16 KB chunks and checks for cancellation between chunks.
 */
package com.zalmevel.app.web.adapter;

import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Prints a downloaded PDF (or image) file as it is: the file's bytes are the print document. */
public class MyPrintPdfAdapter extends PrintDocumentAdapter {

    private final String filePath;

    public MyPrintPdfAdapter(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes,
                         CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras) {
        // A cancelled layout must be reported through onLayoutCancelled, and nothing is built.
        if (cancellationSignal.isCanceled()) {
            callback.onLayoutCancelled();
            return;
        }
        PrintDocumentInfo info = new PrintDocumentInfo.Builder(new File(filePath).getName())
                .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                .build();
        // true tells the framework the layout changed, so it asks for a new write.
        callback.onLayoutFinished(info, true);
    }

    @Override
    public void onWrite(PageRange[] pages, ParcelFileDescriptor destination,
                        CancellationSignal cancellationSignal, WriteResultCallback callback) {
        try (InputStream in = new FileInputStream(filePath);
             OutputStream out = new FileOutputStream(destination.getFileDescriptor())) {
            byte[] buf = new byte[16384];
            int n;
            // The copy ends when read returns -1 at the end of the file; cancellation stops it
            // between chunks and leaves a partial output.
            while ((n = in.read(buf)) > 0) {
                if (cancellationSignal.isCanceled()) {
                    callback.onWriteCancelled();
                    return;
                }
                out.write(buf, 0, n);
            }
            // The file passes through unchanged, so all pages are reported as written.
            callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
        } catch (IOException e) {
            Log.e("MyPrintPdfAdapter", "print failed", e);
            // A missing file or failed copy lands here, and the failure message goes to the
            // framework.
            callback.onWriteFailed(e.getMessage());
        }
    }
}

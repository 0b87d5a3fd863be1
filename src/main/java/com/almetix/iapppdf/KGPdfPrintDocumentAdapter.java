/*
 * Feeds the Android print framework with pages taken from an IAppPDFView. onLayout starts
 * LayoutTask, which stores the new print attributes and reports a fixed page count. onWrite then
 * starts WriteTask: it renders each requested page as a bitmap scaled to A4 width into a
 * PrintedPdfDocument and streams that document to the given file descriptor. WriteTask builds its
 * document from the attributes saved by the last layout and draws with the pageWidth computed in
 * onLayout, so a layout must complete before any write. Both tasks end by calling the matching
 * success, failure or cancel callback.
 */
package com.almetix.iapppdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.pdf.PrintedPdfDocument;
import android.util.Log;
import android.util.SparseIntArray;

import com.almetix.iapppdf.ui.viewer.IAppPDFView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class KGPdfPrintDocumentAdapter extends PrintDocumentAdapter {
    public static final String TAG = "PageShowActivity";

    private PrintAttributes attributes;
    /**
     * Fixed at construction; it sets the loop bound for layout and rendering and the page count
     * reported to the framework.
     */
    private int totalPages;
    /**
     * Page width in points; set in onLayout and read by drawPage when scaling bitmaps.
     */
    private int pageWidth;
    private Context context;
    private IAppPDFView pdfView;

    public KGPdfPrintDocumentAdapter(Context context, IAppPDFView pdfView, final int numberOfPages) {
        totalPages = numberOfPages;
        this.context = context;
        this.pdfView = pdfView;
    }

    /**
     * Results handed from doInBackground to onPostExecute in both tasks.
     */
    private static final int STATUS_ERROR = 1;
    private static final int STATUS_SUCCESS = 2;

    @Override
    public void onLayout(final PrintAttributes oldAttributes, final PrintAttributes newAttributes,
                         final CancellationSignal cancellationSignal, final LayoutResultCallback callback,
                         final Bundle metadata) {
        // The width is always taken from ISO A4, whatever media newAttributes requests. For
        // example, 8267 mils gives 8267*72/1000 = 595 points after integer division.
        int pageWidth = PrintAttributes.MediaSize.ISO_A4.getWidthMils();
        // A4 width in points (1/72 inch)
        this.pageWidth = pageWidth * 72 / 1000;
        // Uses the thread pool executor, so layout and write tasks do not queue behind other
        // serial AsyncTasks.
        new LayoutTask(cancellationSignal, newAttributes, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    @Override
    public void onWrite(final PageRange[] pages, final ParcelFileDescriptor destination,
                        final CancellationSignal cancellationSignal, final WriteResultCallback callback) {

        new WriteTask(cancellationSignal, pages, destination, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    private class LayoutTask extends AsyncTask<Void, Void, Integer> {
        private final CancellationSignal cancellationSignal;
        private final PrintAttributes newAttributes;
        private final LayoutResultCallback callback;

        LayoutTask(final CancellationSignal cancellationSignal, final PrintAttributes newAttributes, final LayoutResultCallback callback) {
            this.cancellationSignal = cancellationSignal;
            this.newAttributes = newAttributes;
            this.callback = callback;
        }

        @Override
        public void onPreExecute() {
            // Ties the framework's cancel request to cancel(true) on this task, which routes
            // completion to onCancelled.
            cancellationSignal.setOnCancelListener(new CancellationSignal.OnCancelListener() {
                @Override
                public void onCancel() {
                    cancelTask();
                }
            });
            // Runs on the main thread before the background step, so attributes is set before a
            // later WriteTask reads it when it is constructed.
            attributes = newAttributes;
        }

        @Override
        public Integer doInBackground(final Void... params) {
            try {
                // Walks every page only to poll for cancellation, because idleStep does nothing.
                // Returning null on cancel is harmless, since AsyncTask then calls onCancelled
                // instead of onPostExecute.
                for (int i = 0; i < totalPages; i++) {
                    if (isCancelled()) {
                        return null;
                    }
                    idleStep();
                }
            } catch (final Exception e) {
                return STATUS_ERROR;
            }
            return STATUS_SUCCESS;
        }

        @Override
        public void onPostExecute(final Integer result) {
            switch (result) {
                case STATUS_ERROR:
                    callback.onLayoutFailed(null);
                    break;
                case STATUS_SUCCESS:
                    final String filename = "print_view.pdf";
                    // The name is what the print service shows for the job, and the page count is
                    // totalPages.
                    final PrintDocumentInfo info = new PrintDocumentInfo.Builder(filename)
                            .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).setPageCount(totalPages).build();
                    // false tells the framework the layout result did not change the content.
                    callback.onLayoutFinished(info, false);
                    break;
            }
        }

        @Override
        public void onCancelled(final Integer result) {
            callback.onLayoutCancelled();
        }

        private void idleStep() throws Exception {
        }

        private void cancelTask() {
            cancel(true);
        }
    }

    private class WriteTask extends AsyncTask<Void, Void, Integer> {
        private final CancellationSignal cancellationSignal;
        private final PageRange[] pages;
        private final ParcelFileDescriptor destination;
        private final WriteResultCallback callback;
        /**
         * Records the page numbers actually rendered, under keys 0, 1, 2 and so on, in ascending
         * page order; it feeds computePageRanges.
         */
        private final SparseIntArray writtenPages = new SparseIntArray();
        /**
         * Field initialisers run inside the constructor, on the thread calling onWrite, so the
         * document uses the attributes stored by the most recent layout.
         */
        private final PrintedPdfDocument pdfDocument = new PrintedPdfDocument(context, attributes);

        WriteTask(final CancellationSignal cancellationSignal, final PageRange[] pages, final ParcelFileDescriptor destination, final WriteResultCallback callback) {
            this.cancellationSignal = cancellationSignal;
            this.pages = pages;
            this.destination = destination;
            this.callback = callback;
        }

        @Override
        public void onPreExecute() {
            // All rendering happens here on the main thread before the background step starts;
            // doInBackground only writes the finished document to the file.
            cancellationSignal.setOnCancelListener(new WriteCancelListener());
            for (int pageNo = 0; pageNo < totalPages; pageNo++) {
                if (isCancelled()) {
                    return;
                }
                // Only pages inside a requested range are drawn; with PageRange.ALL_PAGES (0 to
                // Integer.MAX_VALUE) every page qualifies.
                if (isPageInRanges(pages, pageNo)) {
                    // Using the current size as the key appends in order, so valueAt(i) is the
                    // i-th rendered page.
                    writtenPages.append(writtenPages.size(), pageNo);
                    final PdfDocument.Page page = pdfDocument.startPage(pageNo);
                    drawPage(page, pageNo);
                    pdfDocument.finishPage(page);
                }
            }
        }

        @Override
        public Integer doInBackground(final Void... params) {
            try {
                pdfDocument.writeTo(new FileOutputStream(destination.getFileDescriptor()));
            } catch (final IOException e) {
                return KGPdfPrintDocumentAdapter.STATUS_ERROR;
            }
            return KGPdfPrintDocumentAdapter.STATUS_SUCCESS;
        }

        @Override
        public void onPostExecute(final Integer result) {
            switch (result) {
                case STATUS_ERROR:
                    callback.onWriteFailed(null);
                    break;
                case STATUS_SUCCESS:
                    callback.onWriteFinished(computePageRanges(writtenPages));
                    break;
            }
            // The document is closed after the callback in both result cases; onCancelled also
            // closes it.
            pdfDocument.close();
        }

        @Override
        public void onCancelled(final Integer result) {
            callback.onWriteCancelled();
            pdfDocument.close();
        }

        private class WriteCancelListener implements CancellationSignal.OnCancelListener {
            @Override
            public void onCancel() {
                cancel(true);
            }
        }
    }

    /**
     * Bounds are inclusive on both ends: page 5 is inside a range of 2 to 5. An empty array
     * returns false.
     */
    private boolean isPageInRanges(final PageRange[] ranges, int page) {
        for (int i = 0; i < ranges.length; i++) {
            if ((page >= ranges[i].getStart()) && (page <= ranges[i].getEnd())) {
                return true;
            }
        }
        return false;
    }

    // Groups consecutive written page numbers into ranges
    private PageRange[] computePageRanges(final SparseIntArray writtenPages) {
        final List<PageRange> pageRanges = new ArrayList<PageRange>();
        int start = -1;
        int end = -1;
        final int writtenPageCount = writtenPages.size();
        for (int i = 0; i < writtenPageCount; i++) {
            if (start < 0) {
                start = writtenPages.valueAt(i);
            }
            end = writtenPages.valueAt(i);
            // The bounds test comes first so valueAt(i + 1) is never read past the last index.
            if ((i + 1 >= writtenPageCount) || (end + 1) != writtenPages.valueAt(i + 1)) {
                pageRanges.add(new PageRange(start, end));
                start = end = -1;
            }
        }
        final PageRange[] pageRangesArray = new PageRange[pageRanges.size()];
        pageRanges.toArray(pageRangesArray);
        return pageRangesArray;
    }

    private void drawPage(final PdfDocument.Page page, int pagenumber) {
        final Canvas canvas = page.getCanvas();
        Log.d(TAG, "pagenumber = " + (pagenumber + 1));
        Bitmap bmp = pdfView.pageToBitmap(pagenumber);
        Paint paint = new Paint();

        // A null bitmap leaves this page blank, but it is still finished and counted as written.
        if (bmp != null) {
            int bmpWidth = bmp.getWidth();
            int bmpHeight = bmp.getHeight();

            // scale the bitmap to the page width
            float xs = this.pageWidth;
            xs /= bmpWidth;
            Matrix matrix = new Matrix();
            matrix.postScale(xs, xs);
            canvas.drawBitmap(bmp, matrix, paint);
        }
    }

}

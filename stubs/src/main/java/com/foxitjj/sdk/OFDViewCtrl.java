// Stand-in for the Foxit SDK's document view control (com.foxitjj.sdk.OFDViewCtrl): opens a PDF
// (PDFBox) or OFD (the OFD engine stand-in) file and keeps its page count, current page and zoom.
package com.foxitjj.sdk;

import android.content.Context;
import android.widget.FrameLayout;

import com.foxitjj.sdk.common.OFDException;
import com.foxitjj.sdk.pdf.PDFDoc;
import com.sydanor.pdf.engine.OfdEngine;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class OFDViewCtrl extends FrameLayout {
    /** Page visibility and page change events. */
    public interface IPageEventListener {
        void onPageVisible(int index);

        void onPageInvisible(int index);

        void onPageJumped();

        void onPageChanged(int oldPageIndex, int curPageIndex);
    }

    private final List<IPageEventListener> pageListeners = new ArrayList<>();
    private PDFDoc doc;
    private float scale = 1f;
    private int pageLayoutMode;
    private boolean pageNumberEnable;
    private boolean turnPagesScrolling = true;
    private boolean stylusEnable;

    public OFDViewCtrl(Context context) {
        super(context);
    }

    /** Opens the file; 0 on success, otherwise an OFDException code. */
    public int openDoc(String path, String password) {
        File file = path == null ? null : new File(path);
        if (file == null || !file.isFile()) {
            return OFDException.E_FILE;
        }
        int pages;
        if (path.toLowerCase().endsWith(".ofd")) {
            pages = OfdEngine.countPages(path);
        } else {
            try (PDDocument pd = PDDocument.load(file, password == null ? "" : password)) {
                pages = pd.getNumberOfPages();
            } catch (InvalidPasswordException e) {
                return OFDException.E_PASSWORD;
            } catch (IOException e) {
                pages = -1;
            }
        }
        if (pages < 0) {
            return OFDException.E_FORMAT;
        }
        // Only the page count is read, and the stub draws no pages and never calls the page
        // listeners, unlike the SDK's view control, which displays the document; the layout, zoom
        // and stylus setters only store their values.
        doc = new PDFDoc(path, pages);
        return OFDException.E_SUCCESS;
    }

    public void closeDoc() {
        doc = null;
    }

    public PDFDoc getDoc() {
        return doc;
    }

    public int getPageCount() {
        return doc == null ? 0 : doc.getPageCount();
    }

    public void setPageLayoutMode(int mode) {
        pageLayoutMode = mode;
    }

    public void setPageNumberEnable(boolean enable) {
        pageNumberEnable = enable;
    }

    public void setTurnPagesScrollingEnable(boolean enable) {
        turnPagesScrolling = enable;
    }

    public void setStylusEnable(boolean enable) {
        stylusEnable = enable;
    }

    public void setCurrentScale(float scale) {
        this.scale = scale;
    }

    public float getCurrentScale() {
        return scale;
    }

    public void registerPageEventListener(IPageEventListener listener) {
        if (listener != null && !pageListeners.contains(listener)) {
            pageListeners.add(listener);
        }
    }

    public void unregisterPageEventListener(IPageEventListener listener) {
        pageListeners.remove(listener);
    }
}

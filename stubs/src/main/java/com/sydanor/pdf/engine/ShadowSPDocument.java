// Stand-in (Robolectric shadow) for the native methods of com.sydanor.pdf.core.SPDocument.
package com.sydanor.pdf.engine;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.apache.pdfbox.pdmodel.PDDocumentInformation;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Documents open through PDFBox; page bounds and rotation come from the file, pages render as
 * blank white sheets, and save writes the pages, annotations and fields back with PDFBox. A file
 * that cannot be opened sets the document's mOpenRet: 3 when it is there but cannot be parsed
 * (damaged), 1 when there is no such file.
 */
@Implements(className = "com.sydanor.pdf.core.SPDocument", isInAndroidSdk = false)
public class ShadowSPDocument {
    private static PdfEngine.Doc doc(long h) {
        return PdfEngine.get(h, PdfEngine.Doc.class);
    }

    @RealObject
    private Object real;

    @Implementation
    protected long nativeDocumentOpen(String path) {
        long h = path == null ? 0 : PdfEngine.open(new File(path));
        if (h == 0) {
            setOpenRet(path != null && new File(path).isFile() ? 3 : 1);
        }
        return h;
    }

    @Implementation
    protected long nativeDocumentOpenWithFont(String path, String[] fonts) {
        return nativeDocumentOpen(path);
    }

    @Implementation
    protected long nativeDocumentOpenByByte(byte[] data) {
        long h = data == null ? 0 : PdfEngine.open(data);
        if (h == 0) {
            setOpenRet(data == null ? 1 : 3);
        }
        return h;
    }

    private void setOpenRet(long ret) {
        try {
            real.getClass().getField("mOpenRet").setLong(real, ret);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    protected long nativeDocumentGetPageBounds(long h, long pageIndex, long boxType, float[] bounds) {
        PdfEngine.Doc d = doc(h);
        if (d == null || pageIndex < 0 || pageIndex >= d.pages.size()) {
            return -1;
        }
        PDRectangle r = d.box((int) pageIndex, (int) boxType);
        bounds[0] = r.getLowerLeftX();
        bounds[1] = r.getLowerLeftY();
        bounds[2] = r.getUpperRightX();
        bounds[3] = r.getUpperRightY();
        return 0;
    }

    @Implementation
    protected long nativeDocumentGetPageRotate(long h, long pageIndex) {
        PdfEngine.Doc d = doc(h);
        if (d == null || pageIndex < 0 || pageIndex >= d.pages.size()) {
            return 0;
        }
        return d.pages.get((int) pageIndex).pd.getRotation();
    }

    @Implementation
    protected long nativeDocumentRenderPageToBitmap(long h, long pageIndex, float dpi, int[] rect, Bitmap bitmap) {
        PdfEngine.Doc d = doc(h);
        if (d == null || bitmap == null || pageIndex < 0 || pageIndex >= d.pages.size()) {
            return -1;
        }
        bitmap.eraseColor(Color.WHITE);
        return 0;
    }

    @Implementation
    protected String nativeDocumentGetInfo(long h, long type) {
        PdfEngine.Doc d = doc(h);
        if (d == null) {
            return "";
        }
        PDDocumentInformation info = d.pd.getDocumentInformation();
        switch ((int) type) {
            case 0:
                return nonNull(info.getTitle());
            case 1:
                return nonNull(info.getAuthor());
            case 2:
                return nonNull(info.getSubject());
            case 3:
                return nonNull(info.getKeywords());
            case 4:
                return nonNull(info.getCreator());
            case 5:
                return nonNull(info.getProducer());
            case 6:
                return date(info.getCreationDate());
            case 7:
                return date(info.getModificationDate());
            default:
                return "";
        }
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    private static String date(Calendar c) {
        return c == null ? "" : "D:" + new SimpleDateFormat("yyyyMMddHHmmss").format(c.getTime());
    }

    @Implementation
    protected long nativeDocumentInsertBlankPage(long h, float width, float height, int rotation, int pos) {
        PdfEngine.Doc d = doc(h);
        if (d == null) {
            return -1;
        }
        PDPage page = new PDPage(new PDRectangle(width, height));
        page.setRotation(rotation);
        int index = Math.max(0, Math.min(pos, d.pages.size()));
        if (index == d.pages.size()) {
            d.pd.getPages().add(page);
        } else {
            d.pd.getPages().insertBefore(page, d.pages.get(index).pd);
        }
        d.pages.add(index, new PdfEngine.Page(d, page));
        d.modified = true;
        return 0;
    }

    @Implementation
    protected long nativeDocumentGetBookmarks(long h) {
        PdfEngine.Doc d = doc(h);
        if (d == null) {
            return 0;
        }
        PDOutlineItem first = PdfEngine.firstOutline(d);
        return first == null ? 0 : PdfEngine.register(new PdfEngine.Outline(d, first));
    }

    @Implementation
    protected long nativeDocumentRefreshPage(long h, long pageIndex, boolean allContent) {
        return doc(h) == null ? -1 : 0;
    }

    @Implementation
    protected long nativeDocumentModified(long h) {
        PdfEngine.Doc d = doc(h);
        return d != null && d.modified ? 1 : 0;
    }

    @Implementation
    protected long nativeDocumentSave(long h) {
        PdfEngine.Doc d = doc(h);
        return d == null ? -1 : PdfEngine.save(d, d.path);
    }

    @Implementation
    protected long nativeDocumentSaveAs(long h, String path) {
        PdfEngine.Doc d = doc(h);
        return d == null ? -1 : PdfEngine.save(d, path);
    }

    @Implementation
    protected long nativeDocumentClose(long h) {
        PdfEngine.Doc d = doc(h);
        if (d == null) {
            return -1;
        }
        PdfEngine.close(d);
        return 0;
    }
}

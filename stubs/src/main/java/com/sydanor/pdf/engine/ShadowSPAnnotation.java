// Stand-in (Robolectric shadow) for the native methods of com.sydanor.pdf.core.SPAnnotation.
package com.sydanor.pdf.engine;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSFloat;
import org.apache.pdfbox.cos.COSInteger;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSStream;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Annotation properties live in the annotation's PDF dictionary (Rect, T, Contents, NM, M,
 * CreationDate, Subj, C, F, Rotate, BS width) or, for the reader's own data (annotation id and
 * information, image and vector appearance sources, sound), in the same dictionary under private
 * keys, so a save writes them with the annotation. Appearances are not drawn.
 */
@Implements(className = "com.sydanor.pdf.core.SPAnnotation", isInAndroidSdk = false)
public class ShadowSPAnnotation {
    private static PdfEngine.Annot a(long h) {
        return PdfEngine.get(h, PdfEngine.Annot.class);
    }

    private static long setString(long h, String key, String value) {
        PdfEngine.Annot a = a(h);
        if (a == null) {
            return -1;
        }
        a.setString(key, value);
        return 0;
    }

    private static String string(long h, String key) {
        PdfEngine.Annot a = a(h);
        return a == null ? "" : a.string(key);
    }

    @Implementation
    protected long nativeAnnotSetRect(long h, float[] rect) {
        PdfEngine.Annot a = a(h);
        if (a == null) {
            return -1;
        }
        a.setRect(rect);
        if (a.field != null) {
            a.field.rect = a.rect();
        }
        a.page.doc.modified = true;
        return 0;
    }

    @Implementation
    protected long nativeAnnotRect(long h, float[] rect) {
        PdfEngine.Annot a = a(h);
        if (a == null) {
            return -1;
        }
        System.arraycopy(a.rect(), 0, rect, 0, 4);
        return 0;
    }

    @Implementation
    protected int nativeAnnotGetBBox(long h, float[] bbox) {
        PdfEngine.Annot a = a(h);
        if (a == null) {
            return -1;
        }
        float[] r = a.rect();
        bbox[0] = 0;
        bbox[1] = 0;
        bbox[2] = r[2] - r[0];
        bbox[3] = r[3] - r[1];
        return 0;
    }

    @Implementation
    protected long nativeAnnotType(long h) {
        PdfEngine.Annot a = a(h);
        return a == null ? 0 : a.type();
    }

    @Implementation
    protected String nativeAnnotSubtype(long h) {
        PdfEngine.Annot a = a(h);
        return a == null ? "" : a.subtype();
    }

    @Implementation
    protected String nativeAnnotFTObj(long h) {
        PdfEngine.Annot a = a(h);
        return a == null || a.field == null ? "" : "Tx";
    }

    @Implementation
    protected long nativeAnnotNext(long h) {
        PdfEngine.Annot a = a(h);
        if (a == null) {
            return 0;
        }
        int i = a.page.annots.indexOf(a);
        for (int j = i + 1; j < a.page.annots.size(); j++) {
            PdfEngine.Annot n = a.page.annots.get(j);
            if (!n.deleted) {
                return PdfEngine.handleOf(n);
            }
        }
        return 0;
    }

    @Implementation
    protected long nativeAnnotDelete(long h) {
        PdfEngine.Annot a = a(h);
        if (a == null) {
            return -1;
        }
        a.deleted = true;
        a.page.doc.modified = true;
        return 0;
    }

    @Implementation
    protected long nativeAnnotGetField(long h) {
        PdfEngine.Annot a = a(h);
        return a == null || a.field == null ? 0 : PdfEngine.handleOf(a.field);
    }

    @Implementation
    protected long nativeAnnotSetTitle(long h, String title) {
        return setString(h, "T", title);
    }

    @Implementation
    protected String nativeAnnotTitle(long h) {
        return string(h, "T");
    }

    @Implementation
    protected long nativeAnnotSetContents(long h, String contents) {
        return setString(h, "Contents", contents);
    }

    @Implementation
    protected String nativeAnnotContents(long h) {
        return string(h, "Contents");
    }

    @Implementation
    protected long nativeAnnotSetSubject(long h, String subject) {
        return setString(h, "Subj", subject);
    }

    @Implementation
    protected String nativeAnnotSubject(long h) {
        return string(h, "Subj");
    }

    @Implementation
    protected long nativeAnnotSetUniqueName(long h, String name) {
        return setString(h, "NM", name);
    }

    @Implementation
    protected String nativeAnnotUniqueName(long h) {
        return string(h, "NM");
    }

    @Implementation
    protected long nativeAnnotSetCreationDate(long h, String date) {
        return setString(h, "CreationDate", date);
    }

    @Implementation
    protected String nativeAnnotCreationDate(long h) {
        return string(h, "CreationDate");
    }

    @Implementation
    protected long nativeAnnotSetModifiedDate(long h, String date) {
        return setString(h, "M", date);
    }

    @Implementation
    protected String nativeAnnotModifiedDate(long h) {
        return string(h, "M");
    }

    @Implementation
    protected long nativeAnnotSetAnnotID(long h, long doc, String id) {
        return setString(h, "KGAnnotID", id);
    }

    @Implementation
    protected String nativeAnnotGetAnnotID(long h) {
        return string(h, "KGAnnotID");
    }

    @Implementation
    protected long nativeAnnotSetAnnotInfo(long h, long doc, String info) {
        return setString(h, "KGAnnotInfo", info);
    }

    @Implementation
    protected String nativeAnnotGetAnnotInfo(long h) {
        return string(h, "KGAnnotInfo");
    }

    @Implementation
    protected long nativeAnnotSetStampAP(long h, String ap) {
        return setString(h, "KGStampAP", ap);
    }

    @Implementation
    protected String nativeAnnotStampAP(long h) {
        return string(h, "KGStampAP");
    }

    @Implementation
    protected long nativeAnnotSetVertorData(long h, long doc, float llx, float lly, float urx, float ury, String data) {
        PdfEngine.Annot a = a(h);
        if (a == null) {
            return -1;
        }
        a.setRect(new float[]{llx, lly, urx, ury});
        a.setString("KGVectorData", data);
        // the vector data is a content stream relative to the lower-left corner: the normal appearance
        COSStream form = new COSStream();
        try (OutputStream out = form.createOutputStream()) {
            out.write(data == null ? new byte[0] : data.getBytes(StandardCharsets.ISO_8859_1));
        } catch (IOException e) {
            return -1;
        }
        form.setItem(COSName.TYPE, COSName.XOBJECT);
        form.setItem(COSName.SUBTYPE, COSName.FORM);
        COSArray bbox = new COSArray();
        for (float v : new float[]{0, 0, Math.abs(urx - llx), Math.abs(ury - lly)}) {
            bbox.add(new COSFloat(v));
        }
        form.setItem(COSName.BBOX, bbox);
        COSDictionary ap = new COSDictionary();
        ap.setItem(COSName.N, form);
        a.dict.setItem(COSName.AP, ap);
        return 0;
    }

    @Implementation
    protected long nativeAnnotSetImageAppearance(long doc, long h, int type, int imageType, String imgPath) {
        return setString(h, "KGImage", imgPath);
    }

    @Implementation
    protected long nativeAnnotSetBlendMode(long h, String mode) {
        PdfEngine.Annot a = a(h);
        if (a == null) {
            return -1;
        }
        a.dict.setName(COSName.getPDFName("BM"), mode);
        return 0;
    }

    @Implementation
    protected long nativeAnnotSetColor(long h, float[] color) {
        PdfEngine.Annot a = a(h);
        if (a == null) {
            return -1;
        }
        COSArray c = new COSArray();
        for (float f : color) {
            c.add(new COSFloat(f));
        }
        a.dict.setItem(COSName.C, c);
        a.page.doc.modified = true;
        return 0;
    }

    @Implementation
    protected long nativeAnnotColor(long h) {
        PdfEngine.Annot a = a(h);
        if (a == null || !(a.dict.getDictionaryObject(COSName.C) instanceof COSArray)) {
            return 0;
        }
        COSArray c = (COSArray) a.dict.getDictionaryObject(COSName.C);
        if (c.size() < 3) {
            return 0;
        }
        int rgb = 0xFF000000;
        for (int i = 0; i < 3; i++) {
            int v = Math.round(((org.apache.pdfbox.cos.COSNumber) c.getObject(i)).floatValue() * 255);
            rgb |= (v & 0xFF) << (16 - 8 * i);
        }
        return rgb;
    }

    @Implementation
    protected long nativeAnnotBorderWidth(long h, float width) {
        PdfEngine.Annot a = a(h);
        if (a == null) {
            return -1;
        }
        a.dict.setFloat("KGBorderWidth", width);
        return 0;
    }

    @Implementation
    protected float nativeAnnotGetBorderWidth(long h) {
        PdfEngine.Annot a = a(h);
        return a == null ? 0 : a.dict.getFloat("KGBorderWidth", 1f);
    }

    @Implementation
    protected long nativeAnnotSetFlags(long h, int flags) {
        PdfEngine.Annot a = a(h);
        if (a == null) {
            return -1;
        }
        a.dict.setInt(COSName.F, flags);
        return 0;
    }

    @Implementation
    protected int nativeAnnotFlags(long h) {
        PdfEngine.Annot a = a(h);
        return a == null ? 0 : a.dict.getInt(COSName.F, 0);
    }

    @Implementation
    protected long nativeAnnotSetRotation(long h, long rotation) {
        PdfEngine.Annot a = a(h);
        if (a == null) {
            return -1;
        }
        a.dict.setItem(COSName.ROTATE, COSInteger.get(rotation));
        return 0;
    }

    @Implementation
    protected long nativeAnnotGetRotation(long h) {
        PdfEngine.Annot a = a(h);
        return a == null ? 0 : a.dict.getInt(COSName.ROTATE, 0);
    }

    @Implementation
    protected long nativeAnnotSetFontSize(long h, float size) {
        PdfEngine.Annot a = a(h);
        if (a == null) {
            return -1;
        }
        a.dict.setFloat("KGFontSize", size);
        return 0;
    }

    @Implementation
    protected float nativeAnnotGetFontSize(long h) {
        PdfEngine.Annot a = a(h);
        return a == null ? 0 : a.dict.getFloat("KGFontSize", 12f);
    }

    @Implementation
    protected long nativeAnnotSetSound(long h, byte[] data, int rate, int channel, int bitsPerSample) {
        PdfEngine.Annot a = a(h);
        if (a == null) {
            return -1;
        }
        a.props.put("sound", data);
        a.dict.setInt("KGSoundRate", rate);
        a.dict.setInt("KGSoundChannels", channel);
        a.dict.setInt("KGSoundBits", bitsPerSample);
        a.page.doc.modified = true;
        return 0;
    }

    @Implementation
    protected byte[] nativeAnnotGetSound(long h) {
        PdfEngine.Annot a = a(h);
        return a == null ? null : (byte[]) a.props.get("sound");
    }

    @Implementation
    protected long nativeAnnotGetSoundRate(long h) {
        PdfEngine.Annot a = a(h);
        return a == null ? 0 : a.dict.getInt("KGSoundRate", 0);
    }

    @Implementation
    protected long nativeAnnotGetSoundChannels(long h) {
        PdfEngine.Annot a = a(h);
        return a == null ? 0 : a.dict.getInt("KGSoundChannels", 0);
    }

    @Implementation
    protected long nativeAnnotGetSoundBitspersample(long h) {
        PdfEngine.Annot a = a(h);
        return a == null ? 0 : a.dict.getInt("KGSoundBits", 0);
    }

    @Implementation
    protected long nativeAnnotSetInkList(long h, float[][] inkList, int[] counts, int listCount) {
        PdfEngine.Annot a = a(h);
        if (a == null) {
            return -1;
        }
        COSArray ink = new COSArray();
        for (int i = 0; i < listCount; i++) {
            COSArray path = new COSArray();
            // counts[i] is the number of points; the list holds them as x, y pairs.
            for (int j = 0; j < counts[i] * 2 && j < inkList[i].length; j++) {
                path.add(new COSFloat(inkList[i][j]));
            }
            ink.add(path);
        }
        a.dict.setItem(COSName.getPDFName("InkList"), ink);
        a.page.doc.modified = true;
        return 0;
    }

    /** Marks the annotation as a KG seal: its subtype becomes the seal's own. */
    @Implementation
    protected long nativeAnnotSetKGSealTag(long h, long doc) {
        PdfEngine.Annot a = a(h);
        if (a == null) {
            return -1;
        }
        a.dict.setName(COSName.SUBTYPE, "GoldGrid:AddSeal");
        a.page.doc.modified = true;
        return 0;
    }

    /** Keeps the seal's information text, certificate, signature and batch id with the seal. */
    @Implementation
    protected long nativeAnnotInsertKGSeal(long h, long doc, String kgSealFlag, byte[] cert, byte[] hash, String batchId,
                                           String newHash, int subVersion, int protectionValue) {
        PdfEngine.Annot a = a(h);
        if (a == null) {
            return -1;
        }
        a.setString("KGSealInfo", kgSealFlag);
        a.setString("KGBatchID", batchId);
        if (cert != null) {
            a.dict.setString(COSName.getPDFName("KGCert"), new String(cert, java.nio.charset.StandardCharsets.UTF_16LE));
        }
        if (hash != null) {
            a.dict.setString(COSName.getPDFName("KGSign"), new String(hash, java.nio.charset.StandardCharsets.UTF_16LE));
        }
        return 0;
    }

    /**
     * The seal information (a signature's: its field's property string, Base64 of GBK text) as
     * Base64 of its UTF-16LE text; null when the annotation is no seal or signature.
     */
    @Implementation
    protected byte[] nativeAnnotGetBaseInfo(long h) {
        PdfEngine.Annot a = a(h);
        String info = a == null ? "" : a.string("KGSealInfo");
        if (info.isEmpty() && a != null && a.field != null && a.field.isp != null) {
            info = new String(java.util.Base64.getDecoder().decode(a.field.isp), java.nio.charset.Charset.forName("GBK"));
        }
        if (info.isEmpty()) {
            return null;
        }
        return java.util.Base64.getEncoder().encode(info.getBytes(java.nio.charset.StandardCharsets.UTF_16LE));
    }

    @Implementation
    protected String nativeAnnotGetBatchId(long h) {
        return string(h, "KGBatchID");
    }

    @Implementation
    protected long nativeAnnotUpdateAppearance(long h) {
        return a(h) == null ? -1 : 0;
    }
}

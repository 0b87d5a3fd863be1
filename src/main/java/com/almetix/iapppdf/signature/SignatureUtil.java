/*
 * Holds one shared signing configuration and sends each signing, certificate or subject-name
 * request to the soft-certificate helper (PFXUtil), to a hardware key or TF card through
 * SOF_AppLib, or to TeeManager, choosing by the current SignMode. It also builds a document
 * fingerprint in two steps. getKGHash walks every page, hashing its content, its non-seal
 * annotations and its resources, and records the indirect references to streams it meets in
 * refsMap. getKGNewHash then combines an earlier hash, those recorded streams, the newly added
 * annotation and extra info into a new digest, and clears refsMap. So getKGHash has to run first
 * on the same instance. The remaining methods convert SM2 signatures between DER and raw R/S
 * layouts, wrap raw signatures into PKCS#7, and verify PKCS#7 or sealed SM2 data.
 */
package com.almetix.iapppdf.signature;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.sydanor.pdf.core.SPAnnotation;
import com.sydanor.pdf.core.SPDocument;
import com.sydanor.pdf.core.SPPage;
import com.sydanor.pdf.core.SPRect;
import com.sydanor.pdf.core.kgsignature.KGBase64;
import com.sydanor.pdf.core.kgsignature.KGMessageDigest;
import com.sydanor.pdf.core.kgsignature.cosobject.PdfArray;
import com.sydanor.pdf.core.kgsignature.cosobject.PdfBoolean;
import com.sydanor.pdf.core.kgsignature.cosobject.PdfDictionary;
import com.sydanor.pdf.core.kgsignature.cosobject.PdfIndirectReference;
import com.sydanor.pdf.core.kgsignature.cosobject.PdfName;
import com.sydanor.pdf.core.kgsignature.cosobject.PdfNumber;
import com.sydanor.pdf.core.kgsignature.cosobject.PdfObject;
import com.sydanor.pdf.core.kgsignature.cosobject.PdfStream;
import com.sydanor.pdf.core.kgsignature.cosobject.PdfString;
import com.sydanor.pdf.viewer.SignInfo;
import com.almetix.signatureserver.ConnectStampSystemUtil;
import com.almetix.signatureserver.SignatureInfo;
import com.almetix.signatureserver.SignatureServer;
import com.almetix.tee.TeeManager;
import com.almetix.tee.entity.CertResult;
import com.almetix.tee.entity.PhandleResult;
import com.longmai.security.plugin.SOF_AppLib;
import com.longmai.security.plugin.SOF_DeviceLib;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bouncycastle.jce.PKCS7SignedData;
import org.kg.bouncycastle.asn1.ASN1EncodableVector;
import org.kg.bouncycastle.asn1.ASN1InputStream;
import org.kg.bouncycastle.asn1.ASN1Integer;
import org.kg.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.kg.bouncycastle.asn1.ASN1OctetString;
import org.kg.bouncycastle.asn1.ASN1Primitive;
import org.kg.bouncycastle.asn1.ASN1Sequence;
import org.kg.bouncycastle.asn1.ASN1Set;
import org.kg.bouncycastle.asn1.ASN1TaggedObject;
import org.kg.bouncycastle.asn1.DERSequence;
import org.kg.bouncycastle.asn1.DLSequence;
import org.kg.bouncycastle.jce.provider.BouncyCastleProvider;
import org.kg.bouncycastle.util.encoders.Hex;

public class SignatureUtil {
    public static String TAG = "SignatureUtil";
    /**
     * Public alphabet constant; the encode and decode calls in this class configure KGBase64 with
     * emptyTable instead.
     */
    public static final String KG_BASE64 = "=ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

    /**
     * Alphabet handed to KGBase64.setBase64Table by base64, debase64, hashPage, dismantleSigndata
     * and spellSignadata, so all of them share one encoding.
     */
    private static final String emptyTable = "";
    private static final String base64Table = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=";
    private static final String base64UrlTable = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789@*-";
    /**
     * Charset name for String.getBytes when hashing literal tokens (booleans, numbers, brackets,
     * stream markers, null, reference text) and each "$hash" line in hashDocument; names and
     * literal strings use ISO-8859-1 instead.
     */
    private static final String defaultCharset = "";

    private static final int defaultVersion = 1;

    /**
     * Indexed by Math.abs(fver) to seed needSeparator for arrays and dictionaries; its three
     * entries mean the level must stay in 0..2. Every shown call passes fver 2, so the seed is
     * true.
     */
    private static final boolean[] refFlags = new boolean[]{false, true, false};
    /**
     * Maps a PdfObject type code to the column used in separatorBefore and separatorAfter.
     */
    private static final int[] typeSlots = new int[]{};
    /**
     * Rows are levels 0 to 2, chosen by Math.abs(fver), and columns are slots from typeSlots. In
     * an array, a true entry lets a single space be written before an item of that slot, provided
     * the previous item allowed one.
     */
    private static final boolean[][] separatorBefore = new boolean[][]{{true, true, true, true, true, true, true, true, true, true}, {true, true, true, false, false, true, true, true, true, true}, {true, true, true, false, false, true, false, false, false, true}};
    /**
     * Same layout as separatorBefore. After an array item is written, its entry decides whether
     * the next item may be preceded by a space.
     */
    private static final boolean[][] separatorAfter = new boolean[][]{{true, true, true, true, true, true, true, true, true, true}, {true, true, true, false, true, true, true, true, true, true}, {true, true, true, false, true, true, false, false, false, true}};
    /**
     * Created lazily by getInstance; every caller shares it, together with the mode, key names,
     * handles and refsMap set on it.
     */
    private static SignatureUtil instance;
    private boolean debug = false;
    /**
     * Chooses the backend in sign, signP7Old, signP1, getCert and getSubjectName; with NONE each
     * of those returns null.
     */
    private SignMode mode = SignMode.NONE;
    private SignType signType = SignType.DIGITALLY;//电子签名
    private SignAlgo signAlgo = SignAlgo.RSA;//签名算法

    private SignSeal signSeal = SignSeal.SINGLE;

    private SignatureInfo signatureInfo;

    /**
     * Starts empty, so the hardware-key paths return null until a container name is set or passed
     * in.
     */
    private String containerName = "";
    private String serverUrl;
    /**
     * One digest shared by getKGHash, hashDocument, hashPage and getKGNewHash; getKGNewHash reuses
     * whatever instance getKGHash left here.
     */
    private KGMessageDigest messageDigest;
    /**
     * Updated after each successful signature so getLength can size the space reserved for it.
     */
    private int signatureLength;//签名后数据的长度
    private String keyName;
    /**
     * Zero means unset: getTeeSign returns null when either handle is zero, and getTeeCert when
     * the container handle is.
     */
    private long teeDeviceHandle;
    private long teeContainerHandle;
    private SignInfo signInfo;
    /**
     * verifySM2 reads these two fields to decide whether to ask a server for the seal's status.
     */
    private boolean checkGBSeal;//是否验证国办印章
    private String checkGBSealUrl;//验证国办印章时的服务器地址

    public enum SignType {
        DIGITALLY, //电子签名
        KGSEAL, //KG印章
        PDFGM, //PDF 国密印章
        PDFGB //PDF 国办印章
    }

    public enum SignAlgo {
        RSA,//RSA签名算法
        SM2,//SM2签名算法
    }

    public enum SignSeal {
        SINGLE, //单页盖章
        SERIES,
        QFZ //骑缝章
    }

    public enum SignMode {
        NONE,
        BLE,//蓝牙key
        CA,
        TF,//TF卡
        SOF,//软证书
        OFDMGSYS,
        OFDTEE,//手机内嵌TEE
    }

    private byte[] sealData;
    private byte[] gmSignatureData; //国密签名的结果
    private GMSignSealInfo gmSignSealInfo;
    private byte[] gmCertData; // 电子证书
    private ConnectStampSystemUtil gbConnectStampUtil;

    /**
     * 禁止自行new对象
     */
    private SignatureUtil() {
        // version is a final field declared near the end of the class, so the constructor has to
        // assign it.
        version = 2;
        checkGBSeal = false;
        // Must exist before the first getKGHash call, which clears it, and before hashPage adds to
        // it.
        refsMap = new LinkedHashMap<Integer, PdfIndirectReference>();
    }

    public static SignatureUtil getInstance() {
        // Lazy creation on first use; later calls return the same object.
        if (instance == null) {
            instance = new SignatureUtil();
        }
        return instance;
    }

    public byte[] getSealData() {
        return sealData;
    }

    public void setSealData(byte[] sealData) {
        this.sealData = sealData;
    }

    public byte[] getGMSignatureData() {
        return gmSignatureData;
    }

    public void setGMSignatureData(byte[] signatureData) {
        this.gmSignatureData = signatureData;
    }

    public void setGMCertData(byte[] certData) {
        this.gmCertData = certData;
    }

    public byte[] getGMCertData() {
        return gmCertData;
    }

    public GMSignSealInfo getGMSignSealInfo() {
        return gmSignSealInfo;
    }

    public void setGMSignSealInfo(GMSignSealInfo gmSignSealInfo) {
        this.gmSignSealInfo = gmSignSealInfo;
    }

    public SignSeal getSignSeal() {
        return signSeal;
    }

    public void setSignSeal(SignSeal signSeal) {
        this.signSeal = signSeal;
    }

    public SignType getSignType() {
        return signType;
    }

    public void setSignType(SignType signType) {
        this.signType = signType;
    }

    public SignatureInfo getSignatureInfo() {
        return signatureInfo;
    }

    public void setSignatureInfo(SignatureInfo signatureInfo) {
        this.signatureInfo = signatureInfo;
    }

    /**
     * Uses a new KGBase64 on the shared alphabet for each call; getKGHash and computePageId encode
     * their digests through it.
     */
    public String base64(byte[] bytes) {
        KGBase64 instance = new KGBase64();
        instance.setBase64Table(emptyTable);
        return instance.encode(bytes);
    }

    /**
     * Reverse of base64 with the same alphabet.
     */
    public byte[] debase64(String oldMd5) {
        KGBase64 instance = new KGBase64();
        instance.setBase64Table(emptyTable);
        return instance.decode(oldMd5);
    }

    /**
     * off is a length, not an offset: SHA1 covers source[0..off-1]. For example, off 10 hashes the
     * first ten bytes. Returns null when SHA1 is not available.
     */
    public byte[] digest(byte[] source, int off) {
        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance("SHA1");
            messageDigest.update(source, 0, off);
            return messageDigest.digest();
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, e.toString());
            return null;
        }
    }

    /**
     * 将签名串拆解为ASN1结构的R、S签名数据
     */
    public byte[] dismantleSigndata(byte[] signdata) throws IOException {
        // Reverses spellSignadata's output. The bytes are read as base64 text and decoded. The
        // text after the first three characters and up to the first '@' is split on '|' into the
        // base64 R and S values, and the result is re-encoded as a DER SEQUENCE of two INTEGERs.
        KGBase64 kgBase64 = new KGBase64();
        kgBase64.setBase64Table(emptyTable);
        String decoded = new String(kgBase64.decode(new String(signdata)));
        // If the decoded text has no '@', indexOf returns -1 and substring throws. Fewer than two
        // '|'-separated parts make parts[1] throw.
        String[] parts = decoded.substring(3, decoded.indexOf("@")).split("\\|");
        byte[] rBytes = kgBase64.decode(parts[0]);
        byte[] sBytes = kgBase64.decode(parts[1]);
        // spellSignadata stores R and S right-aligned in 64-byte buffers, which is why only bytes
        // 32 to 63 are read here.
        byte[] rValue = toUnsignedCoordinate(rBytes);
        byte[] sValue = toUnsignedCoordinate(sBytes);
        BigInteger integerR = new BigInteger(rValue);
        BigInteger integerS = new BigInteger(sValue);
        ASN1EncodableVector vector = new ASN1EncodableVector();
        vector.add(new ASN1Integer(integerR));
        vector.add(new ASN1Integer(integerS));
        // Yields SEQUENCE { INTEGER r, INTEGER s }, the DER form expected by ASN.1-based SM2
        // verifiers.
        return new DERSequence(vector).getEncoded();
    }

    //取后32字节，最高位为1时前补0，保证按正整数解析
    private byte[] toUnsignedCoordinate(byte[] buf) {
        byte[] result;
        if (buf[32] >= 0) {
            result = new byte[32];
            System.arraycopy(buf, 32, result, 0, 32);
        } else {
            result = new byte[33];
            System.arraycopy(buf, 32, result, 1, 32);
        }
        return result;
    }

    /**
     * Builds the document digest in getKGHash. For each page it loads the page, writes the page
     * id, then writes "$" plus the page hash and CRLF into a buffer. At the end it feeds the whole
     * buffer into messageDigest and returns the digest. hashPage updates and digests the same
     * messageDigest for every page before that final update.
     */
    private byte[] hashDocument(SPDocument document) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int i = 0;
        while (true) {
            try {
                // The page count is read again on every pass; once i reaches it, the else branch
                // finishes the digest.
                if (i < document.getPages().getCount()) {
                    SPPage page = document.getPages().getPage(i);

                    page.load();
                    String pageId = this.computePageId(page);//页id
                    // The page id bytes use the platform default charset, not defaultCharset. A
                    // null id from computePageId throws here and ends the whole hash with null.
                    baos.write(pageId.getBytes());
                    String pageStr = this.hashPage(page, messageDigest);
                    String str = "$" + pageStr;
                    // If hashPage failed it returned null, so this line becomes "$null" and the
                    // document hash still completes.
                    baos.write((str + "\r\n").getBytes(defaultCharset));
                    i++;
                } else {
                    messageDigest.update(baos.toByteArray());
                    byte[] result = messageDigest.digest();
                    return result;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }


    /**
     * 获取页面的hash
     *
     * @param page
     * @param messageDigest
     * @return
     */
    private String hashPage(SPPage page, KGMessageDigest messageDigest) {
        // Feeds one page into messageDigest in a fixed order: content stream bytes, then non-seal
        // annotations from last to first, then resource entries. It returns the base64 of the
        // digest, or null on any exception. Indirect references to streams are only recorded in
        // refsMap here; getKGNewHash hashes their bytes later.
        try {
            Log.d(TAG, "hashPageByIndex start index：" + page.getIndex());
            // Contents may be one stream or an array of streams; any other type, or null, adds
            // nothing.
            PdfObject contentObject = page.getPageObjectContents();
            if (contentObject != null) {
                if (contentObject.isStream()) {
                    messageDigest.update(contentObject.getBytes());
                } else if (contentObject.isArray()) {
                    PdfArray pdfArray = (PdfArray) contentObject;
                    for (int i = 0; i < pdfArray.size(); i++) {
                        PdfObject pdfObject = pdfArray.getPdfObject(i);
                        messageDigest.update(pdfObject.getBytes());
                    }

                }
            }
            //加载注解
            SPAnnotation sealAnnot = page.loadAnnotation();
            // The annotations form a linked chain through getNext; it is collected into a list so
            // it can be walked backwards.
            ArrayList<SPAnnotation> annotList = new ArrayList<SPAnnotation>();
            while (sealAnnot != null) {
                annotList.add(sealAnnot);
                sealAnnot = sealAnnot.getNext();
            }
            Log.i(TAG, "====annot.size:" + annotList.size());
            //排除添加印章的Annot
            //遍历Annot顺序为从高层到低层
            for (int i = annotList.size() - 1; i >= 0; i--) {
                SPAnnotation tempAnnot = annotList.get(i);
                String subType = tempAnnot.getSubtype();
                String colorName = tempAnnot.getAnnotFTName();
                // Annotations whose subtype equals this tag are left out, and so are those with an
                // empty FT name. A null subtype throws, and the page hash becomes null.
                String typeTagName = "GoldGrid:AddSeal";
                //获取注解对象,相应类型
                if (!subType.equals(typeTagName) && !"".equals(colorName)) {
                    // outRef false keeps reference text out of the digest; passing refsMap makes
                    // stream references be recorded rather than hashed.
                    PdfObject annotObject = tempAnnot.getAnnotObjectContents();
                    Log.i(TAG, "====annot hash annot title:" + tempAnnot.getTitle());
                    this.hashPdfObject(annotObject, 2, false, messageDigest, false, refsMap);
                }
            }
            /**********计算res**********/
            ArrayList<PdfObject> objList = page.getResObjectContents();
            // Array resources contribute every element. Dictionary resources contribute only their
            // values, not their keys. Resources of any other type are ignored.
            for (int i = 0; i < objList.size(); i++) {
                PdfObject resObj = objList.get(i);
                if (resObj.isArray()) {
                    PdfArray arrayObj = (PdfArray) resObj;
                    for (int j = 0; j < arrayObj.size(); j++) {
                        PdfObject tmpObj = arrayObj.getPdfObject(j);
                        hashPdfObject(tmpObj, 2, false, messageDigest, false, refsMap);
                    }
                } else if (resObj.isDictionary()) {
                    PdfDictionary arrayDic = (PdfDictionary) resObj;
                    for (PdfName name : arrayDic.getKeys()) {
                        PdfObject tmpObj = arrayDic.get(name);
                        hashPdfObject(tmpObj, 2, false, messageDigest, false, refsMap);
                    }
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "has exception");
            e.printStackTrace();
            return null;
        }
        // The per-page digest is encoded with the shared alphabet so it can be written as text in
        // hashDocument's line.
        KGBase64 instance = new KGBase64();
        instance.setBase64Table(emptyTable);
        String returnString = instance.encode(messageDigest.digest());
        return returnString;
    }

    /**
     * 获取页面的ID
     *
     * @param page
     * @return
     */
    private String computePageId(SPPage page) {
        // Reuses an id already stored on the page. Otherwise it hashes the page object number,
        // base64-encodes the digest and stores it through setPageId, so later calls return the
        // cached id. Any exception, including a null object number, gives null.
        String pageId = page.getPageId();

        MessageDigest messageDigest;
        try {
            if (TextUtils.isEmpty(pageId)) {

                String pageObjectNum = page.getPageObjectNum();

                messageDigest = MessageDigest.getInstance("");
                messageDigest.update(pageObjectNum.getBytes());
                pageId = base64(messageDigest.digest());

                page.setPageId(pageId);
            }
            return pageId;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 将PDF对象序列化后写入摘要
     *
     * @param obj          PDF对象
     * @param fver         输出格式级别
     * @param outRef       是否写入间接引用本身
     * @param md           摘要
     * @param digestStream 是否计算间接引用指向的流对象
     * @param refsMap      不为空时只记录指向流对象的间接引用
     * @throws IOException
     */
    private void hashPdfObject(PdfObject obj, int fver, boolean outRef, KGMessageDigest md, boolean digestStream,
                               LinkedHashMap<Integer, PdfIndirectReference> refsMap) throws IOException {
        // Writes a canonical text form of obj into md, recursing into arrays, dictionaries,
        // streams and references. The same object always yields the same bytes whatever its
        // original spacing. level must be 0..2 because it indexes refFlags and the separator
        // tables.
        int level = Math.abs(fver);
        boolean needSeparator = refFlags[level];
        switch (obj.type()) {
            // Booleans are written as the words true or false.
            case PdfObject.BOOLEAN: {
                //boolean
                md.update((((PdfBoolean) obj).booleanValue() ? "true" : "false").getBytes(defaultCharset));
                break;
            }
            case PdfObject.NUMBER: {
                //数字，去掉小数末尾的0
                PdfNumber number = (PdfNumber) obj;
                // Trailing zeros after the decimal point are trimmed, but at least one digit
                // stays. Traced: "12.500" gives dotIndex 2 and end 3; the scan stops before index
                // 3, then finds '5', giving "12.5". "3.000" keeps end at 2, giving "3.0".
                String numberStr = number.toString();
                int dotIndex = numberStr.indexOf('.');
                String trimmed;
                if (dotIndex != -1) {
                    int end = dotIndex + 1;
                    for (int i = numberStr.length() - 1; i > end; i--) {
                        if (numberStr.charAt(i) != '0') {
                            end = i;
                            break;
                        }
                    }
                    trimmed = numberStr.substring(0, end + 1);
                } else {
                    // Values without a point are rewritten through intValue, so "7" stays "7".
                    trimmed = String.valueOf(number.intValue());
                }
                md.update(trimmed.getBytes(defaultCharset));
                break;
            }
            case PdfObject.STRING: {
                //字符串
                PdfString pdfString = (PdfString) obj;
                // Hex-written strings are hashed from their byte values, so the bytes {0x0A, 0xFF}
                // become "<0AFF>" whatever case the file used.
                byte[] bytes = pdfString.getBytes();
                if (pdfString.isHexWriting()) {
                    md.update(("<" + new String(Hex.encode(bytes)).toUpperCase() + ">").getBytes("ISO-8859-1"));
                    break;
                }
                // Literal strings are hashed one character at a time from their decoded text.
                String text = pdfString.toString();
                md.update(new byte[]{});
                for (int i = 0; i < text.length(); i++) {
                    char ch = text.charAt(i);
                    switch (ch) {
                        case '\f':
                            md.update(new byte[]{});
                            break;
                        case '\r':
                            md.update(new byte[]{});
                            break;
                        case '(':
                            md.update(new byte[]{});
                            break;
                        case ')':
                            md.update(new byte[]{});
                            break;
                        case '\b':
                            md.update(new byte[]{});
                            break;
                        case '\t':
                            md.update(new byte[]{});
                            break;
                        case '\n':
                            md.update(new byte[]{});
                            break;
                        // A backslash is written as its own ISO-8859-1 byte after a separate
                        // update call.
                        case '\\':
                            md.update(new byte[]{});
                            md.update(new String(new char[]{ch}).getBytes("ISO-8859-1"));
                            break;
                        // Ordinary characters become one ISO-8859-1 byte each, so characters above
                        // 0xFF cannot round-trip.
                        default:
                            md.update(new String(new char[]{ch}).getBytes("ISO-8859-1"));
                            break;
                    }
                }
                md.update(new byte[]{});
                break;
            }
            case PdfObject.NAME: {
                //名称，处理#转义
                PdfName pdfName = (PdfName) obj;
                String nameStr;
                // Non-UTF names get a leading "/"; UTF names are used as their text stands.
                if (!pdfName.isStringUTF()) {
                    nameStr = "/" + pdfName.toString();
                } else {
                    nameStr = pdfName.toString();
                }
                // Each '#' escape is resolved in turn. Example: "/A#42C" writes "/A", then the
                // byte 0x42, then "C" after the loop. A '#' with fewer than two characters after
                // it makes substring throw.
                while (true) {
                    int escapeIndex = nameStr.indexOf('#');
                    if (escapeIndex == -1) {
                        break;
                    }
                    md.update(nameStr.substring(0, escapeIndex).getBytes("ISO-8859-1"));
                    // An escape always takes exactly the '#' and the two characters after it.
                    int hexEnd = escapeIndex + 3;
                    String hex = nameStr.substring(escapeIndex + 1, hexEnd);
                    if ("00".equalsIgnoreCase(hex)) {
                        md.update(new byte[]{});
                    } else if ("09".equalsIgnoreCase(hex)) {
                        md.update(new byte[]{});
                    } else if ("".equalsIgnoreCase(hex)) {
                        md.update(new byte[]{});
                    } else if ("".equalsIgnoreCase(hex)) {
                        md.update(new byte[]{});
                    } else if ("".equalsIgnoreCase(hex)) {
                        md.update(new byte[]{});
                    } else if ("20".equalsIgnoreCase(hex)) {
                        md.update(new byte[]{});
                    } else if ("25".equalsIgnoreCase(hex)) {
                        md.update(new byte[]{});
                    } else if ("28".equalsIgnoreCase(hex)) {
                        md.update(new byte[]{});
                    } else if ("29".equalsIgnoreCase(hex)) {
                        md.update(new byte[]{});
                    } else if ("".equalsIgnoreCase(hex)) {
                        md.update(new byte[]{});
                    } else if ("".equalsIgnoreCase(hex)) {
                        md.update(new byte[]{});
                    } else if ("".equalsIgnoreCase(hex)) {
                        md.update(new byte[]{});
                    } else if ("".equalsIgnoreCase(hex)) {
                        md.update(new byte[]{});
                    } else if ("".equalsIgnoreCase(hex)) {
                        md.update(new byte[]{});
                    } else if ("".equalsIgnoreCase(hex)) {
                        md.update(new byte[]{});
                    } else if ("".equalsIgnoreCase(hex)) {
                        md.update(new byte[]{});
                    } else {
                        // Any other two-digit code is written as the single byte it encodes.
                        md.update(Hex.decode(hex));
                    }
                    // Continues with the text after the escape, so several escapes in one name are
                    // handled left to right.
                    nameStr = nameStr.substring(hexEnd);
                }
                md.update(nameStr.getBytes("ISO-8859-1"));
                break;
            }
            case PdfObject.ARRAY: {
                //数组
                md.update("[".getBytes(defaultCharset));
                // Items are written in order with no space after '[' or before ']'; nested items
                // reuse the same fver, outRef, digestStream and refsMap.
                for (PdfObject item : ((PdfArray) obj).getArrayList()) {
                    // A space is added only when the previous item allowed a separator after it
                    // and this item's slot allows one before it.
                    if (separatorBefore[level][typeSlots[item.type()]] && needSeparator) {
                        md.update(" ".getBytes(defaultCharset));
                    }
                    needSeparator = separatorAfter[level][typeSlots[item.type()]];
                    hashPdfObject(item, fver, outRef, md, digestStream, refsMap);
                }
                md.update("]".getBytes(defaultCharset));
                break;
            }
            case PdfObject.DICTIONARY: {
                //字典
                md.update("<<".getBytes(defaultCharset));
                // Each key is written as a name, then its value, in the order getKeyValSet yields
                // them.
                for (Map.Entry<PdfName, PdfObject> entry : ((PdfDictionary) obj).getKeyValSet()) {
                    hashPdfObject(entry.getKey(), fver, outRef, md, digestStream, refsMap);
                    PdfObject value = entry.getValue();
                    if (separatorBefore[level][typeSlots[value.type()]]) {
                        md.update(new byte[]{});
                    }
                    hashPdfObject(value, fver, outRef, md, digestStream, refsMap);
                    // At level 0 a CRLF follows every pair except the first, because needSeparator
                    // starts false there and becomes true after the first pair. At level 2, which
                    // every shown call uses, none is written.
                    if (needSeparator && level == 0) {
                        md.update("\r\n".getBytes(defaultCharset));
                    }
                    needSeparator = true;
                }
                md.update(">>".getBytes(defaultCharset));
                break;
            }
            case PdfObject.STREAM: {
                //流
                PdfStream pdfStream = (PdfStream) obj;
                // Copying the stream's entries into a plain dictionary makes it hash as "<<...>>"
                // through the dictionary branch.
                PdfDictionary streamDic = new PdfDictionary();
                streamDic.merge(pdfStream);
                hashPdfObject(streamDic, fver, outRef, md, digestStream, refsMap);
                // Header, raw stream bytes and trailer follow, so any change to the stored bytes
                // changes the digest.
                md.update("stream\r\n".getBytes(defaultCharset));
                md.update(pdfStream.getBytes());
                md.update("\r\nendstream".getBytes(defaultCharset));
                break;
            }
            case PdfObject.NULL: {
                md.update("null".getBytes(defaultCharset));
                break;
            }
            case PdfObject.INDIRECT: {
                //间接引用
                Log.i(TAG, "====hash Indirect call");
                // Reference text is written only when outRef is true; every shown caller passes
                // false.
                PdfIndirectReference reference = (PdfIndirectReference) obj;
                if (outRef) {
                    md.update(reference.toString().getBytes(defaultCharset));
                    Log.i(TAG, "====hash Indirect update");
                }
                Log.i(TAG, "====PdfIndirectReference number:" + reference.getNumber());
                PdfObject streamObject = reference.getStreamObject();
                // Only references whose target is a stream are followed; references to other
                // objects contribute nothing else.
                if (streamObject != null && streamObject.type() == PdfObject.STREAM) {
                    // With a map, each object number is stored once, on first sight. The
                    // LinkedHashMap keeps that order for getKGNewHash.
                    if (refsMap != null) {
                        Log.i(TAG, "====hash Indirect put map");
                        if (!refsMap.containsKey(reference.getNumber())) {
                            refsMap.put(reference.getNumber(), reference);
                        }
                    } else if (digestStream) {
                        Log.i(TAG, "====hash Indirect digest");
                        hashPdfObject(streamObject, fver, outRef, md, digestStream, refsMap);
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * 获取文档原始hash值
     *
     * @param spDocument
     * @return
     */
    public String getKGHash(SPDocument spDocument) {
        // A fresh digest and an empty refsMap make each call independent of earlier runs. The
        // stream references collected here are kept for getKGNewHash.
        this.messageDigest = new KGMessageDigest();
        refsMap.clear();
        byte[] bytes = hashDocument(spDocument);
        // The result is base64, while getKGNewHash returns hex.
        String md5 = this.base64(bytes);
        return md5;
    }

    /**
     * 获取文档新hash值
     *
     * @param _originalHash    之前hash
     * @param spDocument       文档对象
     * @param appendAnnotation 当前添加的注解
     * @param baseInfo         当前添加图章额外信息
     * @return
     */
    public String getKGNewHash(String _originalHash, SPDocument spDocument, SPAnnotation appendAnnotation, byte[] baseInfo) {
        // If getKGHash has not run, a new digest is created, and refsMap may be empty, so only the
        // old hash, the annotation and baseInfo are hashed.
        if (messageDigest == null)
            messageDigest = new KGMessageDigest();
        Log.i(TAG, "====getKGNewHash fun oldhash:" + _originalHash);
        // The previous hash enters as text bytes in the platform default charset, chaining the new
        // hash to it.
        messageDigest.update(_originalHash.getBytes());
        Log.i(TAG, "====refsMap size:" + refsMap.size());
        // Streams are hashed in the order they were first met during getKGHash.
        Iterator<Map.Entry<Integer, PdfIndirectReference>> entries = refsMap.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<Integer, PdfIndirectReference> entry = entries.next();
            PdfIndirectReference value = entry.getValue();
            try {
                // A null map with digestStream true makes the reference branch serialize the
                // target stream itself.
                this.hashPdfObject(value, 2, false, messageDigest, true, null);
            } catch (IOException e) {
                // IOException is rethrown unchecked, so the loop stops at the first failing
                // stream.
                throw new RuntimeException(e);
            }
        }
        // The new annotation and baseInfo come last, so each seal's own data is bound into its
        // hash.
        this.hashAnnotation(messageDigest, appendAnnotation);
        messageDigest.update(baseInfo);
        byte[] newHash = messageDigest.digest();
        String newhash = new String(Hex.encode(newHash));
        // Clearing here means a second call without a new getKGHash sees no recorded streams.
        refsMap.clear();
        return newhash;
    }

    /**
     * Adds the annotation's geometry and content to the digest as text and raw bytes. The rect and
     * BBox use two decimals, matrix values are cut to whole numbers, then come the
     * normal-appearance stream and the image. For example, rect (10, 20.5, 110, 120.456) becomes
     * "10.00 20.50 110.00 120.46". getBBox must return at least four values.
     */
    private void hashAnnotation(KGMessageDigest messageDigest, SPAnnotation sealAnnot) {
        // rect坐标
        SPRect rect = sealAnnot.getRect();
        DecimalFormat df = new DecimalFormat("0.00");
        String annotRect = df.format(rect.llx) + " " + df.format(rect.lly) + " " + df.format(rect.urx) + " " + df.format(rect.ury);
        Log.i(TAG, "====annotRect:" + annotRect);
        messageDigest.update(annotRect.getBytes());

        // BBOX
        float[] annotBBox = sealAnnot.getBBox();
        String annotBBox_String = df.format(annotBBox[0]) + " " + df.format(annotBBox[1]) + " " + df.format(annotBBox[2]) + " " + df.format(annotBBox[3]);
        Log.i(TAG, "====annotBBox:" + annotBBox_String);
        messageDigest.update(annotBBox_String.getBytes());

        //Matrix
        float[] annotMatrix = sealAnnot.getMatrix();
        // A null matrix adds no characters. A zero-length one makes the substring below throw.
        String matrixString = "";
        if (annotMatrix != null) {
            for (int i = 0; i < annotMatrix.length; i++) {
                float annot = annotMatrix[i];
                Float fa = new Float(annot);

                // The cast cuts toward zero, so [1, 0, 0, 1, 12.7, -3.9] becomes "1 0 0 1 12 -3".
                int fai = (int) fa.floatValue();
                matrixString += fai + " ";
            }
            // Removes the trailing space added after the last value.
            matrixString = matrixString.substring(0, matrixString.length() - 1);
        }
        Log.i(TAG, "====annotMatrix:" + matrixString);
        messageDigest.update(matrixString.getBytes());

        //Stream
        byte[] annotStream = sealAnnot.getNStream();
        // The stream and image bytes are added as they are, with no separator between them.
        messageDigest.update(annotStream);

        //image
        byte[] image = sealAnnot.getImage();
        messageDigest.update(image);
    }

    /**
     * Returns issuer, validity start, validity end (yyyy/MM/dd) and subject of the PKCS#7 signer
     * certificate, in slots 0 to 3. Parsing errors are logged and leave the remaining slots null;
     * the array itself is never null.
     */
    public String[] getSignatureCertficateInfo(byte[] signData) {
        String[] certInfos = new String[4];
        SimpleDateFormat format = null;
        try {
            PKCS7SignedData p7 = new PKCS7SignedData(signData);
            X509Certificate signingCertificate = p7.getSigningCertificate();
            certInfos[0] = signingCertificate.getIssuerDN().getName();
            format = new SimpleDateFormat("yyyy/MM/dd");
            certInfos[1] = format.format(signingCertificate.getNotBefore());
            certInfos[2] = format.format(signingCertificate.getNotAfter());
            certInfos[3] = signingCertificate.getSubjectDN().getName();
        } catch (Exception e) {
            Log.e(TAG, "getSignatureCertficateInfo:" + e.toString());
        }
        return certInfos;
    }

    /**
     * Same four fields as getSignatureCertficateInfo, read from a bare encoded X.509 certificate
     * and formatted with toString. Null input gives null, and parse failures leave null slots.
     */
    public String[] getCertInfos(byte[] cert) {
        if (cert == null) {
            return null;
        }
        String[] certInfos = new String[4];
        try {
            InputStream inputStream = new ByteArrayInputStream(cert, 0, cert.length);
            CertificateFactory cf = CertificateFactory
                    .getInstance("");
            X509Certificate x509cert = (X509Certificate) cf
                    .generateCertificate(inputStream);

            certInfos[0] = x509cert.getIssuerDN().toString();
            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    "yyyy/MM/dd");
            certInfos[1] = dateFormat.format(x509cert.getNotBefore());
            certInfos[2] = dateFormat.format(x509cert.getNotAfter());
            certInfos[3] = x509cert.getSubjectDN().toString();
            inputStream.close();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return certInfos;
    }

    /**
     * Reserves 1.5 times the last recorded signature length, truncated. For example, 1000 gives
     * 1500, and 0 before any signing.
     */
    public int getLength() {
        return (int) (signatureLength * 1.5);
    }

    public byte[] sign(byte[] bytes) {
        // Soft certificates produce PKCS#7 through signP7New. Hardware keys and TF cards go
        // through getLMSignData, which wraps the device signature in PKCS#7.
        if (getMode() == SignMode.SOF) {
            // 软证书
            byte[] signData = PFXUtil.getInstance().signP7New(bytes);
            if (signData != null)
                signatureLength = signData.length;

            return signData;
        } else if (getMode() == SignMode.BLE || getMode() == SignMode.TF) {
            // The stored key and container names are passed, so they must be set before this call.
            byte[] s = getLMSignData(bytes, keyName, containerName);
            if (s != null) {
                signatureLength = s.length;
            }
            return s;
        } else if (getMode() == SignMode.CA) {
            // CA mode has no local signer and always yields null.
            return null;
        } else if (getMode() == SignMode.OFDTEE) {
            // The TEE path returns the raw value from signData without wrapping it in PKCS#7.
            byte[] s = getTeeSign(bytes);
            if (s != null) {
                signatureLength = s.length;
            }
            return s;
        }

        // NONE, OFDMGSYS and any other mode give null.
        return null;
    }

    /**
     * Same routing as sign; the only difference is that the soft-certificate branch calls
     * PFXUtil.signP7.
     */
    public byte[] signP7Old(byte[] bytes) {
        if (getMode() == SignMode.SOF) {
            // 软证书
            byte[] signData = PFXUtil.getInstance().signP7(bytes);
            if (signData != null)
                signatureLength = signData.length;

            return signData;
        } else if (getMode() == SignMode.BLE || getMode() == SignMode.TF) {
            byte[] s = getLMSignData(bytes, keyName, containerName);
            if (s != null) {
                signatureLength = s.length;
            }
            return s;
        } else if (getMode() == SignMode.CA) {
            return null;
        } else if (getMode() == SignMode.OFDTEE) {
            byte[] s = getTeeSign(bytes);
            if (s != null) {
                signatureLength = s.length;
            }
            return s;
        }

        return null;
    }

    public SignMode getMode() {
        return mode;
    }

    /**
     * Returns raw signatures rather than PKCS#7 for soft certificates and hardware keys; every
     * other mode, TEE included, gives null.
     */
    public byte[] signP1(byte[] bytes) {
        if (getMode() == SignMode.SOF) {
            byte[] signData = PFXUtil.getInstance().signP1(bytes);
            if (signData != null)
                signatureLength = signData.length;

            return signData;
        } else if (getMode() == SignMode.BLE || getMode() == SignMode.TF) {
            Log.i(TAG, "====sign p1");
            // getLMP1SignData returns the device output buffer without PKCS#7 wrapping.
            byte[] s = getLMP1SignData(bytes, keyName, containerName);
            if (s != null) {
                signatureLength = s.length;
            }
            return s;
        }

        return null;
    }

    /**
     * 设置证书保存名称
     *
     * @param containerName
     */
    public void setContainerName(String containerName) {
        this.containerName = containerName;
    }

    /**
     * 设置key名称
     *
     * @param keyName
     */
    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    /**
     * 设置签名模式
     *
     * @param mode
     */
    public void setMode(SignMode mode) {
        this.mode = mode;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public ConnectStampSystemUtil getGBConnectStampUtil() {
        return gbConnectStampUtil;
    }

    public void setGBConnectStampUtil(ConnectStampSystemUtil gbConnectStampUtil) {
        this.gbConnectStampUtil = gbConnectStampUtil;
    }

    /**
     * 获取证书
     */
    public byte[] getCert() {
        // Fetches the signer certificate from the backend matching the mode; CA, NONE and OFDMGSYS
        // give null.
        if (getMode() == SignMode.SOF) {
            // 软证书
            return PFXUtil.getInstance().getCert();
        } else if (getMode() == SignMode.BLE || getMode() == SignMode.TF) {
            // 获取蓝牙key,TF卡证书
            return getLMCert();
        } else if (getMode() == SignMode.CA) {
            return null;
        } else if (getMode() == SignMode.OFDTEE) {
            return getTeeCert();
        }

        return null;
    }

    /**
     * 获取蓝牙key,TF卡证书
     */
    public byte[] getLMCert() {
        // Exports the user certificate from the container named by containerName on the key named
        // by keyName, and returns it re-encoded as DER. A missing library or either name being
        // empty gives null.
        SOF_AppLib sof_appLib = SOF_DeviceLib.SOF_GetInstance(keyName);
        if (sof_appLib == null || TextUtils.isEmpty(keyName) || TextUtils.isEmpty(containerName)) {
            return null;
        }

        // The export writes at most this 4096-byte buffer and reports the real length in
        // certByteLen[0].
        byte[] certByte = new byte[4096];
        int[] certByteLen = new int[1];

        sof_appLib.SOF_ExportUserCert(containerName, 1, certByte, certByteLen);
        // Only the reported length is parsed. If the export wrote nothing, parsing fails and the
        // method returns null.
        InputStream inputStream = new ByteArrayInputStream(certByte, 0, certByteLen[0]);

        CertificateFactory cf;
        X509Certificate oc = null;
        try {
            cf = CertificateFactory
                    .getInstance("");
            oc = (X509Certificate) cf.generateCertificate(inputStream);

            inputStream.close();

            // getEncoded returns the DER form of the parsed certificate rather than the raw
            // buffer.
            return oc.getEncoded();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getLMCertSubjectName() {
        // Same export and parse as getLMCert, but returns the subject DN name.
        SOF_AppLib sof_appLib = SOF_DeviceLib.SOF_GetInstance(keyName);
        if (sof_appLib == null || TextUtils.isEmpty(keyName) || TextUtils.isEmpty(containerName)) {
            return null;
        }

        byte[] certByte = new byte[4096];
        int[] certByteLen = new int[1];

        sof_appLib.SOF_ExportUserCert(containerName, 1, certByte, certByteLen);
        InputStream inputStream = new ByteArrayInputStream(certByte, 0, certByteLen[0]);

        CertificateFactory cf;
        X509Certificate oc = null;
        try {
            cf = CertificateFactory
                    .getInstance("");
            oc = (X509Certificate) cf.generateCertificate(inputStream);
            String s = oc.getSubjectDN().getName();
            inputStream.close();

            return s;
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getSubjectName() {
        // Only soft certificates, hardware keys and TF cards give a name; TEE and the other modes
        // return null.
        if (getMode() == SignMode.SOF) {
            return PFXUtil.getInstance().getSubjectNameByPfx();
        } else if (getMode() == SignMode.BLE || getMode() == SignMode.TF) {
            return getLMCertSubjectName();
        } else if (getMode() == SignMode.CA) {
            return null;
        }

        return null;
    }

    /**
     * 基于蓝牙key或TF卡签名
     */
    public byte[] getLMSignData(byte[] sourceData, String keyName, String containerName) {

        // Non-empty arguments also overwrite the stored names, so later getCert calls use them.
        // The emptiness checks that follow read the arguments, so an empty argument returns null
        // even when the field is already set. The device hashes sourceData itself, so callers pass
        // the full data, not a digest. The raw signature is then wrapped with the exported
        // certificate into PKCS#7.
        if (!TextUtils.isEmpty(keyName)) {
            this.keyName = keyName;
        }

        if (!TextUtils.isEmpty(containerName)) {
            this.containerName = containerName;
        }

        if (TextUtils.isEmpty(keyName) || TextUtils.isEmpty(containerName)) {
            if (debug) {
                Log.v(TAG, "keyName or containerName is null");
            }
            return null;
        }

        // SOF_GetInstance is looked up by key name; no library means no device and null.
        SOF_AppLib sof_appLib = SOF_DeviceLib.SOF_GetInstance(keyName);

        if (sof_appLib == null || TextUtils.isEmpty(keyName) || TextUtils.isEmpty(containerName)) {
            return null;
        }
        byte[] sourceByte = sourceData;

        byte[] outHash = new byte[128];
        int[] OutHashLen = new int[1];

        // A non-zero return code is a device failure; the last error is logged and null returned.
        int nRet = sof_appLib.SOF_DigestData(2, sourceByte, sourceByte.length, outHash, OutHashLen);
        if (nRet != 0) {
            Log.e(TAG, "SOF_DigestData error,错误码：" + sof_appLib.SOF_GetLastError());
            return null;
        }

        byte[] signData = new byte[2048];
        int[] signDataInt = new int[1];

        // The digest the device produced is what gets signed, using only its reported length.
        nRet = sof_appLib.SOF_SignData(containerName, 1, 2, outHash, OutHashLen[0], signData, signDataInt);
        if (nRet == 0) {
            byte[] certByte = new byte[4096];
            int[] certByteLen = new int[1];

            sof_appLib.SOF_ExportUserCert(containerName, 1, certByte, certByteLen);

            // Certificate and signature are cut to their reported lengths inside getP7DataByP1,
            // which also records signatureLength.
            return getP7DataByP1(certByte, certByteLen[0], signData, signDataInt[0]);
        } else {
            Log.e(TAG, "SOF_SignData error,错误码：" + sof_appLib.SOF_GetLastError());
        }

        return null;
    }

    /**
     * 基于蓝牙key或TF卡签名
     */
    public byte[] getLMP1SignData(byte[] sourceData, String keyName, String containerName) {

        // Same name handling, device hashing and signing as getLMSignData, but it returns the
        // device's signature buffer as is, with no certificate and no PKCS#7.
        if (!TextUtils.isEmpty(keyName)) {
            this.keyName = keyName;
        }

        if (!TextUtils.isEmpty(containerName)) {
            this.containerName = containerName;
        }

        if (TextUtils.isEmpty(keyName) || TextUtils.isEmpty(containerName)) {
            if (debug) {
                Log.v(TAG, "keyName or containerName is null");
            }
            return null;
        }

        SOF_AppLib sof_appLib = SOF_DeviceLib.SOF_GetInstance(keyName);

        if (sof_appLib == null || TextUtils.isEmpty(keyName) || TextUtils.isEmpty(containerName)) {
            return null;
        }
        byte[] sourceByte = sourceData;

        byte[] outHash = new byte[128];
        int[] OutHashLen = new int[1];

        int nRet = sof_appLib.SOF_DigestData(2, sourceByte, sourceByte.length, outHash, OutHashLen);
        if (nRet != 0) {
            Log.e(TAG, "SOF_DigestData error,错误码：" + sof_appLib.SOF_GetLastError());
            return null;
        }

        byte[] signData = new byte[2048];
        int[] signDataInt = new int[1];

        nRet = sof_appLib.SOF_SignData(containerName, 1, 2, outHash, OutHashLen[0], signData, signDataInt);
        if (nRet == 0) {
            Log.i(TAG, "====sign p1 return data");
            return signData;
        } else {
            Log.e(TAG, "SOF_SignData error,错误码：" + sof_appLib.SOF_GetLastError());
        }

        return null;
    }

    /**
     * 设置软证书key及password
     */
    public int setPFXInfo(String pfxFilePath, String pfxPassword) {
        // Passes the file path and password to PFXUtil and returns its result code unchanged.
        return PFXUtil.getInstance().setPFXInfo(pfxFilePath, pfxPassword);
    }

    /**
     * 获取pdf的软证书密码
     *
     * @return
     */
    public String getPFXPassword() {
        // The password is only returned for digital signatures in SOF mode; any other type or mode
        // gives null.
        if (this.signType == SignType.DIGITALLY && this.mode == SignMode.SOF) {
            String password = PFXUtil.getInstance().getPfxPassword();
            return password;
        }
        return null;
    }

    public SignInfo getSignInfo() {
        return signInfo;
    }

    public void setSignInfo(SignInfo signInfo) {
        this.signInfo = signInfo;
    }

    public void setIsCheckGBSealUrl(boolean checkGBSeal) {
        this.checkGBSeal = checkGBSeal;
    }

    public boolean isCheckGBSealUrl() {
        return checkGBSeal;
    }

    public String getCheckGBSealUrl() {
        return checkGBSealUrl;
    }

    public void setCheckGBSealUrl(String checkGBSealUrl) {
        this.checkGBSealUrl = checkGBSealUrl;
    }

    //将ASN1结构的签名转为64字节R、S格式
    public byte[] ofdDealSignData(byte[] originalSig) throws IOException {
        // Reads a DER SEQUENCE of two INTEGERs and copies each value into a fixed 64-byte R||S
        // array, skipping each INTEGER's 2-byte tag and length. It assumes short-form lengths.
        ByteArrayInputStream bais = new ByteArrayInputStream(originalSig);
        ASN1InputStream bss = new ASN1InputStream(bais);
        byte[] returnSig = new byte[64];
        try {
            ASN1Sequence el = (ASN1Sequence) bss.readObject();
            ASN1Primitive obj = el.getObjectAt(0).toASN1Primitive();
            byte[] rEncoded = obj.getEncoded();
            // A 35-byte encoding has a 0x00 sign byte after the header, a 34-byte one has exactly
            // 32 value bytes, and a shorter one is right-aligned. For example, length 33 copies 31
            // bytes into returnSig[1..31].
            if (rEncoded.length == 35)
                System.arraycopy(rEncoded, 3, returnSig, 0, 32);
            else if (rEncoded.length == 34)
                System.arraycopy(rEncoded, 2, returnSig, 0, 32);
            else
                System.arraycopy(rEncoded, 2, returnSig, 34 - rEncoded.length, rEncoded.length - 2);

            // S follows the same rules into bytes 32 to 63; 66 minus the length right-aligns a
            // short value.
            obj = el.getObjectAt(1).toASN1Primitive();
            byte[] sEncoded = obj.getEncoded();
            if (sEncoded.length == 35)
                System.arraycopy(sEncoded, 3, returnSig, 32, 32);
            else if (sEncoded.length == 34)
                System.arraycopy(sEncoded, 2, returnSig, 32, 32);
            else
                System.arraycopy(sEncoded, 2, returnSig, 66 - sEncoded.length, sEncoded.length - 2);
        } finally {
            // The stream is closed even if a cast or read fails; those exceptions still reach the
            // caller.
            bss.close();
        }
        return returnSig;
    }

    /**
     * 解析国密Sm2签名
     *
     * @param content 签名数据
     * @param digest  原始Hash
     * @throws IOException
     */
    public void verifySM2(byte[] content, byte[] digest) throws IOException, ParseException {
        // Decodes the seal structure and stores it before any check, so getGMSignSealInfo reflects
        // this call even if verification later throws.
        GMSignSealInfo gMSealInfo = Asn1GMSealDecode.sealinfo(ASN1Sequence.getInstance(content));
        setGMSignSealInfo(gMSealInfo);
        // The certificate inside the seal supplies the dates, the algorithm OID string and the
        // subject for SignInfo.
        ASN1Sequence asn1SignCert = (ASN1Sequence) ASN1Primitive.fromByteArray(gMSealInfo.getCert());
        org.kg.bouncycastle.asn1.x509.Certificate instance = org.kg.bouncycastle.asn1.x509.Certificate.getInstance(asn1SignCert);
        String certStartDate = instance.getStartDate().getTime();
        String certEndDate = instance.getEndDate().getTime();
        String signAlgorithm = instance.getSignatureAlgorithm().getAlgorithm().toString();
        String signUserInfo = instance.getSubject().toString();

        SignInfo signInfo = new SignInfo();
        signInfo.setSignAlgorithm(signAlgorithm);//签名算法
        signInfo.setCertStartDate(certStartDate);//证书开始时间
        signInfo.setCertEndDate(certEndDate);//证书截至时间
        signInfo.setSignUser(signUserInfo);//签名人信息
        // The signing time is taken from the seal, not from the certificate.
        signInfo.setSignDate(gMSealInfo.getSignDate());//时间戳取自印章
        // SignInfo is stored before the server check and the structure check, so callers can read
        // it even if either throws.
        setSignInfo(signInfo);

        String esId = gMSealInfo.getEsId();//国办印章esID
        // The server check runs only when enabled and the seal id is exactly 14 ASCII digits. For
        // example, "12345678901234" qualifies and "1234567890123A" does not. A null id throws
        // here.
        if (checkGBSeal && esId.length() == 14 && esId.matches("[0-9]+")) {
            // With checking enabled but no URL, verification stops with an exception instead of
            // skipping the check.
            if (TextUtils.isEmpty(checkGBSealUrl)) {
                throw new RuntimeException("无法校验国办印章，校验国办印章服务地址为空！");
            } else {
                //获取印章状态
                String contentBase64 = Base64.encodeToString(content, Base64.NO_WRAP);//签名数据
                // The whole seal content is sent base64-encoded without line breaks; a "-1" code
                // aborts with the server's message.
                Map mapStats = SignatureServer.checkGBSealStats(checkGBSealUrl, contentBase64);
                String code = (String) mapStats.get("code");
                String message = (String) mapStats.get("message");
                Log.i(TAG, "====verifySM2 code:" + code);
                Log.i(TAG, "====verifySM2 message:" + message);
                if ("-1".equals(code)) {
                    throw new RuntimeException("无法校验国办印章，" + message);
                }
            }
        }

        // Last step: the seal structure is checked against the caller's original digest.
        VerifySealUtil verifySealUtil = new VerifySealUtil();
        verifySealUtil.verifySignatureStructure(gMSealInfo, digest);
    }

    /**
     * Returns 0 when the PKCS#7 verifies over origin. Any other outcome, exceptions included,
     * returns -1.
     */
    public int verifyP7SignData(byte[] p7Data, byte[] origin) {
        boolean onpattern = false;
        try {
            PKCS7SignedData kg_p7data = new PKCS7SignedData(p7Data);
            kg_p7data.update(origin, 0, origin.length);
            onpattern = kg_p7data.verify();
        } catch (Exception e) {
            Log.e(TAG, "" + e.toString());
        }
        if (onpattern == false) {
            return -1;
        }
        return 0;
    }

    /**
     * Verifies signValueNew against the single signer's signature inside p7DecodeData, using the
     * public key of the separately given cert and the named algorithm on a BouncyCastle provider.
     * Malformed PKCS#7 throws IllegalArgumentException, a bad cert returns false, and other
     * signature errors become RuntimeException.
     */
    public boolean verifyP7(byte[] cert, byte[] p7DecodeData, byte[] signValueNew, String algorithm) {
        CertificateFactory cf = null;
        X509Certificate oc = null;

        ASN1InputStream bis = new ASN1InputStream(new ByteArrayInputStream(p7DecodeData));
        ASN1Primitive obj;
        try {
            obj = bis.readObject();
        } catch (IOException e) {
            throw new IllegalArgumentException("");
        }

        if (!(obj instanceof ASN1Sequence)) {
            throw new IllegalArgumentException("not.a.valid.pkcs.7.object.not.a.sequence");
        }

        ASN1Sequence signedData = (ASN1Sequence) obj;
        // The outer ContentInfo's type OID must equal the expected literal; then the explicitly
        // tagged content is unwrapped to the SignedData sequence.
        ASN1ObjectIdentifier objId = (ASN1ObjectIdentifier) signedData.getObjectAt(0);
        if (!objId.getId().equals(""))
            throw new IllegalArgumentException("not.a.valid.pkcs.7.object.not.signed.data");
        signedData = (ASN1Sequence) ((ASN1TaggedObject) signedData.getObjectAt(1)).getObject();
        ASN1Set signerInfos;

        /**
         * 获取签名内容
         */
        int i = 3;
        // Starting after version, digest algorithms and content info, it skips the optional tagged
        // certificate and CRL fields to reach the signerInfos set.
        while (signedData.getObjectAt(i) instanceof ASN1TaggedObject) {
            ++i;
        }
        signerInfos = (ASN1Set) signedData.getObjectAt(i);

        // More than one signer is rejected outright rather than verified in part.
        if (signerInfos.size() != 1)
            throw new IllegalArgumentException("this.pkcs.7.object.has.multiple.signerinfos.only.one.is.supported.at.this.time");
        ASN1Sequence signerInfo = (ASN1Sequence) signerInfos.getObjectAt(0);
        // Index 4 holds the signature octets only in a SignerInfo without authenticated
        // attributes: version, signer id, digest algorithm, signature algorithm, signature.
        byte[] signValue = ((ASN1OctetString) signerInfo.getObjectAt(4)).getOctets();

        /**
         * 解析证书
         */
        PublicKey publicKey = null;
        try {
            cf = CertificateFactory
                    .getInstance("");
            oc = (X509Certificate) cf
                    .generateCertificate(new ByteArrayInputStream(cert));
            // The key comes from the cert argument, not from certificates embedded in the PKCS#7.
            publicKey = oc.getPublicKey();
        } catch (CertificateException e) {
            e.printStackTrace();
            return false;
        }

        Signature signature;
        try {
            signature = Signature.getInstance(algorithm, new BouncyCastleProvider());
            signature.initVerify(publicKey);
            // signValueNew is the data that was signed; it is checked against the extracted
            // signature.
            signature.update(signValueNew);
            return signature.verify(signValue);
        } catch (Exception e1) {
            throw new RuntimeException(e1);
        }
    }

    /**
     * 证书及签名塞入到p7中
     */
    public byte[] getP7DataByP1(byte[] cert, int certLen, byte[] rawSig, int rawSigLen) {
        // Wraps a raw device signature and its certificate into PKCS#7, using only the first
        // certLen and rawSigLen bytes. On success it records the encoded length in
        // signatureLength. Certificate, algorithm, security or I/O failures are logged and give
        // null.
        try {
            InputStream inputStream = new ByteArrayInputStream(cert, 0, certLen);
            CertificateFactory cf = CertificateFactory
                    .getInstance("");
            X509Certificate oc = (X509Certificate) cf
                    .generateCertificate(inputStream);
            inputStream.close();

            Certificate[] certificates = new Certificate[1];
            certificates[0] = oc;

            // The PKCS#7 is created around the one signer certificate with a SHA1 digest name.
            PKCS7SignedData signed = new PKCS7SignedData(certificates, "SHA1");

            // Trims the signature to its reported length so unused buffer space is not embedded.
            byte[] result = new byte[rawSigLen];
            System.arraycopy(rawSig, 0, result, 0, rawSigLen);

            // getEncoded takes the precomputed signature, so no private key is needed here.
            byte[] data = signed.getEncoded(result);
            if (null != data) {
                signatureLength = data.length;
            } else {
                if (debug)
                    Log.v(TAG, "");
            }

            return data;
        } catch (java.lang.SecurityException e) {
            Log.e(TAG, "SecurityException:" + e.toString());
        } catch (java.security.NoSuchAlgorithmException e) {
            Log.e(TAG, "NoSuchProviderException:" + e.toString());
        } catch (IOException e) {
            Log.e(TAG, "IOException:" + e.toString());
        } catch (CertificateException e) {
            Log.e(TAG, "CertificateException:" + e.toString());
        }
        return null;
    }

    /**
     * 签名数据的ASN1结构转为64字节签名数据
     */
    public byte[] sigDataAns1To64bit(byte[] sigData) throws IOException {
        // Converts a DER SEQUENCE{r, s} into 64 bytes, R in 0 to 31 and S in 32 to 63, working
        // from BigInteger bytes rather than the raw encoding.
        ASN1Sequence deSeq = (ASN1Sequence) ASN1Sequence.getInstance(sigData);
        ASN1Integer integerR = (ASN1Integer) deSeq.getObjectAt(0);
        ASN1Integer integerS = (ASN1Integer) deSeq.getObjectAt(1);
        byte[] R = integerR.getValue().toByteArray();
        byte[] S = integerS.getValue().toByteArray();
        byte[] signdata = new byte[64];

        // A short value is right-aligned; for example, a 31-byte R lands at bytes 1 to 31 with
        // byte 0 left as zero.
        if (R.length < 32)//R S都是32byte，ASN1解密后可能长度不满32byte,因此补齐。
        {
            System.arraycopy(R, 0, signdata, 32 - R.length, R.length);
        } else {
            // A 33-byte value carries a leading sign byte, so start is 1 and only its last 32
            // bytes are kept.
            int start = R.length == 32 ? 0 : R.length - 32;
            System.arraycopy(R, start, signdata, 0, 32);
        }

        if (S.length < 32) {

            System.arraycopy(S, 0, signdata, 64 - S.length, S.length);
        } else {
            // Same rule for S, written into the second half.
            int start = S.length == 32 ? 0 : S.length - 32;
            System.arraycopy(S, start, signdata, 32, 32);
        }
        return signdata;
    }

    /**
     * 从国密证书字符串和签名数据生成带有证书信息的签名串
     */
    public byte[] spellSignadata(String cert, byte[] kgSign) throws IOException {
        // Builds the text form that dismantleSigndata reads back: R|S@X|Y|256&certificate
        // text&BASE64_NO, base64-encoded as a whole. R, S, X and Y are each right-aligned in
        // 64-byte buffers and base64-encoded.
        KGBase64 kgBase64 = new KGBase64();
        String begin = "";
        String end = "-----END CERTIFICATE-----";
        // The certificate text wrapped with the begin and end markers goes into the third
        // &-separated field.
        String sm2Cert = begin + cert + end;

        ASN1InputStream bis;
        // The certificate is decoded before setBase64Table is called below, so this decode uses
        // KGBase64's default alphabet and the later encodes use emptyTable.
        bis = new ASN1InputStream(kgBase64.decode(cert));
        ASN1Sequence asn1 = (ASN1Sequence) bis.readObject();
        bis.close();
        org.kg.bouncycastle.asn1.x509.Certificate certLocal =
                org.kg.bouncycastle.asn1.x509.Certificate.getInstance(asn1);
        // The public key is an uncompressed EC point, so byte 0 is the format byte, X is bytes 1
        // to 32 and Y is bytes 33 to 64.
        byte[] publickKey = certLocal.getSubjectPublicKeyInfo().getPublicKeyData().getBytes();

        kgBase64.setBase64Table(emptyTable);
        byte[] key_x = new byte[64];
        byte[] key_y = new byte[64];

        //从ASN.1编码（65个字节）转为openssl可以标识的格式（32或33）
        System.arraycopy(publickKey, 1, key_x, 32, 32);
        System.arraycopy(publickKey, 33, key_y, 32, 32);
        String str_x = kgBase64.encode(key_x);
        String str_y = kgBase64.encode(key_y);

        byte[] r = new byte[64];
        byte[] s = new byte[64];

        //从签名数据的ASN1结构中取出R、S
        ASN1Sequence deSeq = (ASN1Sequence) DLSequence.fromByteArray(kgSign);
        // Reads R and S from the DER signature so they can be padded the same way as the key
        // coordinates.
        ASN1Integer integerR = (ASN1Integer) deSeq.getObjectAt(0);
        ASN1Integer integerS = (ASN1Integer) deSeq.getObjectAt(1);
        byte[] tr = integerR.getValue().toByteArray();
        // A 33-byte value drops its leading sign byte into bytes 32 to 63. A shorter one is
        // right-aligned; for example, 31 bytes start at offset 33.
        if (tr.length == 33) {
            //R是33byte,带有这正负标识的33byte，需要处理成标准的32byte
            System.arraycopy(tr, 1, r, 32, 32);
        } else {
            System.arraycopy(tr, 0, r, 32 - tr.length + 32, tr.length);
        }

        byte[] ts = integerS.getValue().toByteArray();
        // S is handled exactly like R.
        if (ts.length == 33) {
            System.arraycopy(ts, 1, s, 32, 32);

        } else {
            System.arraycopy(ts, 0, s, 32 - ts.length + 32, ts.length);
        }

        String mainSignValue = "" + kgBase64.encode(r) + "|" + kgBase64.encode(s) + "@" + str_x + "|" + str_y + "|256&" + sm2Cert + "&BASE64_NO";
        byte[] mainSignValueByte = mainSignValue.getBytes();

        // The string is encoded with the platform default charset, then base64 with emptyTable,
        // and returned as bytes.
        return kgBase64.encode(mainSignValueByte).getBytes();
    }

    /**
     * 由证书和P1签名值生成P7签名
     *
     * @param certString 证书base64
     * @param p7Data     签名值base64
     * @param hashValue  原始hash
     * @return 包含cert和sign的map
     */
    public Map<String, String> parseP1ToP7(String certString, String p7Data, String hashValue) throws CertificateException, NoSuchAlgorithmException {
        // Decodes the base64 certificate and raw signature with KGBase64's default alphabet, then
        // builds PKCS#7 around them with SHA1 and an RSA external digest. Returns "cert" and
        // "sign", both base64.
        KGBase64 kgBase64 = new KGBase64();
        byte[] zsBytes = kgBase64.decode(certString);
        byte[] qmBytes = kgBase64.decode(p7Data);

        InputStream bais = new ByteArrayInputStream(zsBytes);
        CertificateFactory cf = CertificateFactory
                .getInstance("");
        X509Certificate oc = (X509Certificate) cf.generateCertificate(bais);

        X509Certificate[] X509 = new X509Certificate[1];
        X509[0] = oc;
        PKCS7Sign kgpk = new PKCS7Sign(X509, "SHA1", "");
        // The hash is passed as the bytes of its text form, not decoded from hex or base64.
        kgpk.setExternalDigest(qmBytes, hashValue.getBytes(), "RSA");
        byte[] finalSignedData = kgpk.getEncodedPKCS7();


        // The certificate is re-encoded from the parsed object, so "cert" holds its DER encoding
        // in base64.
        String finalCert = kgBase64.encode(oc.getEncoded());
        Log.i(TAG, "====finalCert: " + certString);

        String finalSign = kgBase64.encode(finalSignedData);
        Log.i(TAG, "====finalSign: " + p7Data);

        Map<String, String> ret = new HashMap<String, String>();
        ret.put("cert", finalCert);
        ret.put("sign", finalSign);
        return ret;
    }

    /**
     * Assigned once, to 2, in the constructor.
     */
    private final int version;
    /**
     * Object number to stream reference, in first-seen order; filled by hashPage during getKGHash
     * and emptied by getKGHash and getKGNewHash.
     */
    private LinkedHashMap<Integer, PdfIndirectReference> refsMap;

    /**
     * Turns on the verbose Log.v messages in the hardware-key signing and PKCS#7 building paths.
     */
    public void setDebug(boolean isDeBug) {
        this.debug = isDeBug;
    }

    //TEE获取签名证书
    public byte[] getTeeCert() {
        // Needs a container handle set through setTeeContainerHandle; returns the exported
        // certificate only when the result reports success.
        if (teeContainerHandle == 0) {
            return null;
        }

        CertResult certResult = TeeManager.getInstance().exportPublicKey(teeContainerHandle, true);
        if (certResult.isSAROK()) {
            return certResult.getCert();
        }
        return null;
    }

    public long getTeeDeviceHandle() {
        return teeDeviceHandle;
    }

    public void setTeeDeviceHandle(long teeDeviceHandle) {
        this.teeDeviceHandle = teeDeviceHandle;
    }

    public long getTeeContainerHandle() {
        return teeContainerHandle;
    }

    public void setTeeContainerHandle(long teeContainerHandle) {
        this.teeContainerHandle = teeContainerHandle;
    }

    //TEE签名
    public byte[] getTeeSign(byte[] sourceData) {
        // Signs in three TEE steps: start a digest on the device handle, digest sourceData, then
        // sign that digest with the container handle. Any failed step or unset handle gives null,
        // and the result is a raw signature, not PKCS#7.
        if (teeDeviceHandle == 0 || teeContainerHandle == 0) {
            return null;
        }
        /**
         * 初始化
         */
        PhandleResult hashPhandleResult = TeeManager.getInstance().digestInit(teeDeviceHandle);
        // The handle from digestInit is only used for this one digest call.
        if (hashPhandleResult.isSAROK()) {
            /**
             * 计算摘要
             */
            CertResult digestCertResult = TeeManager.getInstance().digest(hashPhandleResult.getHandle(),
                    sourceData, 2 * 1024);
            // The digest bytes and their length from this result are what signData signs.
            if (digestCertResult.isSAROK()) {
                /**
                 * 获取P1签名值
                 */
                CertResult signRawCertResult = TeeManager.getInstance().signData(
                        teeContainerHandle, digestCertResult.getCert(), digestCertResult.getCertLen(), 128
                );
                if (signRawCertResult.isSAROK()) {
                    return signRawCertResult.getCert();
                }
            }
        }
        // Reached when any TEE step reports failure; callers such as sign then leave
        // signatureLength unchanged.
        return null;
    }
}

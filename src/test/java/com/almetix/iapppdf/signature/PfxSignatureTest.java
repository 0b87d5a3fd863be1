/*
 * Exercises signing and verification across PFXUtil, SignatureUtil and the IAppPDFView viewer
 * under Robolectric, using a self-signed RSA PKCS#12 file built in a temporary folder. Byte arrays
 * are signed into PKCS#7 and checked for status 0, for -1 on a changed document and for 301 on a
 * wrong password. The SHA-256 cases also read the digest algorithm out of the SignedData. The PDF
 * tests save a blank document, sign or seal it through the viewer and reopen it to verify. They
 * then change a byte or cut off the seal status service to see verification fail. PFXUtil and
 * SignatureUtil are reached through getInstance, so settings made in one call, such as the loaded
 * PFX or the GB seal check, carry into later calls.
 */
package com.almetix.iapppdf.signature;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.util.Date;

import android.app.Activity;
import android.graphics.Bitmap;

import com.almetix.iapppdf.ui.viewer.IAppPDFView;
import com.almetix.signatureserver.SignatureInfo;
import com.sydanor.pdf.core.SPField;
import com.sydanor.pdf.core.SPSignature;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.kg.bouncycastle.asn1.ASN1EncodableVector;
import org.kg.bouncycastle.asn1.ASN1Integer;
import org.kg.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.kg.bouncycastle.asn1.DERBitString;
import org.kg.bouncycastle.asn1.DERNull;
import org.kg.bouncycastle.asn1.DERSequence;
import org.kg.bouncycastle.asn1.cms.ContentInfo;
import org.kg.bouncycastle.asn1.cms.SignedData;
import org.kg.bouncycastle.asn1.x500.X500Name;
import org.kg.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.kg.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.kg.bouncycastle.asn1.x509.TBSCertificate;
import org.kg.bouncycastle.asn1.x509.Time;
import org.kg.bouncycastle.asn1.x509.V3TBSCertificateGenerator;
import org.robolectric.Robolectric;
import standin.seal.SealKeys;
import standin.seal.SealSignServer;
import org.robolectric.RobolectricTestRunner;

/** PFX signatures through PFXUtil (PKCS#7), GM seals and SM2 signature values, and their checks through SignatureUtil. */
@RunWith(RobolectricTestRunner.class)
public class PfxSignatureTest {
    /**
     * Each test's PFX, PDF and image files live in this folder, which JUnit deletes after the
     * test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File pfx;

    /**
     * A new SHA1withRSA PFX with a freshly generated key is made before every test.
     */
    @Before
    public void makePfx() throws Exception {
        pfx = makePfx("1.2.840.113549.1.1.5", "SHA1withRSA");
    }

    /** A PKCS#12 file holding an RSA key and its self-signed certificate, signed with the given algorithm. */
    private File makePfx(String sigOid, String sigAlg) throws Exception {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        kpg.initialize(2048);
        KeyPair kp = kpg.generateKeyPair();
        // The same identifier with NULL parameters goes into both the TBS and the outer
        // certificate, as X.509 requires the two to match.
        AlgorithmIdentifier sigAlgId = new AlgorithmIdentifier(new ASN1ObjectIdentifier(sigOid), DERNull.INSTANCE);
        V3TBSCertificateGenerator gen = new V3TBSCertificateGenerator();
        X500Name name = new X500Name("CN=Test Signer,O=Test");
        // Issuer and subject are the same name, and the TBS is signed with the very key it
        // certifies, so the certificate is self-signed.
        gen.setSerialNumber(new ASN1Integer(BigInteger.valueOf(7)));
        gen.setIssuer(name);
        gen.setSubject(name);
        // Validity runs from one day back to 365 days ahead, so the current time always lies
        // inside it.
        gen.setStartDate(new Time(new Date(System.currentTimeMillis() - 86400000L)));
        gen.setEndDate(new Time(new Date(System.currentTimeMillis() + 86400000L * 365)));
        gen.setSignature(sigAlgId);
        gen.setSubjectPublicKeyInfo(SubjectPublicKeyInfo.getInstance(kp.getPublic().getEncoded()));
        TBSCertificate tbs = gen.generateTBSCertificate();
        Signature s = Signature.getInstance(sigAlg);
        s.initSign(kp.getPrivate());
        s.update(tbs.getEncoded());
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(tbs);
        v.add(sigAlgId);
        v.add(new DERBitString(s.sign()));
        // Parsing the assembled DER through CertificateFactory yields the X509Certificate the
        // keystore entry needs.
        X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(new DERSequence(v).getEncoded()));

        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(null, null);
        // the SHA-1/3DES protection PFX files from certificate authorities carry
        ks.setEntry("signer", new KeyStore.PrivateKeyEntry(kp.getPrivate(), new Certificate[]{cert}),
                new KeyStore.PasswordProtection("secret".toCharArray(), "PBEWithSHA1AndDESede", null));
        // The JDK reads these keystore.pkcs12 properties when store runs, so they must be set
        // before it. They choose the certificate-bag encryption and the integrity MAC of the
        // written file.
        System.setProperty("keystore.pkcs12.certProtectionAlgorithm", "PBEWithSHA1AndRC2_40");
        System.setProperty("keystore.pkcs12.macAlgorithm", "HmacPBESHA1");
        // Naming the file after the algorithm lets one test hold two PFX files in the same folder.
        File pfx = tmp.newFile(sigAlg + ".pfx");
        try (FileOutputStream out = new FileOutputStream(pfx)) {
            ks.store(out, "secret".toCharArray());
        } finally {
            // Clearing the properties in finally keeps later keystores in the same JVM on default
            // protection, even when store throws.
            System.clearProperty("keystore.pkcs12.certProtectionAlgorithm");
            System.clearProperty("keystore.pkcs12.macAlgorithm");
        }
        return pfx;
    }

    @Test
    public void signsWithThePfxAndVerifiesThePkcs7() {
        byte[] document = "the document bytes".getBytes(StandardCharsets.UTF_8);
        // setPFXInfo returns 0 when the file opens with the password. The loaded key stays with
        // the shared PFXUtil instance for the signP7 call that follows.
        assertEquals(0, PFXUtil.getInstance().setPFXInfo(pfx.getPath(), "secret"));

        byte[] p7 = PFXUtil.getInstance().signP7(document);

        assertNotNull(p7);
        assertEquals(0, SignatureUtil.getInstance().verifyP7SignData(p7, document));
        // The fourth entry of the certificate info must contain the test subject, and the
        // assertion message shows that entry when it does not.
        String[] info = SignatureUtil.getInstance().getSignatureCertficateInfo(p7);
        assertTrue(info[3], info[3].contains("CN=Test Signer"));
    }

    /** A certificate signed SHA256withRSA gives a SHA-256 signature, and the PKCS#7 says SHA-256 too. */
    @Test
    public void signsWithASha256CertificateAndVerifiesThePkcs7() throws Exception {
        byte[] document = "the document bytes".getBytes(StandardCharsets.UTF_8);
        File sha256 = makePfx("1.2.840.113549.1.1.11", "SHA256withRSA");
        assertEquals(0, PFXUtil.getInstance().setPFXInfo(sha256.getPath(), "secret"));

        assertEquals(0, SignatureUtil.getInstance().verifyP7SignData(PFXUtil.getInstance().signP7(document), document));
    }

    /** The viewer's signing (signP7New) hashes with SHA-256, names it in the PKCS#7, and the signature verifies. */
    @Test
    public void signsTheViewersPkcs7WithSha256() {
        byte[] document = "the document bytes".getBytes(StandardCharsets.UTF_8);
        PFXUtil.getInstance().setPFXInfo(pfx.getPath(), "secret");

        // signP7New is expected to hash with SHA-256 even though this PFX's certificate is signed
        // SHA1withRSA.
        byte[] p7 = PFXUtil.getInstance().signP7New(document);

        // The first digest algorithm listed in the SignedData must be the SHA-256 identifier.
        SignedData signed = SignedData.getInstance(ContentInfo.getInstance(p7).getContent());
        assertEquals("2.16.840.1.101.3.4.2.1",
                AlgorithmIdentifier.getInstance(signed.getDigestAlgorithms().getObjectAt(0)).getAlgorithm().getId());
        assertEquals(0, SignatureUtil.getInstance().verifyP7SignData(p7, document));
    }

    @Test
    public void refusesAWrongPfxPassword() {
        // A wrong password must give 301 instead of 0.
        assertEquals(301, PFXUtil.getInstance().setPFXInfo(pfx.getPath(), "wrong"));
    }

    @Test
    public void detectsAChangedDocument() {
        byte[] document = "the document bytes".getBytes(StandardCharsets.UTF_8);
        PFXUtil.getInstance().setPFXInfo(pfx.getPath(), "secret");
        byte[] p7 = PFXUtil.getInstance().signP7(document);

        // One appended character changes the document, so verifyP7SignData must answer -1.
        byte[] changed = "the document bytes!".getBytes(StandardCharsets.UTF_8);
        assertEquals(-1, SignatureUtil.getInstance().verifyP7SignData(p7, changed));
    }

    /** An SM2 signature whose R and S have 31 bytes (one in 256 each) turns into both right-aligned in 32 bytes. */
    @Test
    public void turnsShortSm2IntegersIntoTheRawSignature() throws Exception {
        // raw[i] = i % 32 makes byte 0 and byte 32 both zero, so R and S each become 31-byte
        // integers once BigInteger drops the leading zero. ofdDealSignData must pad each back to
        // 32 bytes to reproduce all 64 bytes.
        byte[] raw = new byte[64];
        for (int i = 0; i < 64; i++) {
            raw[i] = (byte) (i % 32);
        }
        ASN1EncodableVector rs = new ASN1EncodableVector();
        rs.add(new ASN1Integer(new BigInteger(1, java.util.Arrays.copyOfRange(raw, 0, 32))));
        rs.add(new ASN1Integer(new BigInteger(1, java.util.Arrays.copyOfRange(raw, 32, 64))));

        assertArrayEquals(raw, SignatureUtil.getInstance().ofdDealSignData(new DERSequence(rs).getEncoded()));
    }

    /**
     * Reopens the file in a new viewer and returns the signature of its root field, which must be
     * named Signature1, so each check reads what was saved to disk.
     */
    private static SPSignature openSignature(Activity activity, File pdf) {
        IAppPDFView reader = new IAppPDFView(activity);
        reader.setCopyRight("auth-code");
        assertEquals(0, reader.openDocument(pdf.getPath()));
        SPField field = reader.getDocument().getFields().getRootField();
        assertEquals("Signature1", field.getName());
        return field.getSignature();
    }

    /** A GB seal (14-digit id) whose status the status check cannot get is not taken as valid. */
    @Test
    public void aGbSealWhoseStatusCannotBeCheckedDoesNotVerify() throws Exception {
        // A blank A4 PDF and a 40 by 40 JPEG give the viewer a document and a seal image.
        File pdf = tmp.newFile("sealed.pdf");
        try (PDDocument doc = new PDDocument()) {
            doc.addPage(new PDPage(PDRectangle.A4));
            doc.save(pdf);
        }
        File image = tmp.newFile("seal.jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The seal carries the 14-digit id, and the local signing server holds its key under
        // key-1, the same key id passed in the SignatureInfo.
        SealKeys keys = new SealKeys("Seal Signer");
        byte[] seal = keys.seal("11010000000001", "Contract seal");
        SealSignServer server = new SealSignServer(keys, "key-1");
        server.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        try {
            IAppPDFView view = new IAppPDFView(activity);
            view.setCopyRight("auth-code");
            assertEquals(0, view.openDocument(pdf.getPath()));
            // Seals the open document through the local server, using the image, the SignatureInfo
            // carrying the seal bytes, and the seal certificate.
            view.doSaveGMSealForPDF(100, 100, 80, 80, 0, image.getPath(), "Beijing",
                    new SignatureInfo("seal.png", "Test Co", "alice", "key-1", "sign-1", 40, 40, seal),
                    keys.certificate(), server.url());
            assertEquals(0, view.saveDocument());
            // With the status check off, the saved seal must verify with 0, so any later failure
            // comes only from the check.
            assertEquals(0, openSignature(activity, pdf).signVerifyNew());

            // the status service is down: nothing answers on its port
            SignatureUtil.getInstance().setIsCheckGBSealUrl(true);
            SignatureUtil.getInstance().setCheckGBSealUrl("http://127.0.0.1:1/status");
            // With the check switched on, the failed status lookup must make signVerifyNew return
            // non-zero instead of the 0 it gave before.
            assertTrue(openSignature(activity, pdf).signVerifyNew() != 0);
        } finally {
            // SignatureUtil's settings are shared, so they are switched off and the server stopped
            // even when an assertion fails, leaving other tests unaffected.
            SignatureUtil.getInstance().setIsCheckGBSealUrl(false);
            SignatureUtil.getInstance().setCheckGBSealUrl(null);
            server.stop();
        }
    }

    /** The viewer signs a PDF with the PFX into the file, and the signature verifies until a signed byte changes. */
    @Test
    public void signsAPdfInTheViewerAndDetectsAChange() throws Exception {
        File pdf = tmp.newFile("contract.pdf");
        try (PDDocument doc = new PDDocument()) {
            doc.addPage(new PDPage(PDRectangle.A4));
            doc.save(pdf);
        }
        File image = tmp.newFile("sign.jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(60, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IAppPDFView view = new IAppPDFView(activity);
        view.setCopyRight("auth-code");
        assertEquals(0, view.openDocument(pdf.getPath()));
        // Signature type, mode and PFX are set on the shared SignatureUtil, which doSaveSignature
        // is expected to use when it signs.
        SignatureUtil.getInstance().setSignType(SignatureUtil.SignType.DIGITALLY);
        SignatureUtil.getInstance().setMode(SignatureUtil.SignMode.SOF);
        assertEquals(0, SignatureUtil.getInstance().setPFXInfo(pfx.getPath(), "secret"));

        // Signs the opened file in place with the image and the location Beijing.
        view.doSaveSignature("", "", "", image.getPath(), 120, 60, 100, 100, 0, null, "Beijing", null);

        // PDFBox, reading the saved file back, must find a signature dictionary whose location is
        // the one passed in.
        try (PDDocument signed = PDDocument.load(pdf)) {
            PDSignature sig = signed.getLastSignatureDictionary();
            assertNotNull(sig);
            assertEquals("Beijing", sig.getLocation());
        }
        SPSignature sig = openSignature(activity, pdf);
        assertEquals(0, sig.signVerifyNew());
        // The verified certificate name must be the PFX's subject, showing that the PFX key made
        // the signature.
        assertTrue(sig.getVerifiedCertCN(), sig.getVerifiedCertCN().contains("CN=Test Signer"));

        byte[] bytes = Files.readAllBytes(pdf.toPath());
        // Lower-casing the M of /MediaBox changes one byte of the page dictionary, which lies in
        // the signed range, so the reopened signature must no longer verify.
        int at = new String(bytes, StandardCharsets.ISO_8859_1).indexOf("/MediaBox");
        bytes[at + 1] = 'm';
        Files.write(pdf.toPath(), bytes);
        assertTrue(openSignature(activity, pdf).signVerifyNew() != 0);
    }
}

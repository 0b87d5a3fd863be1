/*
 * Verifies a signed seal structure and the seal embedded in it, throwing a RuntimeException with a
 * message on the first failed check. The entry point is verifySignatureStructure. It stores the
 * decoded signature info and the caller's document hash, then runs a fixed chain: structural
 * checks, an SM2 check of the signer's signature, the signer-certificate match (version 4 only),
 * full verification of the embedded seal, the signing time against the signer certificate, and
 * finally the hash comparison. The fields version, sealinfo, digest, useSm2 and errorCode are
 * shared state between these steps. The version field is overwritten along the way, so the order
 * of calls decides which version later checks see.
 */
package com.almetix.iapppdf.signature;

import android.util.Log;

import com.almetix.signatureserver.SM2;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Date;

import org.kg.bouncycastle.asn1.ASN1Encodable;
import org.kg.bouncycastle.asn1.ASN1EncodableVector;
import org.kg.bouncycastle.asn1.ASN1GeneralizedTime;
import org.kg.bouncycastle.asn1.ASN1InputStream;
import org.kg.bouncycastle.asn1.ASN1Integer;
import org.kg.bouncycastle.asn1.ASN1Primitive;
import org.kg.bouncycastle.asn1.ASN1Sequence;
import org.kg.bouncycastle.asn1.DERBitString;
import org.kg.bouncycastle.asn1.DEROctetString;
import org.kg.bouncycastle.asn1.DERSequence;
import org.kg.bouncycastle.asn1.DLSequence;
import org.kg.bouncycastle.asn1.x509.Certificate;
import org.kg.bouncycastle.asn1.x509.TBSCertificateStructure;
import org.kg.bouncycastle.asn1.x509.X509CertificateStructure;
import org.kg.bouncycastle.crypto.digests.SM3Digest;
import org.kg.bouncycastle.jce.provider.BouncyCastleProvider;

public class VerifySealUtil {
  /**
   * Set from the signature header, then overwritten by asn1SealComplete and verifySeal from the
   * seal's own header; cerValid and checkSealValidity read whatever value was written last.
   */
  private int version;
  /**
   * Chooses SM2 or SHA1withRSA in verifySealSignature; verifySeal always sets it through
   * selectAlgorithm before it is read.
   */
  private boolean useSm2 = true;
  /**
   * Document hash supplied by the caller, compared at the end of each verifyVersion method with
   * the hash recorded in the signature.
   */
  private byte[] digest;
  /**
   * Decoded signature being verified; cerValid, checkSealValidity, asn1Complete and
   * certMatchesSeal all read it, so it must be set first by verifySignatureStructure or
   * setSealinfo.
   */
  private GMSignSealInfo sealinfo;
  /**
   * Number of the structural check that failed last, set only on failure and put into the
   * integrity exception message.
   */
  private int errorCode = 0;

  /**
   * A DER certificate is a sequence whose first element is the to-be-signed part, so element 0 is
   * taken; input that is not a sequence fails the cast.
   */
  private static TBSCertificateStructure parseTbsCertificate(byte[] certData) throws IOException {
    ASN1Sequence outerSeq = (ASN1Sequence)ASN1Primitive.fromByteArray(certData);

    return TBSCertificateStructure.getInstance(outerSeq.getObjectAt(0));
  }

  // Drops the leading point-format byte and keeps the 64-byte SM2 public key (x || y).
  private static byte[] extractPublicKey(TBSCertificateStructure tbsCert) {
    byte[] rawPublicKeyData = tbsCert.getSubjectPublicKeyInfo().getPublicKeyData().getBytes();

    byte[] publicKey = new byte[64];
    System.arraycopy(rawPublicKeyData, 1, publicKey, 0, 64);

    return publicKey;
  }

  public int getVersion() {
    return this.version;
  }

  public void setVersion(int version) {
    this.version = version;
  }

  public GMSignSealInfo getSealinfo() {
    return this.sealinfo;
  }

  public void setSealinfo(GMSignSealInfo sealinfo) {
    this.sealinfo = sealinfo;
  }

  /**
   * Takes the raw 64-byte SM2 key from the certificate and checks the raw r || s signature over
   * tempData; the caller must convert DER signatures to raw first.
   */
  public boolean sm2Verify(byte[] tempData, byte[] cert, byte[] signData) throws IOException {
    TBSCertificateStructure tbsCert = parseTbsCertificate(cert);
    byte[] publicKey = extractPublicKey(tbsCert);
    SM2 sm2 = new SM2(true);
    return sm2.Verify(tempData, signData, publicKey);
  }

  /**
   * Both strings must have at least 14 leading digits, or substring or parseLong throws. Equal
   * timestamps count as valid because the test is st <= et.
   */
  public boolean validsigndate(String endDate, String signdate) {
    String signTime = signdate.substring(0, 14);
    long et = Long.parseLong(endDate.substring(0, 14)); long st = Long.parseLong(signTime);
    return st <= et;
  }

  /**
   * Seal layout: the outer sequence holds the seal info at element 0, and element 0 of that holds
   * the "ES" tag and an integer version. The bytes that were signed are rebuilt per version and
   * verified with the maker certificate. Then the seal's validity period is checked against the
   * signing date, which requires sealinfo to be set.
   */
  public void verifySeal(byte[] eseal) throws IOException {
    GMSealInfo gmSealInfo;
    ASN1Sequence sq = (ASN1Sequence)(new ASN1InputStream(eseal)).readObject();
    ASN1Sequence seq = (ASN1Sequence)sq.getObjectAt(0);

    ASN1Sequence seqKgtag = (ASN1Sequence)seq.getObjectAt(0);
    ASN1Encodable tag1 = seqKgtag.getObjectAt(0);
    // Compared with the string form of the decoded element, so any element whose toString is not
    // exactly "ES" is rejected.
    if (!"ES".equals(tag1.toString())) throw new RuntimeException("验证电子印章失败：头标识错误！");

    ASN1Encodable gmticket = seqKgtag.getObjectAt(1);
    this.version = ((ASN1Integer)gmticket).getValue().intValue();
    byte[] tbsdata = null;
    // Version 4 signs the DER encoding of the seal info alone.
    if (this.version == 4) {
      DEROctetString signdata = (DEROctetString)sq.getObjectAt(1);

      DERBitString signature = (DERBitString)sq.getObjectAt(3);
      tbsdata = seq.getEncoded();
    }
    else if (this.version == 2) {
      // Version 2 nests the signature in a sequence: element 0 is the octet data, element 1 is
      // carried into the signed bytes, and element 2 is the bit string.
      ASN1Sequence signseq = (ASN1Sequence)sq.getObjectAt(1);
      DEROctetString signData = (DEROctetString)signseq.getObjectAt(0);

      DERBitString signature = (DERBitString)signseq.getObjectAt(2);

      ASN1Encodable derSequence = signseq.getObjectAt(1);
      ASN1EncodableVector v = new ASN1EncodableVector();
      v.add((ASN1Encodable)seq);
      v.add((ASN1Encodable)signData);
      v.add(derSequence);
      // The signed bytes for version 2 are the DER encoding of the sequence (seal info, octet
      // data, element 1 of the nested signature), in that order.
      tbsdata = (new DERSequence(v)).getEncoded();
    } else {
      throw new RuntimeException("验证电子印章失败：印章版本号错误！");
    }

    gmSealInfo = Asn1GMSealDecode.getSealInfo(eseal);
    // Must run before verifySealSignature, because it decides which algorithm that method uses.
    selectAlgorithm(gmSealInfo.getSignatureAlgorithm());
    byte[] signCert = gmSealInfo.getCert();

    ASN1InputStream derin_ = new ASN1InputStream(signCert);
    X509CertificateStructure x509cert = new X509CertificateStructure((ASN1Sequence)derin_.readObject());
    // The maker certificate must be valid at the seal's creation date, not at the current time.
    checkCertValidAt(x509cert, gmSealInfo.getCreateDate());

    verifySealSignature(x509cert, tbsdata, gmSealInfo.getSignData(), signCert);

    checkSealValidity((ASN1Sequence)seq);
  }

  public void verifySignatureStructure(GMSignSealInfo signseal, byte[] hash) throws IOException {
    this.sealinfo = signseal;
    this.digest = hash;
    String headerVer = signseal.getHeaderVer();
    this.version = Integer.parseInt(headerVer);

    if (this.version == 4) {
      verifyVersion4();
    } else {
      verifyVersion2();
    }
  }

  public boolean cerValid() throws IOException {
    Certificate tbs_cert = Certificate.getInstance((ASN1Sequence)ASN1Primitive.fromByteArray(this.sealinfo.getCert()));

    String beforeTime = tbs_cert.getStartDate().getTime();
    String afterTime = tbs_cert.getEndDate().getTime();
    String signTime = this.sealinfo.getSignDate();
    // Version 2 sign dates carry a two-digit year, so "20" is prefixed. A 13-character value
    // becomes 15 characters, and its first 14 digits are kept.
    if (this.version == 2) {
      signTime = ("20" + signTime).substring(0, 14);
    } else {
      signTime = signTime.substring(0, 14);
    }
    // Each value is cut to 14 digits (yyyyMMddHHmmss) and compared as a number. The check passes
    // when start <= sign time <= end, so both boundaries are inside the period.
    long st = Long.parseLong(signTime); long bt = Long.parseLong(beforeTime.substring(0, 14)), et = Long.parseLong(afterTime.substring(0, 14));
    return !(bt > st || et < st);
  }

  /**
   * Same chain as verifyVersion4 except that the signer certificate is not matched against the
   * seal's certificate list.
   */
  private void verifyVersion2() throws IOException {
    byte[] signData = this.sealinfo.getSignData();
    byte[] cert = this.sealinfo.getCert();
    byte[] tempData = this.sealinfo.getTosignData();
    byte[] digest = this.sealinfo.getHash();
    ASN1Sequence sesSign = DERSequence.getInstance(this.sealinfo.getSesSignature());
    // A 64-byte value is taken as raw r || s already; any other length is parsed as a DER
    // sequence.
    if (signData.length != 64) signData = derSignatureToRaw(signData);
    boolean asn = asn1Complete(sesSign);
    if (!asn) throw new RuntimeException("验证签章结构体完整性失败！errorCode:" + this.errorCode);
    boolean verify = sm2Verify(tempData, cert, signData);
    if (!verify) throw new RuntimeException("验证签名值失败！");
    byte[] eseal = this.sealinfo.getEseal();
    // verifySeal resets version from the seal header, so cerValid below formats the sign date by
    // the seal's version.
    verifySeal(eseal);
    boolean certValid = cerValid();
    if (!certValid) throw new RuntimeException("签章时间不在证书有效期内！");
    // Runs last, so a tampered document is reported only after every signature and certificate
    // check has passed.
    if (!Arrays.equals(digest, this.digest))
      throw new RuntimeException("验证失败，文档已被篡改！");
  }

  private void verifyVersion4() throws IOException {
    byte[] signData = this.sealinfo.getSignData();
    byte[] cert = this.sealinfo.getCert();
    byte[] tempData = this.sealinfo.getTosignData();
    byte[] digest = this.sealinfo.getHash();
    ASN1Sequence sesSign = DERSequence.getInstance(this.sealinfo.getSesSignature());
    if (signData.length != 64) signData = derSignatureToRaw(signData);
    boolean asn = asn1Complete(sesSign);
    if (!asn) throw new RuntimeException("验证签章结构体完整性失败！errorCode:" + this.errorCode);
    boolean verify = sm2Verify(tempData, cert, signData);
    if (!verify) throw new RuntimeException("验证签名值失败！");
    // Only version 4 requires the signer certificate to appear in the seal's certificate list.
    boolean certMatchesSeal = certMatchesSeal();
    if (!certMatchesSeal) throw new RuntimeException("签章者证书与电子印章不匹配！");
    byte[] eseal = this.sealinfo.getEseal();
    verifySeal(eseal);
    boolean certValid = cerValid();
    if (!certValid) throw new RuntimeException("签章时间不在证书有效期内！");
    if (!Arrays.equals(digest, this.digest))
      throw new RuntimeException("验证失败，文档已被篡改！");
  }

  // Converts a DER-encoded (r, s) signature into the raw 64-byte r || s form.
  private byte[] derSignatureToRaw(byte[] derSignature) throws IOException {
    // Each integer is right-aligned in 32 bytes. toByteArray can add a leading zero sign byte,
    // giving 33 bytes; then srcPos is 1 and the last 32 bytes are kept. A 31-byte value is copied
    // to offset 1, leaving one zero byte of padding.
    ASN1Sequence sequence = ASN1Sequence.getInstance(derSignature);
    ASN1Integer r = (ASN1Integer)sequence.getObjectAt(0);
    ASN1Integer s = (ASN1Integer)sequence.getObjectAt(1);
    byte[] rBytes = r.getValue().toByteArray();
    byte[] sBytes = s.getValue().toByteArray();
    byte[] result = new byte[64];
    int rLength = rBytes.length;

    if (rLength < 32) {
      System.arraycopy(rBytes, 0, result, 32 - rLength, rLength);
    } else {
      int srcPos = (rLength == 32) ? 0 : (rLength - 32);
      System.arraycopy(rBytes, srcPos, result, 0, 32);
    }

    // The same alignment is applied to s, but into the second half of the result (offsets 32 to
    // 63).
    rLength = sBytes.length;
    if (rLength < 32) {
      System.arraycopy(sBytes, 0, result, 64 - rLength, rLength);
    } else {
      int srcPos = (rLength == 32) ? 0 : (rLength - 32);
      System.arraycopy(sBytes, srcPos, result, 32, 32);
    }

    return result;
  }

  /**
   * Throws on a failed check instead of returning false. The SM2 branch uses the parsed
   * structure's key, and the RSA branch rebuilds the certificate from signCert through the
   * platform factory.
   */
  private void verifySealSignature(X509CertificateStructure cert, byte[] data, byte[] signData, byte[] signCert) throws IOException {
    boolean flag = true;

    if (this.useSm2) {
      if (signData.length != 64) signData = derSignatureToRaw(signData);
      SM2 sm2 = new SM2(true);

      byte[] sm2Cert = cert.getSubjectPublicKeyInfo().getPublicKeyData().getBytes();

      byte[] publicKey = new byte[64];
      // Byte 0 of the key bit string is the point-format byte, so 64 bytes are copied starting at
      // offset 1.
      System.arraycopy(sm2Cert, 1, publicKey, 0, 64);
      flag = sm2.Verify(data, signData, publicKey);
    } else {
      try {
        CertificateFactory certificatefactory;
        Signature sig;
        certificatefactory = CertificateFactory.getInstance("X.509");

        X509Certificate x509 = (X509Certificate)certificatefactory.generateCertificate(new ByteArrayInputStream(signCert));
        PublicKey pk = x509.getPublicKey();
        // The RSA path passes signData unchanged, with no raw conversion.
        sig = Signature.getInstance("SHA1withRSA", new BouncyCastleProvider());
        sig.initVerify(pk);
        sig.update(data);
        flag = sig.verify(signData);
      }
      catch (GeneralSecurityException e) {
        throw new RuntimeException(e);
      }
    }

    if (!flag) throw new RuntimeException("验证电子印章失败：验证电子印章签名值失败！");

  }
  private void checkCertValidAt(X509CertificateStructure x509cert, Date date) {
    // The certificate times are cut to characters 2 to 13, dropping the century digits so they
    // match the yyMMddHHmmss form of the creation date.
    String beforeTime = x509cert.getStartDate().getTime().substring(2, 14);
    String aftertime = x509cert.getEndDate().getTime().substring(2, 14);
    String currTime = DateUtil.format(date, "yyMMddHHmmss");
    long bt = Long.parseLong(beforeTime), et = Long.parseLong(aftertime), ct = Long.parseLong(currTime);
    if (bt > ct || et < ct) {
      throw new RuntimeException("验证电子印章失败：验证电子印章制章人证书有效期失败, 制章时间不在制章人证书有效期内！");
    }
  }

  /**
   * The validity start and end come from element 2 of the seal info: elements 5 and 6 as
   * GeneralizedTime for version 4, and elements 4 and 5 by string form otherwise. Each loses its
   * last character before it is parsed.
   */
  private void checkSealValidity(ASN1Sequence info) {
    ASN1Sequence tbsinfo = (ASN1Sequence)info.getObjectAt(2);
    String validStart = null;
    if (this.version == 4) {
      validStart = ((ASN1GeneralizedTime)tbsinfo.getObjectAt(5)).getTimeString();
    } else {
      validStart = tbsinfo.getObjectAt(4).toString();
    }
    long st = Long.parseLong(validStart.substring(0, validStart.length() - 1));
    String validEnd = null;
    if (this.version == 4) {
      validEnd = ((ASN1GeneralizedTime)tbsinfo.getObjectAt(6)).getTimeString();
    } else {
      validEnd = tbsinfo.getObjectAt(5).toString();
    }
    long et = Long.parseLong(validEnd.substring(0, validEnd.length() - 1));
    Log.i("VerifySealUtils", "====validEnd length:" + validEnd.length());
    String signDate = this.sealinfo.getSignDate();

    // Align the sign date with the seal's time format (4-digit or 2-digit year).
    if (validEnd.length() == 15 && signDate.length() != 15) {
      signDate = "20" + signDate;
    } else if (validEnd.length() == 13 && signDate.length() != 13) {
      signDate = signDate.substring(2);
    }

    // The last character is dropped here too. For a 15-character validEnd and a 13-character sign
    // date, "20" is prefixed first, so both sides compare as 14-digit numbers.
    long ct = Long.parseLong(signDate.substring(0, signDate.length() - 1));
    if (st > ct || et < ct) {
      throw new RuntimeException("验证电子印章失败：验证电子印章的有效期失败！");
    }
  }
  /**
   * Checks the outer signature structure and then delegates the embedded seal to asn1SealComplete.
   * On the first mismatch it records an errorCode and returns false.
   */
  public boolean asn1Complete(ASN1Sequence seq_gmseal) {
    int size;
    String headerVer = this.sealinfo.getHeaderVer();
    String signatureVer = this.sealinfo.getVersion();
    if (!headerVer.equals(signatureVer)) {
      this.errorCode = 10;
      return false;
    }
    // The version 4 signature needs the fixed algorithm string at element 2, 4 or 5 elements in
    // total, and a 5-element first element whose element 1 is the seal.
    if (this.version == 4) {
      String oid = "1.2.156.10197.1.501";
      if (!oid.equals(seq_gmseal.getObjectAt(2).toString())) {
        this.errorCode = 1;
        return false;
      }
      size = seq_gmseal.size();
      if (size < 4 || size > 5) {
        this.errorCode = 2;
        return false;
      }
      ASN1Sequence seq_signeddata = (ASN1Sequence)seq_gmseal.getObjectAt(0);
      size = seq_signeddata.size();
      if (size != 5) {
        this.errorCode = 3;
        return false;
      }
      ASN1Sequence seq_semtbsdata = (ASN1Sequence)seq_signeddata.getObjectAt(1);

      if (!asn1SealComplete(seq_semtbsdata)) {
        return false;
      }
    }
    else if (this.version == 2) {
      if (seq_gmseal.size() != 2) {
        this.errorCode = 2;
        return false;
      }
      ASN1Sequence sealinfo = (ASN1Sequence)seq_gmseal.getObjectAt(0);
      String oid = "1.2.156.10197.1.501";
      if (!oid.equals(sealinfo.getObjectAt(6).toString())) {
        this.errorCode = 1;
        return false;
      }
      if (!asn1SealComplete((ASN1Sequence)sealinfo.getObjectAt(1))) {
        return false;
      }
    }
    // Any version other than 4 or 2 passes after only the header comparison.
    return true;
  }

  // Type "1" lists the certificates themselves; otherwise the list holds their SM3 hashes.
  private boolean certMatchesSeal() {
    byte[] cert;
    boolean find = false;

    String certType = this.sealinfo.getCertType();
    byte[] signCert = this.sealinfo.getCert();
    DLSequence certListSeq = this.sealinfo.getCertList();
    // An empty list leaves find false, so no certificate matches.
    int len = certListSeq.size();

    if ("1".equals(certType)) {

      for (int j = 0; j < len; j++) {
        DEROctetString str = (DEROctetString)certListSeq.getObjectAt(j);
        cert = str.getOctets();
        find = Arrays.equals(signCert, cert);
        if (find)
          break;
      }
    } else {
      // The SM3 hash of the signer certificate is compared with element 1 of each list entry; the
      // first equal entry stops the loop.
      SM3Digest sm3 = new SM3Digest();
      sm3.update(signCert, 0, signCert.length);
      byte[] hashcert = new byte[sm3.getDigestSize()];
      sm3.doFinal(hashcert, 0);

      for (int j = 0; j < len; j++) {
        ASN1Sequence str = (ASN1Sequence)certListSeq.getObjectAt(j);
        byte[] hashcert2 = ((DEROctetString)str.getObjectAt(1)).getOctets();
        find = Arrays.equals(hashcert, hashcert2);
        if (find)
          break;
      }
    }
    return find;
  }

  /**
   * Reads the seal's own header version and stores it in this.version before checking the size of
   * each nested sequence. The expected sizes differ by version: the base info has 7 elements in
   * version 4 and 6 in version 2.
   */
  public boolean asn1SealComplete(ASN1Sequence seq_semtbsdata) {
    ASN1Sequence seq_sealinfo = (ASN1Sequence)seq_semtbsdata.getObjectAt(0);
    ASN1Sequence seq_header = (ASN1Sequence)seq_sealinfo.getObjectAt(0);
    ASN1Encodable str = seq_header.getObjectAt(1);
    ASN1Integer ver = (ASN1Integer)str;
    this.version = ver.getValue().intValue();

    // Version 4 seals put the algorithm string directly at element 2 and allow 4 or 5 elements in
    // the seal info.
    if (this.version == 4) {
      long size = seq_semtbsdata.size();
      if (size != 4L) {
        this.errorCode = 4;
        return false;
      }

      String oidtype = seq_semtbsdata.getObjectAt(2).toString();
      if (!"1.2.156.10197.1.501".equals(oidtype)) {
        this.errorCode = 9;
        return false;
      }
      seq_sealinfo = (ASN1Sequence)seq_semtbsdata.getObjectAt(0);
      size = seq_sealinfo.size();
      if (size < 4L || size > 5L) {
        this.errorCode = 5;
        return false;
      }
      seq_header = (ASN1Sequence)seq_sealinfo.getObjectAt(0);
      size = seq_header.size();
      if (size != 3L) {
        this.errorCode = 6;
        return false;
      }
      ASN1Sequence seq_baseinfo = (ASN1Sequence)seq_sealinfo.getObjectAt(2);
      size = seq_baseinfo.size();

      if (size != 7L) {
        this.errorCode = 7;
        return false;
      }

      ASN1Sequence seq_signalg = (ASN1Sequence)seq_sealinfo.getObjectAt(3);
      size = seq_signalg.size();
      if (size != 4L) {
        this.errorCode = 8;
        return false;
      }
    }
    else if (this.version == 2) {
      ASN1Sequence seq_oid = (ASN1Sequence)seq_semtbsdata.getObjectAt(1);
      String oidtype = seq_oid.getObjectAt(1).toString();
      if (!"1.2.156.10197.1.501".equals(oidtype)) {
        this.errorCode = 9;
        return false;
      }
      seq_sealinfo = (ASN1Sequence)seq_semtbsdata.getObjectAt(0);
      long size = seq_sealinfo.size();
      if (size != 5L) {
        this.errorCode = 5;
        return false;
      }
      seq_header = (ASN1Sequence)seq_sealinfo.getObjectAt(0);
      size = seq_header.size();
      if (size != 3L) {
        this.errorCode = 6;
        return false;
      }
      ASN1Sequence seq_baseinfo = (ASN1Sequence)seq_sealinfo.getObjectAt(2);
      size = seq_baseinfo.size();

      if (size != 6L) {
        this.errorCode = 7;
        return false;
      }

      ASN1Sequence seq_signalg = (ASN1Sequence)seq_sealinfo.getObjectAt(3);
      size = seq_signalg.size();
      if (size != 4L) {
        this.errorCode = 8;
        return false;
      }
    }
    return true;
  }

  private void selectAlgorithm(String alg) throws IOException {
    // Only these two identifier strings select SM2; any other value, including null, switches
    // verification to SHA1withRSA.
    this.useSm2 = "1.2.156.10197.1.501".equals(alg) || "1.2.156.10197.1.301".equals(alg);
  }

  public VerifySealUtil() {}
}

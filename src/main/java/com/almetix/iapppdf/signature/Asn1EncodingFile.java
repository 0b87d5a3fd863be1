/*
 * Builds the DER structures for a seal signature in a version-2 layout and a version-4 layout. The
 * to-sign methods read one ASN.1 object from the seal stream and wrap it with the version, time,
 * signature code and property path; the version-2 form also carries the certificate and algorithm
 * OID. The dat-file methods embed those to-sign bytes with the signature value, and version 4 also
 * adds the certificate and OID there. Each method relies only on the fields set by its matching
 * constructor.
 */
package com.almetix.iapppdf.signature;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.kg.bouncycastle.asn1.ASN1EncodableVector;
import org.kg.bouncycastle.asn1.ASN1InputStream;
import org.kg.bouncycastle.asn1.ASN1Primitive;
import org.kg.bouncycastle.asn1.DERBitString;
import org.kg.bouncycastle.asn1.DERGeneralizedTime;
import org.kg.bouncycastle.asn1.DERIA5String;
import org.kg.bouncycastle.asn1.DERInteger;
import org.kg.bouncycastle.asn1.DERObjectIdentifier;
import org.kg.bouncycastle.asn1.DEROctetString;
import org.kg.bouncycastle.asn1.DEROutputStream;
import org.kg.bouncycastle.asn1.DERSequence;

public class Asn1EncodingFile {

	/**
	 * Read once and closed by whichever to-sign method runs, so an instance builds to-sign data
	 * only once.
	 */
	private InputStream sealStream;

	private byte[] sigCode;

	private String propertyPath;
	
	private String date;
	
	private byte[] signature = null;

	private byte[] toSignData;
    
	private byte[] cert;
	
	public byte[] getDatFileData() throws IOException {
		DEROutputStream dos = null;
		ByteArrayOutputStream outputBuffer;
		try {
			outputBuffer = new ByteArrayOutputStream();
			dos = new DEROutputStream(outputBuffer);

			ASN1EncodableVector vector = new ASN1EncodableVector();
			// Re-parses the to-sign bytes so they are embedded as a nested structure rather than
			// an opaque octet string; malformed bytes raise IOException here.
			vector.add(ASN1Primitive.fromByteArray(toSignData));
			// Zero unused bits, so the signature is taken as whole bytes.
			vector.add(new DERBitString(signature, 0));
		

			dos.writeObject(new DERSequence(vector));
			dos.flush();
		} finally {
			dos.close();
		}
		return outputBuffer.toByteArray();
	}

    /**
     * datFile 编码: {待签数据, 签名证书, 算法OID(1.2.156.10197.1.501), 签名值}
     */
    public byte[] getDatFileDataV4() throws IOException {
        DEROutputStream dos = null;
        ByteArrayOutputStream outputBuffer;
        try {
            outputBuffer = new ByteArrayOutputStream();
            dos = new DEROutputStream(outputBuffer);

            ASN1EncodableVector vector = new ASN1EncodableVector();
            vector.add(ASN1Primitive.fromByteArray(toSignData));
            vector.add(new DEROctetString(cert));
            vector.add(new DERObjectIdentifier("1.2.156.10197.1.501"));
            vector.add(new DERBitString(signature, 0));

            dos.writeObject(new DERSequence(vector));
            dos.flush();
        } finally {
            dos.close();
        }
        return outputBuffer.toByteArray();
    }

	public byte[] getToSignData() throws IOException {
		DEROutputStream dos = null;
		ByteArrayOutputStream outputBuffer;
		try {
			outputBuffer = new ByteArrayOutputStream();
			dos = new DEROutputStream(outputBuffer);

			ASN1EncodableVector vector = new ASN1EncodableVector();
			vector.add(new DERInteger(2L));
			// Only the first object in the stream is taken; on an empty stream readObject yields
			// null and the seal element is left out, shifting every later element down by one.
			ASN1InputStream input = new ASN1InputStream(sealStream);
			try {
				ASN1Primitive obj = input.readObject();
				if (obj != null)
					vector.add(obj);
			} finally {
				input.close();
			}

			// The time text becomes bytes in the platform default charset and is stored as a bit
			// string, not as an ASN.1 time.
			byte[] dateBytes = date.getBytes();
			vector.add(new DERBitString(dateBytes, 0));
			vector.add(new DERBitString(sigCode, 0));
			vector.add(new DERIA5String(propertyPath));
			// The certificate sits at index 5, after version, seal, time, signature code and
			// property path, which is where the decoder reads it for non-version-4 signatures.
			vector.add(new DEROctetString(cert));
			vector.add(new DERObjectIdentifier("1.2.156.10197.1.501"));
			
			dos.writeObject(new DERSequence(vector));
			dos.flush();
		} finally {
			dos.close();
		}
		return outputBuffer.toByteArray();
	}

    /**
     * 待签数据编码: {版本号4, 印章, 签名时间, 签名码, 属性路径}
     */
    public byte[] getToSignDataV4() throws IOException {
        DEROutputStream dos = null;
        ByteArrayOutputStream outputBuffer;
        try {
            outputBuffer = new ByteArrayOutputStream();
            dos = new DEROutputStream(outputBuffer);

            ASN1EncodableVector vector = new ASN1EncodableVector();
            vector.add(new DERInteger(4L));
            ASN1InputStream input = new ASN1InputStream(sealStream);
            try {
                ASN1Primitive obj = input.readObject();
                if (obj != null) {
                    vector.add(obj);
                }
            } finally {
                input.close();
            }

            // Here the time must already be text that DERGeneralizedTime accepts, and the
            // certificate and OID move out to the dat-file sequence.
            vector.add(new DERGeneralizedTime(date));
            vector.add(new DERBitString(sigCode, 0));
            vector.add(new DERIA5String(propertyPath));

            dos.writeObject(new DERSequence(vector));
            dos.flush();
        } finally {
            dos.close();
        }
        return outputBuffer.toByteArray();
    }

    /**
     * Used for getDatFileData: only the to-sign bytes and signature are set.
     */
    public Asn1EncodingFile(byte[] toSignData, byte[] signature) {
        this.toSignData = toSignData;
        this.signature = signature;
    }

    /**
     * Used for getToSignDataV4, which needs no certificate.
     */
    public Asn1EncodingFile(InputStream sealStream, byte[] sigCode,
			String propertyPath, String date) {
		this.sealStream = sealStream;
		this.sigCode = sigCode;
		this.propertyPath = propertyPath;
		this.date = date;
	}

    /**
     * Used for getDatFileDataV4, which also embeds the certificate.
     */
    public Asn1EncodingFile(byte[] toSignData, byte[] cert, byte[] signature) {
        this.toSignData = toSignData;
        this.cert = cert;
        this.signature = signature;
    }

	/**
	 * Used for getToSignData, whose version-2 layout includes the certificate.
	 */
	public Asn1EncodingFile(InputStream sealStream, byte[] sigCode,
			byte[] cert, String propertyPath, String date) {
		this.sealStream = sealStream;
		this.sigCode = sigCode;
		this.cert = cert;
		this.propertyPath = propertyPath;
		this.date = date;
	}
	
}

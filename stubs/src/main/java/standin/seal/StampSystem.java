// Stand-in for a national (GB) stamp system (what com.almetix.signatureserver.ConnectStampSystemUtil
// calls): it keeps seals by their code and signs digests with them, with the SM2 key it holds.
package standin.seal;

import com.google.gson.JsonObject;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;

import java.io.IOException;
import java.math.BigInteger;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * POST {sealCode, digest, algorithm "SM3"}: for a seal it keeps, answers {gbSignature}, the Base64
 * of a version-4 signature (SES_Signature: to-sign data of version, seal, time, digest and
 * property "hash"; the signer's certificate; SM3withSM2; the signature); other seals: 404.
 */
public class StampSystem extends JsonHttpServer {
    private final SealKeys keys;
    private final Map<String, byte[]> seals = new ConcurrentHashMap<>();

    public StampSystem(SealKeys keys) throws IOException {
        this.keys = keys;
    }

    /** Keeps a seal under its code. */
    public void addSeal(String sealCode, byte[] seal) {
        seals.put(sealCode, seal.clone());
    }

    @Override
    JsonObject answer(JsonObject request) throws IOException {
        byte[] seal = seals.get(request.get("sealCode").getAsString());
        if (seal == null || !"SM3".equals(request.get("algorithm").getAsString())) {
            return null;
        }
        byte[] digest = Base64.getDecoder().decode(request.get("digest").getAsString());
        DERSequence toSign = SealKeys.seq(new ASN1Integer(BigInteger.valueOf(4)), ASN1Primitive.fromByteArray(seal),
                SealKeys.time(System.currentTimeMillis()), new DERBitString(digest), new DERIA5String("hash"));
        byte[] signature = keys.sign(toSign.getEncoded(ASN1Encoding.DER));
        DERSequence signed = SealKeys.seq(toSign, new DEROctetString(keys.certificate()), SealKeys.SM3_WITH_SM2,
                new DERBitString(signature));
        JsonObject reply = new JsonObject();
        reply.addProperty("gbSignature", Base64.getEncoder().encodeToString(signed.getEncoded(ASN1Encoding.DER)));
        return reply;
    }
}

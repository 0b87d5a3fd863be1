// Stand-in for the seal system's signature server (what com.almetix.signatureserver.SignatureServer
// calls): it signs with the SM2 key it holds for one key serial number.
package standin.seal;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Base64;

/**
 * POST {keySN, signSN, data}: for its own key serial number, answers {signResult: the signer's
 * SM2 signature over data, certContext: the signer's certificate}, both Base64; other keys: 404.
 */
public class SealSignServer extends JsonHttpServer {
    private final SealKeys keys;
    private final String keySN;

    public SealSignServer(SealKeys keys, String keySN) throws IOException {
        this.keys = keys;
        this.keySN = keySN;
    }

    @Override
    JsonObject answer(JsonObject request) throws IOException {
        if (!keySN.equals(request.get("keySN").getAsString())) {
            return null;
        }
        byte[] data = Base64.getDecoder().decode(request.get("data").getAsString());
        JsonObject reply = new JsonObject();
        reply.addProperty("signResult", Base64.getEncoder().encodeToString(keys.sign(data)));
        reply.addProperty("certContext", Base64.getEncoder().encodeToString(keys.certificate()));
        return reply;
    }
}

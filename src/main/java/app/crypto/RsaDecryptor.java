package app.crypto;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Opens the signature of a licence reply with the licence server's RSA public key. Only a reply
 * signed with the matching private key opens to the expected text.
 */
public class RsaDecryptor {

    /**
     * X.509 public key of the licence server, Base64. The server's key is not part of the project,
     * so no key is read and every reply is rejected.
     */
    public static final String PUBLIC_KEY = "";

    public final PublicKey publicKey;

    public RsaDecryptor(PublicKey publicKey) {
        this.publicKey = publicKey;
    }

    /**
     * Returns null when the key cannot be read; decrypt then throws, which rejects the reply.
     */
    public static RsaDecryptor create() {
        try {
            byte[] encoded = Base64.decode(PUBLIC_KEY, Base64.DEFAULT);
            return new RsaDecryptor(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded)));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The signature is Base64 text.
     */
    public byte[] decrypt(String signature) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, publicKey);
        return cipher.doFinal(Base64.decode(signature, Base64.DEFAULT));
    }
}

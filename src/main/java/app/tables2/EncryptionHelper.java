package app.tables2;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Text in, text out over EncryptionHelper2: encrypt gives the cipher text as hex, digestHex the
 * MD5 digest of a text written in the given radix.
 */
public class EncryptionHelper
{
	public final EncryptionHelper2 cipher = new EncryptionHelper2();

	public String encrypt(String input) throws Exception
	{
		return EncryptionHelper2.toHex(cipher.encrypt(input));
	}

	public static String digestHex(String input, int radix) throws Exception
	{
		MessageDigest digest = MessageDigest.getInstance("MD5");
		return new BigInteger(1, digest.digest(input.getBytes("UTF-8"))).toString(radix);
	}
}

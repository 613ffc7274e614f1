/*
 * Encrypts strings with a fixed key and initialization vector and can hex-encode the result. The
 * constructor builds the key spec, IV spec and Cipher once. encrypt reinitializes that shared
 * cipher on every call, pads the text with NUL characters to a 16-byte multiple and returns the
 * raw cipher bytes, which toHex can turn into a lowercase hex string.
 */
package app.tables2;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptionHelper2
{
	public IvParameterSpec iv;
	public SecretKeySpec key;
	public Cipher cipher;
	public static char[] HEX_DIGITS = new char[] {
			'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	public EncryptionHelper2(String ivStr, String keyStr)
	{
		// IV and key bytes both come from String.getBytes in the default charset, so their lengths
		// are byte counts, not character counts.
		iv = new IvParameterSpec(ivStr.getBytes());
		// The key algorithm name is a string built at runtime from a three-byte array.
		key = new SecretKeySpec(keyStr.getBytes(), new Object() {public int seed;public String toString() { byte[] data=new byte[3];data[0]=(byte)(-473913307>>>5);data[1]=(byte)(-681745325>>>4);seed=1630116956;data[2]=(byte)(1630116956>>>15);return (new String(data));}}.toString());

		try
		{
			// If the transformation is unavailable, the exception is printed and cipher stays
			// null; encrypt then fails inside its try and rethrows that as a Failed exception.
			cipher = Cipher.getInstance(new Object() {public int seed;public String toString() { byte[] data=new byte[17];data[0]=(byte)(1963241271>>>18);data[1]=(byte)(4552165>>>16);data[2]=(byte)(1230213294>>>16);data[3]=(byte)(2039635877>>>9);data[4]=(byte)(565830856>>>23);data[5]=(byte)(-1836731999>>>17);data[6]=(byte)(-1731557678>>>9);data[7]=(byte)(48306095>>>7);data[8]=(byte)(480570451>>>12);data[9]=(byte)(-2018011943>>>15);data[10]=(byte)(-736406379>>>22);data[11]=(byte)(1487678343>>>13);data[12]=(byte)(13151332>>>17);data[13]=(byte)(-778961443>>>18);data[14]=(byte)(2122163733>>>10);data[15]=(byte)(-1280119358>>>5);seed=1140237945;data[16]=(byte)(1140237945>>>4);return (new String(data));}}.toString());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public EncryptionHelper2()
	{
		// Delegates with fixed IV and key strings, each produced by an anonymous object's toString
		// from a 16-byte array.
		this(new Object() {public int seed;public String toString() { byte[] data=new byte[16];data[0]=(byte)(-625457633>>>4);data[1]=(byte)(-2085543918>>>15);data[2]=(byte)(-1001340811>>>10);data[3]=(byte)(151685292>>>18);data[4]=(byte)(824783220>>>23);data[5]=(byte)(-2058252772>>>11);data[6]=(byte)(740620505>>>21);data[7]=(byte)(1100379705>>>24);data[8]=(byte)(1817732800>>>5);data[9]=(byte)(909560370>>>24);data[10]=(byte)(-456624350>>>17);data[11]=(byte)(88915374>>>13);data[12]=(byte)(-1891430883>>>11);data[13]=(byte)(-433513420>>>21);data[14]=(byte)(-1316223109>>>19);seed=2067151053;data[15]=(byte)(2067151053>>>12);return (new String(data));}}.toString(), new Object() {public int seed;public String toString() { byte[] data=new byte[16];data[0]=(byte)(-1880962606>>>9);data[1]=(byte)(-1127799984>>>7);data[2]=(byte)(817493276>>>24);data[3]=(byte)(-1668542707>>>14);data[4]=(byte)(727211707>>>14);data[5]=(byte)(813993460>>>9);data[6]=(byte)(-723670848>>>18);data[7]=(byte)(-155098053>>>4);data[8]=(byte)(1489046534>>>22);data[9]=(byte)(-597755677>>>2);data[10]=(byte)(-1305998457>>>19);data[11]=(byte)(1634253625>>>13);data[12]=(byte)(-1260431125>>>6);data[13]=(byte)(-836331352>>>7);data[14]=(byte)(354677521>>>4);seed=-1325070607;data[15]=(byte)(-1325070607>>>23);return (new String(data));}}.toString());
	}
	
	public static String toHex(byte[] bytes)
	{
	    // Two output characters per input byte, high nibble first; an empty array yields an empty
	    // string.
	    char[] chars = new char[bytes.length * 2];
	    for (int i = 0; i < bytes.length; i++)
	    {
	        // Masking with 0xF0 before the unsigned shift discards the sign extension of negative
	        // bytes: byte -91 (0xA5) gives index 10 then index 5, so "a5".
	        chars[i * 2] = HEX_DIGITS[(bytes[i] & 0xF0) >>> 4];
	        chars[i * 2 + 1] = HEX_DIGITS[bytes[i] & 0x0F];
	    }
	 
	    return new String(chars);
	}
	
	// Appends NUL characters until the byte length is a multiple of 16
	public static String padToBlock(String s)
	{
		int MIN_LENGTH = 16;
		// Counts encoded bytes, not characters. "abc" is 3 bytes, so 13 NULs bring it to 16; a 16-
		// or 32-byte string, or an empty one, is returned unchanged. Each NUL adds exactly one
		// byte, so the loop always ends.
		while (s.getBytes().length % MIN_LENGTH != 0)
			s += '\0';
		
		return s;
	}

	public byte[] encrypt(String input) throws Exception
	{
		// Null and empty input are rejected before the cipher is touched, so the padded plaintext
		// is never empty.
		if (input == null || input.length() == 0)
			throw new Exception("Empty string");

		try
		{
			// init runs on every call so the shared cipher restarts from the same key and IV. Any
			// failure in init or doFinal is rethrown with its message prefixed by "Failed ".
			cipher.init(Cipher.ENCRYPT_MODE, key, iv);
			return cipher.doFinal(padToBlock(input).getBytes());
		}
		catch (Exception e)
		{
			throw new Exception("Failed " + e.getMessage());
		}
	}
}

/*
 * Produces and checks a Base64 MD5 digest of a string. The digest is taken over an uppercase hex
 * rendering of the string's UTF-8 bytes, not over the bytes themselves. verify recomputes sign and
 * compares the two strings.
 */
package bramelix.powermop.encrypt.core.signature;

import java.io.UnsupportedEncodingException;
import java.util.Base64;

import org.bouncycastle.crypto.digests.MD5Digest;

import bramelix.powermop.encrypt.core.EncryptException;

public class MD5Signature {

    private static final String ALGORITHM_MD5  = "MD5";
    private static final String HEXADECIMAL    = "0123456789ABCDEF";
    private static final String UTF_8          = "utf-8";

    public static String sign(String content, String charset) throws EncryptException {
        String res = null;
        try {
            // For example, "A" is UTF-8 byte 0x41 and becomes "41", and the digest covers the
            // charset bytes of "41". Because the hex text is ASCII, charset only changes the
            // result for charsets that encode ASCII differently.
            content = toHexContent(content);
            MD5Digest md5Digest = new MD5Digest();
            md5Digest.reset();
            byte[] contentBytes = content.getBytes(charset);
            md5Digest.update(contentBytes, 0, contentBytes.length);
            // MD5 gives 16 bytes, so the Base64 result is always 24 characters.
            byte[] resByte = new byte[16];
            md5Digest.doFinal(resByte, 0);
            res = Base64.getEncoder().encodeToString(resByte);
        } catch (Exception e) {
            throw new EncryptException(e);
        }
        return res;
    }

    // Hex-encodes the UTF-8 bytes of the content before digesting
    private static String toHexContent(String content) throws UnsupportedEncodingException {
        char[] chars = HEXADECIMAL.toCharArray();
        byte[] con = content.getBytes(UTF_8);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < con.length; i++) {
            // Masking before shifting keeps negative bytes in range: 0xE4 (-28) masks to 0xE0,
            // which shifts to 14 for 'E', and its low nibble 4 gives '4'.
            int bit = (con[i]&0x0f0)>>4;
            sb.append(chars[bit]);
            bit = con[i]&0x0f;
            sb.append(chars[bit]);
        }
        return sb.toString();
    }

    public static boolean verify(String content, String charset, String sign) throws EncryptException {
        boolean res = false;
        try {
            String newSign = sign(content,charset);
            // A null sign compares unequal, so the method returns false. A sign computed with a
            // different charset can also differ.
            if(newSign.equals(sign)){
                res = true;
            }
        } catch (Exception e) {
            throw new EncryptException(e);
        }
        return res;
    }

}

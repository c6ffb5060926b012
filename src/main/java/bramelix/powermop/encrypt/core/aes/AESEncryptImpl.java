/*
 * AES side of IEncrypt. It converts Base64 keys, Base64 ciphertext and UTF-8 text to bytes,
 * delegates to AESHelper, and converts the result back. The algorithm name and key length come
 * from the Attribute it was built with.
 */
package bramelix.powermop.encrypt.core.aes;

import java.nio.charset.Charset;
import java.util.Base64;

import bramelix.powermop.encrypt.core.EncryptClient;
import bramelix.powermop.encrypt.core.EncryptException;
import bramelix.powermop.encrypt.core.IEncrypt;
import bramelix.powermop.encrypt.util.StringUtils;

public class AESEncryptImpl implements IEncrypt {

    private EncryptClient.Attribute attribute;

    public AESEncryptImpl(EncryptClient.Attribute attribute) {
        this.attribute = attribute;
    }

    @Override
    public String encrypt(String key, String content, String encryptKeyType) throws EncryptException {
        // encryptKeyType is not read by this implementation.
        try {
            String keyAlgorithm = attribute.keyAlgorithm;
            // The key is Base64 text as produced by getEncryptKey, and its decoded length must be
            // a valid AES key size; an AES_128 key, for example, decodes to 16 bytes.
            byte[] keys = Base64.getDecoder().decode(key);
            byte[] contentBytes = content.getBytes(Charset.forName("utf-8"));
            return Base64.getEncoder().encodeToString(AESHelper.encrypt(contentBytes, keys, keyAlgorithm));
        } catch (Exception e) {
            throw new EncryptException(e);
        }
    }

    @Override
    public String decrypt(String key, String content, String encryptKeyType) throws EncryptException {
        try {
            String keyAlgorithm = attribute.keyAlgorithm;
            byte[] keys = Base64.getDecoder().decode(key);
            byte[] contentBytes = Base64.getDecoder().decode(content);
            byte[] result = AESHelper.decrypt(contentBytes, keys, keyAlgorithm);
            // The regex strips trailing NUL characters, which removes the zero padding
            // AESHelper.encrypt added; text that itself ended in NULs loses them too.
            return new String(result, Charset.forName("utf-8"))
                    .replaceAll("\0+$", "");
        } catch (Exception e) {
            throw new EncryptException(e);
        }
    }

    @Override
    public String[] getEncryptKey(String keySeed) throws EncryptException {
        try {
            String keyAlgorithm = attribute.keyAlgorithm;
            int keyLength = attribute.keyLength;
            byte[] key = new byte[0];
            // A null or empty seed gives a random key; any other seed derives the key from it.
            if (StringUtils.isEmpty(keySeed)) {
                key = AESHelper.getKey(keyAlgorithm, keyLength);
            } else {
                key = AESHelper.getKeyBySeed(keyAlgorithm, keyLength, keySeed);
            }
            String[] keys = new String[1];
            // A 128-bit key is 16 bytes and becomes 24 Base64 characters, and a 256-bit key
            // becomes 44; the array always has exactly one element.
            keys[0] = new String(Base64.getEncoder().encode(key));
            return keys;
        } catch (Exception e) {
            throw new EncryptException(e);
        }
    }


}

/*
 * Adapts RASHelper's byte-level RSA routines to the IEncrypt string interface: keys travel as
 * Base64 text, plaintext as UTF-8 and ciphertext as Base64. The algorithm name and key length come
 * from the Attribute given at construction and are read again on every call. getEncryptKey returns
 * the public key at index 0 and the private key at index 1. encrypt and decrypt take one of those
 * strings together with the matching key type.
 */
package bramelix.powermop.encrypt.core.ras;

import java.nio.charset.Charset;
import java.util.Base64;

import bramelix.powermop.encrypt.EncryptHelper;
import bramelix.powermop.encrypt.core.EncryptClient;
import bramelix.powermop.encrypt.core.EncryptException;
import bramelix.powermop.encrypt.core.IEncrypt;
import bramelix.powermop.encrypt.util.StringUtils;

public class RASEncryptImpl implements IEncrypt {

    /**
     * Supplies keyAlgorithm to all three methods and keyLength to getEncryptKey; it is set only in
     * the constructor.
     */
    private EncryptClient.Attribute attribute;

    public RASEncryptImpl(EncryptClient.Attribute attribute) {
        this.attribute = attribute;
    }

    @Override
    public String encrypt(String encryptKey, String content, String encryptKeyType) throws EncryptException {
        // Any failure, including a bad Base64 key or the unknown key type thrown below, is wrapped
        // in a new EncryptException by the catch at the end, so the key-type message arrives as
        // the cause.
        try {
            String keyAlgorithm = attribute.keyAlgorithm;
            byte[] keyBytes = Base64.getDecoder().decode(encryptKey);
            byte[] contentBytes = content.getBytes(Charset.forName("utf-8"));
            // encryptKeyType selects how RASHelper parses the key bytes: public keys as X.509,
            // private keys as PKCS#8. Any other value fails.
            if (EncryptHelper.KEY_TYPE_PUBLIC.equals(encryptKeyType)) {
                return Base64.getEncoder().encodeToString(RASHelper.encryptByPublicKey(contentBytes, keyBytes,
                        keyAlgorithm));
            } else if (EncryptHelper.KEY_TYPE_PRIVATE.equals(encryptKeyType)) {
                return Base64.getEncoder().encodeToString(RASHelper.encryptByPrivateKey(contentBytes, keyBytes,
                        keyAlgorithm));
            } else {
                throw new EncryptException("非法的密钥类型");
            }
        } catch (Exception e) {
            throw new EncryptException(e);
        }
    }


    @Override
    public String decrypt(String encryptKey, String content, String encryptKeyType) throws EncryptException {
        try {
            String keyAlgorithm = attribute.keyAlgorithm;
            byte[] keyBytes = Base64.getDecoder().decode(encryptKey);
            // This is the inverse of encrypt: content must be Base64 ciphertext, and the recovered
            // bytes are read back as UTF-8 at the end.
            byte[] contentBytes = Base64.getDecoder().decode(content);
            byte[] result = null;
            if (EncryptHelper.KEY_TYPE_PUBLIC.equals(encryptKeyType)) {
                result = RASHelper.decryptByPublicKey(contentBytes, keyBytes, keyAlgorithm);
            } else if (EncryptHelper.KEY_TYPE_PRIVATE.equals(encryptKeyType)) {
                result = RASHelper.decryptByPrivateKey(contentBytes, keyBytes, keyAlgorithm);
            } else {
                throw new EncryptException("非法的密钥类型");
            }
            return new String(result, Charset.forName("utf-8"));
        } catch (Exception e) {
            throw new EncryptException(e);
        }
    }

    @Override
    public String[] getEncryptKey(String keySeed) throws EncryptException {
        try {
            String keyAlgorithm = attribute.keyAlgorithm;
            int keyLength = attribute.keyLength;
            // The empty array is only a placeholder; both branches replace it with a two-element
            // array.
            byte[][] key = new byte[0][];
            // A seed that StringUtils.areNotEmpty accepts goes to the seeded generator; otherwise
            // the pair comes from an unseeded SecureRandom.
            if (StringUtils.areNotEmpty(keySeed)) {
                key = RASHelper.getKeyBySeed(keyAlgorithm, keyLength, keySeed);
            } else {
                key = RASHelper.getKey(keyAlgorithm, keyLength);
            }
            // Index 0 holds the Base64 public key and index 1 the Base64 private key, the forms
            // encrypt and decrypt expect with KEY_TYPE_PUBLIC and KEY_TYPE_PRIVATE.
            String[] keys = new String[2];
            keys[0] = new String(Base64.getEncoder().encode(key[0]));
            keys[1] = new String(Base64.getEncoder().encode(key[1]));
            return keys;
        } catch (Exception e) {
            throw new EncryptException(e);
        }
    }

}

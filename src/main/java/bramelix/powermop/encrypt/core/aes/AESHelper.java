/*
 * Low-level AES operations on byte arrays: key generation, either random or from a seed, plus
 * encryption and decryption in CBC mode with no cipher padding. Because the cipher adds no
 * padding, encrypt zero-pads the plaintext itself and callers strip the zeros after decrypting.
 */
package bramelix.powermop.encrypt.core.aes;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESHelper {
    private static final String CIPHER_MODEL = "/CBC/NoPadding";

    /**
     * 根据keySeed转换成AesKey
     *
     * @throws NoSuchAlgorithmException
     */
    public static byte[] getKeyBySeed(String keyAlgorithm, int keyLength, String keySeed) throws NoSuchAlgorithmException {
        KeyGenerator kg = KeyGenerator.getInstance(keyAlgorithm);
        // setSeed runs before the first key is drawn, so on the default provider the SHA1PRNG
        // output, and with it the key, follows from the seed bytes; those bytes use the platform
        // default charset.
        SecureRandom random = SecureRandom.getInstance("SHA1PRNG");
        random.setSeed(keySeed.getBytes());
        kg.init(keyLength, random);
        SecretKey sk = kg.generateKey();
        return sk.getEncoded();
    }

    public static byte[] getKey(String keyAlgorithm, int keyLength) throws Exception {
        KeyGenerator kg = KeyGenerator.getInstance(keyAlgorithm);
        kg.init(keyLength, new SecureRandom());
        SecretKey sk = kg.generateKey();
        return sk.getEncoded();
    }

    public static byte[] encrypt(byte[] content, byte[] key, String keyAlgorithm) throws Exception {
        Cipher cipher = Cipher.getInstance(keyAlgorithm + AESHelper.CIPHER_MODEL);
        // For AES the block size is 16, so a 20-byte input is rounded up to 32 bytes, a 16-byte
        // input stays 16, and an empty input stays empty.
        int blockSize = cipher.getBlockSize();
        int plaintextLength = content.length;
        if (plaintextLength % blockSize != 0) {
            plaintextLength += (blockSize - (plaintextLength % blockSize));
        }
        byte[] plaintext = new byte[plaintextLength];
        // 不足块长的部分以 0 补齐
        System.arraycopy(content, 0, plaintext, 0, content.length);
        SecretKeySpec keyspec = new SecretKeySpec(key, keyAlgorithm);
        IvParameterSpec ivspec = new IvParameterSpec(key, 0, blockSize);
        cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivspec);
        byte[] encrypted = cipher.doFinal(plaintext);
        return encrypted;
    }

    public static byte[] decrypt(byte[] content, byte[] key, String keyAlgorithm) throws Exception {
        Cipher cipher = Cipher.getInstance(keyAlgorithm + AESHelper.CIPHER_MODEL);
        SecretKeySpec keyspec = new SecretKeySpec(key, keyAlgorithm);
        // The key spec and IV must be built exactly as encrypt builds them. With no padding, an
        // input whose length is not a multiple of the block size makes doFinal throw.
        IvParameterSpec ivspec = new IvParameterSpec(key, 0, cipher.getBlockSize());
        cipher.init(Cipher.DECRYPT_MODE, keyspec, ivspec);
        byte[] original = cipher.doFinal(content);
        return original;
    }




}

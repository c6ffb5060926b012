/*
 * Generates RSA key pairs and runs block-by-block encryption and decryption over raw byte arrays.
 * Keys leave the JCA KeyPairGenerator as encoded bytes, public first and private second. The
 * cipher methods parse those bytes back with X509EncodedKeySpec or PKCS8EncodedKeySpec, extract
 * the numeric key parts and hand them to a Bouncy Castle RSAEngine. Each cipher method cuts its
 * input into chunks, runs each chunk through processBlock and concatenates the outputs in order.
 * All methods are static and keep no state between calls.
 */
package bramelix.powermop.encrypt.core.ras;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import org.bouncycastle.crypto.AsymmetricBlockCipher;
import org.bouncycastle.crypto.engines.RSAEngine;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.bouncycastle.crypto.params.RSAPrivateCrtKeyParameters;

public class RASHelper {

    /**
     * Both encrypt methods cut plaintext into chunks of this size; the decrypt methods step by the
     * engine's own input block size instead.
     */
    private static final int MAX_ENCRYPT_BLOCK = 117;

    /**
     * 生成一对密钥
     * @param keyAlgorithm 算法
     * @param keyLength 密钥长度
     * @param keySeed 密钥种子
     * @return
     * @throws Exception
     */
    public static byte[][] getKeyBySeed(String keyAlgorithm, int keyLength, String keySeed) throws Exception {
        KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance(keyAlgorithm);
        // SHA1PRNG is seeded with keySeed's bytes in the platform default charset before any
        // output is drawn. A null keySeed fails at getBytes with a NullPointerException.
        SecureRandom random = SecureRandom.getInstance("SHA1PRNG");
        random.setSeed(keySeed.getBytes());
        keyPairGen.initialize(keyLength, random);
        KeyPair keyPair = keyPairGen.generateKeyPair();
        // keys[0] is the public key encoding and keys[1] the private key encoding, the formats the
        // cipher methods below parse as X.509 and PKCS#8.
        byte[][] keys = new byte[2][];
        keys[0] = keyPair.getPublic().getEncoded();
        keys[1] = keyPair.getPrivate().getEncoded();
        return keys;
    }

    /**
     * 生成一对密钥
     * @param keyAlgorithm 算法
     * @param keyLength 密钥长度
     * @return
     * @throws Exception
     */
    public static byte[][] getKey(String keyAlgorithm, int keyLength) throws Exception {
        KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance(keyAlgorithm);
        // A new SecureRandom with no caller seed is used for each call.
        keyPairGen.initialize(keyLength, new SecureRandom());
        KeyPair keyPair = keyPairGen.generateKeyPair();
        byte[][] keys = new byte[2][];
        keys[0] = keyPair.getPublic().getEncoded();
        keys[1] = keyPair.getPrivate().getEncoded();
        return keys;
    }

    /**
     * <p>用公钥加密</p>
     * @param content
     * @param publicKey
     * @param keyAlgorithm 算法
     * @return
     * @throws Exception
     */
    public static byte[] encryptByPublicKey(byte[] content, byte[] publicKey, String keyAlgorithm) throws Exception {

        //实例化密钥工厂
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(publicKey);
        KeyFactory keyFactory = KeyFactory.getInstance(keyAlgorithm);
        RSAPublicKey publicK = (RSAPublicKey) keyFactory.generatePublic(x509KeySpec);
        BigInteger mod = publicK.getModulus();
        BigInteger pubExp = publicK.getPublicExponent();
        // false marks these parameters as public, so only the modulus and public exponent are
        // needed.
        RSAKeyParameters pubParameters = new RSAKeyParameters(false, mod, pubExp);
        AsymmetricBlockCipher eng = new RSAEngine();
        // true selects encryption. RSAEngine applies no padding, so each chunk is processed as a
        // raw number.
        eng.init(true, pubParameters);
        // 分块加密
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int inputSize = content.length;
        byte[] data = null;
        byte[] output = null;
        int offSet = 0;
        int i = 0;
        try {
            // For 300 bytes of content the chunks are 117, 117 and 66 bytes, at offsets 0, 117 and
            // 234. After i reaches 3 the offset becomes 351, and since 300 - 351 is not positive
            // the loop stops. Empty content skips the loop and returns an empty array.
            for (; inputSize - offSet > 0; offSet = i * MAX_ENCRYPT_BLOCK) {
                if (inputSize - offSet > MAX_ENCRYPT_BLOCK) {
                    data = eng.processBlock(content, offSet, MAX_ENCRYPT_BLOCK);
                } else {
                    data = eng.processBlock(content, offSet, inputSize - offSet);
                }
                // Each encrypted chunk comes out at the engine's full output block size, so the
                // ciphertext grows in whole blocks that the decrypt methods can step through.
                out.write(data, 0, data.length);
                i++;
            }
            output = out.toByteArray();
            out.close();
        } catch(Exception e) {
            throw e;
        }

        return output;
    }

    /**
     * <p>用私钥加密</p>
     * @param content
     * @param privateKey
     * @param keyAlgorithm 算法
     * @return
     * @throws Exception
     */
    public static byte[] encryptByPrivateKey(byte[] content, byte[] privateKey, String keyAlgorithm) throws Exception {
        KeyFactory keyFactory = KeyFactory.getInstance(keyAlgorithm);
        PKCS8EncodedKeySpec pkcs8EncodedKeySpec = new PKCS8EncodedKeySpec(privateKey);
        // The cast requires the PKCS#8 key to carry CRT values; a private key without them throws
        // ClassCastException.
        RSAPrivateCrtKey prvKey = (RSAPrivateCrtKey) keyFactory.generatePrivate(pkcs8EncodedKeySpec);
        BigInteger mod = prvKey.getModulus();
        BigInteger pubExp = prvKey.getPublicExponent();
        BigInteger privExp = prvKey.getPrivateExponent();
        BigInteger pExp = prvKey.getPrimeExponentP();
        BigInteger qExp = prvKey.getPrimeExponentQ();
        BigInteger p = prvKey.getPrimeP();
        BigInteger q = prvKey.getPrimeQ();
        BigInteger crtCoef = prvKey.getCrtCoefficient();
        // Passing p, q and the CRT exponents lets RSAEngine do the private-key operation in
        // Chinese Remainder form.
        RSAKeyParameters privParameters = new RSAPrivateCrtKeyParameters(mod, pubExp, privExp, p, q, pExp, qExp,
                crtCoef);

        AsymmetricBlockCipher eng = new RSAEngine();
        // true selects encryption with the private key. The chunk loop below matches
        // encryptByPublicKey, and its output is meant to be read back by decryptByPublicKey.
        eng.init(true, privParameters);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int inputSize = content.length;
        byte[] data = null;
        byte[] output = null;
        int offSet = 0;
        int i = 0;
        try {
            for (; inputSize - offSet > 0; offSet = i * MAX_ENCRYPT_BLOCK) {
                if (inputSize - offSet > MAX_ENCRYPT_BLOCK) {
                    data = eng.processBlock(content, offSet, MAX_ENCRYPT_BLOCK);
                } else {
                    data = eng.processBlock(content, offSet, inputSize - offSet);
                }
                out.write(data, 0, data.length);
                i++;
            }
            output = out.toByteArray();
            out.close();
        } catch(Exception e) {
            throw e;
        }

        return output;
    }

    /**
     * <p>用公钥解密</p>
     * @param content
     * @param publicKey
     * @param keyAlgorithm 算法
     * @return
     * @throws Exception
     */
    public static byte[] decryptByPublicKey(byte[] content, byte[] publicKey, String keyAlgorithm) throws Exception {
        //实例化密钥工厂
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(publicKey);
        KeyFactory keyFactory = KeyFactory.getInstance(keyAlgorithm);
        RSAPublicKey publicK = (RSAPublicKey) keyFactory.generatePublic(x509KeySpec);
        BigInteger mod = publicK.getModulus();
        BigInteger pubExp = publicK.getPublicExponent();
        RSAKeyParameters pubParameters = new RSAKeyParameters(false, mod, pubExp);
        AsymmetricBlockCipher eng = new RSAEngine();
        // false selects decryption.
        eng.init(false, pubParameters);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int inputSize = content.length;
        byte[] data = null;
        byte[] output = null;
        int offSet = 0;
        int i = 0;
        // For decryption the engine's input block size is the full modulus length in bytes, the
        // same size as each encrypted chunk, so each step consumes exactly one chunk.
        int maxDecryptBlock = eng.getInputBlockSize();
        try {
            // With a 128-byte block, 384 bytes of ciphertext are read as three blocks at offsets
            // 0, 128 and 256. A length that is not a multiple of the block size leaves a short
            // final block.
            for (; inputSize - offSet > 0; offSet = i * maxDecryptBlock) {
                if (inputSize - offSet > maxDecryptBlock) {
                    data = eng.processBlock(content, offSet, maxDecryptBlock);
                } else {
                    data = eng.processBlock(content, offSet, inputSize - offSet);
                }
                out.write(data, 0, data.length);
                i++;
            }
            output = out.toByteArray();
            out.close();
        } catch(Exception e) {
            throw e;
        }

        return output;
    }

    /**
     * <p>用私钥解密</p>
     * @param content
     * @param privateKey
     * @param keyAlgorithm 算法
     * @return
     * @throws Exception
     */
    public static byte[] decryptByPrivateKey(byte[] content, byte[] privateKey, String keyAlgorithm) throws Exception {
        KeyFactory keyFactory = KeyFactory.getInstance(keyAlgorithm);
        PKCS8EncodedKeySpec pkcs8EncodedKeySpec = new PKCS8EncodedKeySpec(privateKey);
        RSAPrivateCrtKey prvKey = (RSAPrivateCrtKey) keyFactory.generatePrivate(pkcs8EncodedKeySpec);
        BigInteger mod = prvKey.getModulus();
        BigInteger pubExp = prvKey.getPublicExponent();
        BigInteger privExp = prvKey.getPrivateExponent();
        BigInteger pExp = prvKey.getPrimeExponentP();
        BigInteger qExp = prvKey.getPrimeExponentQ();
        BigInteger p = prvKey.getPrimeP();
        BigInteger q = prvKey.getPrimeQ();
        BigInteger crtCoef = prvKey.getCrtCoefficient();
        RSAKeyParameters privParameters = new RSAPrivateCrtKeyParameters(mod, pubExp, privExp, p, q, pExp, qExp,
                crtCoef);
        AsymmetricBlockCipher eng = new RSAEngine();
        // false selects decryption with the private key. This method reverses encryptByPublicKey.
        eng.init(false, privParameters);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int inputSize = content.length;
        byte[] data = null;
        int offSet = 0;
        int i = 0;
        byte[] output = null;
        int maxDecryptBlock = eng.getInputBlockSize();
        try {
            // The stepping is the same as in decryptByPublicKey. Each decoded block is appended in
            // order, so the plaintext comes back in the order the chunks were encrypted.
            for (; inputSize - offSet > 0; offSet = i * maxDecryptBlock) {
                if (inputSize - offSet > maxDecryptBlock) {
                    data = eng.processBlock(content, offSet, maxDecryptBlock);
                } else {
                    data = eng.processBlock(content, offSet, inputSize - offSet);
                }
                out.write(data, 0, data.length);
                i++;
            }
            output = out.toByteArray();
            out.close();
        } catch(Exception e) {
            throw e;
        }

        return output;
    }

}

/*
 * Unit tests drive EncryptHelper and MD5Signature only through their public methods and check
 * round trips rather than fixed outputs. Each test generates keys with getEncryptKey and then
 * passes them to encrypt and decrypt together with the matching type. Failure cases check that bad
 * key types, empty input, damaged ciphertext, short keys and unknown algorithms raise
 * EncryptException.
 */
package bramelix.powermop.encrypt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.security.KeyPairGenerator;
import java.util.Arrays;
import java.util.Base64;

import org.bouncycastle.crypto.DataLengthException;
import org.junit.Test;

import bramelix.powermop.encrypt.core.EncryptException;
import bramelix.powermop.encrypt.core.signature.MD5Signature;

public class EncryptHelperTest {

    /**
     * Mixes non-ASCII characters with ASCII, so each round trip also checks that converting the
     * text to and from bytes loses nothing.
     */
    private static final String TEXT = "加密测试 hello world, 这段文字比一个块长";

    @Test
    public void aesRoundTrip() throws Exception {
        // Index 0 of the returned array holds the AES key; the null second argument means no seed.
        String key = EncryptHelper.getEncryptKey(EncryptHelper.AES_128, null)[0];
        String cipherText = EncryptHelper.encrypt(EncryptHelper.AES_128, key, TEXT, null);
        assertEquals(TEXT, EncryptHelper.decrypt(EncryptHelper.AES_128, key, cipherText, null));

        key = EncryptHelper.getEncryptKey(EncryptHelper.AES_256, null)[0];
        cipherText = EncryptHelper.encrypt(EncryptHelper.AES_256, key, TEXT, null);
        assertEquals(TEXT, EncryptHelper.decrypt(EncryptHelper.AES_256, key, cipherText, null));
    }

    @Test
    public void rsaRoundTripBothWays() throws Exception {
        // For RSA, index 0 is the public key and index 1 the private one, which is why each is
        // paired with the matching key-type constant below.
        String[] keys = EncryptHelper.getEncryptKey(EncryptHelper.RSA, null);
        String text = TEXT + TEXT + TEXT + TEXT;
        String byPublic = EncryptHelper.encrypt(EncryptHelper.RSA, keys[0], text, EncryptHelper.KEY_TYPE_PUBLIC);
        assertEquals(text, EncryptHelper.decrypt(EncryptHelper.RSA, keys[1], byPublic, EncryptHelper.KEY_TYPE_PRIVATE));
        String byPrivate = EncryptHelper.encrypt(EncryptHelper.RSA, keys[1], text, EncryptHelper.KEY_TYPE_PRIVATE);
        assertEquals(text, EncryptHelper.decrypt(EncryptHelper.RSA, keys[0], byPrivate, EncryptHelper.KEY_TYPE_PUBLIC));
        // Any key-type string other than the two constants must be refused with EncryptException.
        try {
            EncryptHelper.encrypt(EncryptHelper.RSA, keys[0], text, "secret");
            fail("非法的密钥类型");
        } catch (EncryptException expected) {
        }
        // 128 bytes of 0xFF, Base64-encoded, are passed as ciphertext; decryption must fail, and
        // the EncryptException must carry a DataLengthException as its cause.
        byte[] corrupt = new byte[128];
        Arrays.fill(corrupt, (byte) 0xFF);
        try {
            EncryptHelper.decrypt(EncryptHelper.RSA, keys[1], Base64.getEncoder().encodeToString(corrupt),
                    EncryptHelper.KEY_TYPE_PRIVATE);
            fail("损坏的密文");
        } catch (EncryptException expected) {
            assertTrue(expected.getCause() instanceof DataLengthException);
        }
        // A 512-bit public key built directly with the JDK generator is too short for the
        // four-copy text, so encryption must fail with a DataLengthException cause.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(512);
        String smallKey = Base64.getEncoder().encodeToString(generator.generateKeyPair().getPublic().getEncoded());
        try {
            EncryptHelper.encrypt(EncryptHelper.RSA, smallKey, text, EncryptHelper.KEY_TYPE_PUBLIC);
            fail("密钥太短");
        } catch (EncryptException expected) {
            assertTrue(expected.getCause() instanceof DataLengthException);
        }
    }

    @Test
    public void keyGeneration() throws Exception {
        String[] aesKeys = EncryptHelper.getEncryptKey(EncryptHelper.AES, null);
        assertEquals(1, aesKeys.length);
        // The default AES type yields a single key that decodes to 16 bytes, that is 128 bits.
        assertEquals(16, Base64.getDecoder().decode(aesKeys[0]).length);
        String[] rsaKeys = EncryptHelper.getEncryptKey(EncryptHelper.RSA_1024, null);
        assertEquals(2, rsaKeys.length);
        String cipherText = EncryptHelper.encrypt(EncryptHelper.RSA_1024, rsaKeys[0], TEXT, EncryptHelper.KEY_TYPE_PUBLIC);
        assertEquals(TEXT, EncryptHelper.decrypt(EncryptHelper.RSA_1024, rsaKeys[1], cipherText, EncryptHelper.KEY_TYPE_PRIVATE));
        rsaKeys = EncryptHelper.getEncryptKey(EncryptHelper.RSA_2048, null);
        cipherText = EncryptHelper.encrypt(EncryptHelper.RSA_2048, rsaKeys[0], TEXT, EncryptHelper.KEY_TYPE_PUBLIC);
        // With a 2048-bit key, the ciphertext of TEXT decodes to 2048 / 8 = 256 bytes, one
        // modulus-sized block.
        assertEquals(256, Base64.getDecoder().decode(cipherText).length);
        assertEquals(TEXT, EncryptHelper.decrypt(EncryptHelper.RSA_2048, rsaKeys[1], cipherText, EncryptHelper.KEY_TYPE_PRIVATE));
    }

    @Test
    public void seedGivesSameKeys() throws Exception {
        // For both AES and RSA, the same seed must reproduce the whole key array, and a different
        // seed must change the first key.
        for (String type : new String[] {EncryptHelper.AES, EncryptHelper.RSA}) {
            String[] keys = EncryptHelper.getEncryptKey(type, "my seed");
            assertArrayEquals(keys, EncryptHelper.getEncryptKey(type, "my seed"));
            assertNotEquals(keys[0], EncryptHelper.getEncryptKey(type, "other seed")[0]);
        }
    }

    @Test
    public void hybridRoundTrip() throws Exception {
        String[] rsaKeys = EncryptHelper.getEncryptKey(EncryptHelper.RSA, null);
        // Decryption receives only the ciphertext and the matching RSA key, so the AES key used
        // inside must be recoverable from the ciphertext itself.
        String cipherText = EncryptHelper.encryptAesAndRsa(TEXT, rsaKeys[0], EncryptHelper.KEY_TYPE_PUBLIC);
        assertEquals(TEXT, EncryptHelper.decryptAesAndRsa(cipherText, rsaKeys[1], EncryptHelper.KEY_TYPE_PRIVATE));

        String aesKey = EncryptHelper.getEncryptKey(EncryptHelper.AES, null)[0];
        // This overload takes an AES key from the caller and uses the RSA private key; the public
        // key reverses it.
        cipherText = EncryptHelper.encryptAesAndRsa(TEXT, aesKey, rsaKeys[1], EncryptHelper.KEY_TYPE_PRIVATE);
        assertEquals(TEXT, EncryptHelper.decryptAesAndRsa(cipherText, rsaKeys[0], EncryptHelper.KEY_TYPE_PUBLIC));

        cipherText = EncryptHelper.encryptAesAndRsa(EncryptHelper.AES_256, EncryptHelper.RSA_1024, TEXT, rsaKeys[0],
                EncryptHelper.KEY_TYPE_PUBLIC);
        assertEquals(TEXT, EncryptHelper.decryptAesAndRsa(EncryptHelper.AES_256, EncryptHelper.RSA_1024, cipherText,
                rsaKeys[1], EncryptHelper.KEY_TYPE_PRIVATE));

        try {
            // Empty plaintext is rejected with EncryptException instead of producing ciphertext.
            EncryptHelper.encryptAesAndRsa("", rsaKeys[0], EncryptHelper.KEY_TYPE_PUBLIC);
            fail("待加密内容为空");
        } catch (EncryptException expected) {
        }
    }

    @Test
    public void md5SignAndVerify() throws Exception {
        // The second argument names the charset for the text; adding one character must make
        // verification fail.
        String sign = MD5Signature.sign(TEXT, "utf-8");
        assertTrue(MD5Signature.verify(TEXT, "utf-8", sign));
        assertFalse(MD5Signature.verify(TEXT + "!", "utf-8", sign));
    }

    @Test(expected = EncryptException.class)
    public void unknownTypeFails() throws Exception {
        // An algorithm name the helper does not support makes key generation throw.
        EncryptHelper.getEncryptKey("DES", null);
    }
}

/*
 * Static entry points that turn a type name such as AES_128 or RSA_2048 into an IEncrypt through
 * EncryptPrivate.getIEncrypt, then call it. Single-algorithm calls pass the key, content and key
 * type straight to that implementation. The AesAndRsa calls work in three steps: they encrypt the
 * content with an AES key, encrypt that AES key with RSA, and let EncryptPrivate pack both into
 * one string. The short overloads fix the pair to AES_128 and RSA_1024, so the encrypting and
 * decrypting sides must choose the same types.
 */
package bramelix.powermop.encrypt;

import bramelix.powermop.encrypt.core.EncryptException;
import bramelix.powermop.encrypt.core.EncryptPrivate;
import bramelix.powermop.encrypt.core.IEncrypt;
import bramelix.powermop.encrypt.core.signature.MD5Signature;

public class EncryptHelper {
    /**
     * Names accepted by EncryptPrivate.getIEncrypt; AES and RSA are aliases that select the same
     * 128-bit and 1024-bit settings as AES_128 and RSA_1024.
     */
    public final static String AES = "AES";
    public final static String AES_128 = "AES_128";
    public final static String AES_256 = "AES_256";

    public final static String RSA = "RSA";
    public final static String RSA_1024 = "RSA_1024";
    public final static String RSA_2048 = "RSA_2048";

    public final static String KEY_TYPE_PUBLIC = "public";
    public final static String KEY_TYPE_PRIVATE = "private";


    /**
     * @param encryptType  加密类型
     * @param encryptKey   加密秘钥
     * @param content      待加密内容
     * @param encryptKeyType key的类型
     * @return {String} 报文
     */
    public static String encrypt(String encryptType, String encryptKey, String content, String encryptKeyType) throws EncryptException {
        // An unknown type throws EncryptException, and a null type throws NullPointerException
        // from the string switch, before any key or content is read.
        IEncrypt iEncrypt = EncryptPrivate.getIEncrypt(encryptType);
        return iEncrypt.encrypt(encryptKey, content, encryptKeyType);
    }

    public static String decrypt(String decryptType, String encryptKey, String content, String encryptKeyType) throws EncryptException {
        IEncrypt iEncrypt = EncryptPrivate.getIEncrypt(decryptType);
        return iEncrypt.decrypt(encryptKey, content, encryptKeyType);
    }

    /**
     * Returns key material as Base64 strings; for AES the array holds one key, random when keySeed
     * is null or empty and derived from the seed otherwise.
     */
    public static String[] getEncryptKey(String encryptType, String keySeed) throws EncryptException {
        IEncrypt iEncrypt = EncryptPrivate.getIEncrypt(encryptType);
        return iEncrypt.getEncryptKey(keySeed);
    }

    /**
     * @param content    待加密内容
     * @param encryptKeyRsa             rsa加密key
     * @throws EncryptException
     */
    public static String encryptAesAndRsa(String content, String encryptKeyRsa, String encryptKeyType) throws EncryptException {
        // Every argument is a String, so swapping content and a key still compiles; the order here
        // is content, RSA key, key type.
        return encryptAesAndRsa(AES_128, RSA_1024, content, encryptKeyRsa, encryptKeyType);
    }
    public static String encryptAesAndRsa(String content,String encryptKeyAes, String encryptKeyRsa, String encryptKeyType) throws EncryptException {
        return encryptAesAndRsa(AES_128, RSA_1024, content,encryptKeyAes, encryptKeyRsa, encryptKeyType);
    }
    /**
     * @param resEncryptType    资源加密类型
     * @param rsaEncryptType    rsa 加密类型
     * @param content     待加密内容
     * @param encryptKeyRsa      rsa加密key
     * @throws EncryptException
     */
    public static String encryptAesAndRsa(String resEncryptType, String rsaEncryptType,String content, String encryptKeyRsa, String encryptKeyType) throws EncryptException {
        IEncrypt iEncryptAes = EncryptPrivate.getIEncrypt(resEncryptType);
        IEncrypt iEncryptRsa = EncryptPrivate.getIEncrypt(rsaEncryptType);
        // 随机生成 aes 密钥
        String encryptKeyAes = iEncryptAes.getEncryptKey(null)[0];
        // getEncryptKey(null) takes the unseeded branch, so each call draws a fresh AES key and
        // the same content encrypts differently each time; that key leaves only inside the result,
        // encrypted with RSA.
        return EncryptPrivate.encryptAesAndRsa(iEncryptAes, iEncryptRsa, content, encryptKeyAes, encryptKeyRsa, encryptKeyType);
    }

    /**
     * @param resEncryptType    资源加密类型
     * @param rsaEncryptType    rsa 加密类型
     * @param content     待加密内容
     * @param encryptKeyAes      aes加密key
     * @param encryptKeyRsa      rsa加密key
     * @throws EncryptException
     */
    public static String encryptAesAndRsa(String resEncryptType, String rsaEncryptType,String content,String encryptKeyAes, String encryptKeyRsa, String encryptKeyType) throws EncryptException {
        IEncrypt iEncryptAes = EncryptPrivate.getIEncrypt(resEncryptType);
        IEncrypt iEncryptRsa = EncryptPrivate.getIEncrypt(rsaEncryptType);
        // This overload is for callers that supply the AES key themselves, for example one derived
        // from a seed through getEncryptKey.
        return EncryptPrivate.encryptAesAndRsa(iEncryptAes, iEncryptRsa, content, encryptKeyAes, encryptKeyRsa, encryptKeyType);
    }


    /**
     * 默认 AES_128,RSA_1024
     * @param content    待解密内容
     * @param encryptKeyRsa      待解密aes的rsa密钥
     * @throws EncryptException
     */
    public static String decryptAesAndRsa(String content, String encryptKeyRsa, String encryptKeyType) throws EncryptException {
        return decryptAesAndRsa(AES_128, RSA_1024, content, encryptKeyRsa, encryptKeyType);
    }

    /**
     * @param resDecryptType  资源解密类型
     * @param rsaDecryptType  rsa 解密类型
     * @param content  待解密内容
     * @param encryptKeyRsa     待解密aes的rsa密钥
     * @throws EncryptException
     */
    public static String decryptAesAndRsa(String resDecryptType, String rsaDecryptType, String content, String encryptKeyRsa, String encryptKeyType) throws EncryptException {
        IEncrypt iEncryptAes = EncryptPrivate.getIEncrypt(resDecryptType);
        IEncrypt iEncryptRsa = EncryptPrivate.getIEncrypt(rsaDecryptType);
        // No AES key is passed, because it is recovered from the packed content with the RSA key;
        // resDecryptType must therefore name the same AES size that was used to encrypt.
        return EncryptPrivate.decryptAesAndRsa(iEncryptAes, iEncryptRsa, content, encryptKeyRsa, encryptKeyType);
    }


    /**
     * Prints an MD5 signature of a fixed sample string in UTF-8 and takes no part in the
     * encryption paths.
     */
    public static void main(String[] args) {
        try {
            String s = "12312312312qwdqdasdasdasdasd";
            String charset = "utf-8";
            String sign = MD5Signature.sign(s, charset);
            System.out.println("s = " + sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

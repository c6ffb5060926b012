/*
 * Common contract for the implementations built by EncryptClient: encrypt and decrypt with a
 * string key, and generate key material as Base64 strings.
 */
package bramelix.powermop.encrypt.core;

public interface IEncrypt {

    String encrypt(String key, String content, String encryptKeyType) throws EncryptException;

    String decrypt(String key, String content, String encryptKeyType) throws EncryptException;

    /**
     *  根据不同的encryptType 返回不同长度的base64编码的字符串
     */
    String[] getEncryptKey(String keySeed) throws EncryptException;
}

/*
 * Carries out the hybrid scheme behind EncryptHelper. encryptAesAndRsa encrypts the content with
 * AES and the AES key with RSA, and garbleContent hides the RSA part at a random position behind a
 * Base64 header. decryptAesAndRsa reverses this: revertContent separates the parts, the AES key is
 * RSA-decrypted, and the body is AES-decrypted with it. garbleContent and revertContent must agree
 * on the layout: header, '/', body prefix, key, body rest. getIEncrypt maps type names to
 * implementations for both this class and EncryptHelper.
 */
package bramelix.powermop.encrypt.core;

import java.util.Base64;
import java.util.Random;

import bramelix.powermop.encrypt.EncryptHelper;
import bramelix.powermop.encrypt.util.StringUtils;

public class EncryptPrivate {

    public static String encryptAesAndRsa(IEncrypt iEncryptAes, IEncrypt iEncryptRsa, String content, String encryptKeyAes, String encryptKeyRsa, String encryptKeyType) throws EncryptException {
        try {

            // 1.aes 加密 生成 return.body
            if (StringUtils.isEmpty(content)) {throw new EncryptException("待加密内容为空");}
            // Empty content is rejected first, which also keeps contentAes non-empty (at least one
            // 16-byte block, 24 Base64 characters), so the random bound in garbleContent is never
            // zero.
            String contentAes = iEncryptAes.encrypt(encryptKeyAes, content, encryptKeyType);
            System.out.println("contentAes = " + contentAes);

            // 2.rsa 加密 生成 return.key
            String keyRsa = iEncryptRsa.encrypt(encryptKeyRsa, encryptKeyAes, encryptKeyType);
            System.out.println("keyRsa = " + keyRsa);

            // 3.混淆
            String cipherText = garbleContent(contentAes, keyRsa);
            System.out.println("cipherText = " + cipherText);
            return cipherText;

        } catch (Exception e) {
            // Every failure, including the empty-content check, is rewrapped as a new
            // EncryptException with the original as its cause.
            throw new EncryptException(e);
        }
    }

    public static String decryptAesAndRsa(IEncrypt iEncryptAes, IEncrypt iEncryptRsa, String content, String encryptKeyRsa, String encryptKeyType) throws EncryptException {
        try {
            // 1.恢复混淆
            if (StringUtils.isEmpty(content)) {throw new EncryptException("待解密内容为空");}
            String[] parts = revertContent(content);
            // parts[0] is the AES body with the key cut out and parts[1] is the RSA-encrypted AES
            // key, matching the order revertContent fills.
            String keyRsa = parts[1];
            String contentAes = parts[0];

            // 2.解密rsa
            String keyAes = iEncryptRsa.decrypt(encryptKeyRsa, keyRsa, encryptKeyType);
            // Keeps only the text after the last NUL character, dropping any NUL-prefixed text in
            // front of the Base64 AES key; with no NUL, lastIndexOf gives -1 and the whole string
            // is kept.
            keyAes = keyAes.substring(keyAes.lastIndexOf('\0') + 1);

            // 3.解密 aes
            String plainText = iEncryptAes.decrypt(keyAes, contentAes, encryptKeyType);
            return plainText;

        } catch (Exception e) {
            throw new EncryptException(e);
        }
    }


    public static String garbleContent(String content, String key) throws EncryptException {

        // 产生 0 ~ min(100,length) 的随机数
        int inputIndex = new Random().nextInt(content.length() > 100 ? 100 : content.length());

        // -------------- 写入随机坐标 ---------------------
        StringBuffer garbleContent = new StringBuffer();
        // inputIndex runs from 0 to min(100, body length) minus one, so the key goes in at most 99
        // characters into the body. The header records that index and the key length; index 5 and
        // key length 172 give "5/172".
        String indexInfo = inputIndex + "/" + key.length();
        System.out.println("indexInfo = " + indexInfo);
        garbleContent.append(Base64.getEncoder().encodeToString(indexInfo.getBytes()));
        // This '/' ends the Base64 header; revertContent locates the header by the first '/' in
        // the string.
        garbleContent.append("/");
        // 写入的密文 0 ~ index
        garbleContent.append(content.substring(0, inputIndex));
        // 写入的密钥 --------------- 分界线 ------------------
        garbleContent.append(key);
        // 写入密文  index ~ end
        garbleContent.append(content.substring(inputIndex));
        // With header H, index 5 and key length 172, the result is H + "/" + body[0,5) + key +
        // body[5,end), so its length is H's length plus 1 plus the body length plus 172.
        return garbleContent.toString();
    }

    public static String[] revertContent(String content) throws EncryptException {
        // Everything before the first '/' is the Base64 header written by garbleContent.
        int index = content.indexOf("/");
        // 随机坐标信息
        String indexBase64 = content.substring(0, index);
        String indexInfo = new String(Base64.getDecoder().decode(indexBase64));
        String[] indexInfos = indexInfo.split("/");
        int inputIndex = Integer.parseInt(indexInfos[0]);
        int length = Integer.parseInt(indexInfos[1]);

        // 切割 aesKey
        int startIndex = inputIndex + indexBase64.length() + 1;
        // The key starts after the header, the '/' and inputIndex body characters, and runs for
        // the recorded length; a 12-character header and index 5 put the start at 18.
        String key = content.substring(startIndex, startIndex + length);

        // 恢复的原密文
        String cipherText = content.substring(indexBase64.length() + 1, startIndex) + content.substring(startIndex + length);

        // The body has been rejoined from the part between the '/' and the key and the part after
        // the key; it is returned first, the key second.
        String[] str = new String[2];
        str[0] = cipherText;
        str[1] = key;
        return str;
    }


    public static IEncrypt getIEncrypt(String encryptType) throws EncryptException {
        IEncrypt iEncrypt = null;
        // Switching on a null String throws NullPointerException; unknown names reach default and
        // throw EncryptException.
        switch (encryptType) {
            case EncryptHelper.AES:
            case EncryptHelper.AES_128:
                // Each call builds a new client from the shared builder, so callers get a fresh
                // implementation every time.
                iEncrypt = EncryptClient.AES_128.build().getIEncrypt();
                break;
            case EncryptHelper.AES_256:
                iEncrypt = EncryptClient.AES_256.build().getIEncrypt();
                break;
            case EncryptHelper.RSA:
            case EncryptHelper.RSA_1024:
                iEncrypt = EncryptClient.RSA_1024.build().getIEncrypt();
                break;
            case EncryptHelper.RSA_2048:
                iEncrypt = EncryptClient.RSA_2048.build().getIEncrypt();
                break;
            default:
                throw new EncryptException("非法的加密类型");
        }
        return iEncrypt;
    }


}

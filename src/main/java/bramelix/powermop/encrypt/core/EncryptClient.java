/*
 * Wraps one IEncrypt chosen by algorithm name and configured through a Builder. The four shared
 * builders fix the algorithm and key length, and each build() makes a new client with its own
 * implementation.
 */
package bramelix.powermop.encrypt.core;

import bramelix.powermop.encrypt.core.aes.AESEncryptImpl;
import bramelix.powermop.encrypt.core.ras.RASEncryptImpl;

public class EncryptClient {
    public final static Builder AES_256 = new Builder().keyAlgorithm("AES").keyLength(256);
    public final static Builder AES_128 = new Builder().keyAlgorithm("AES").keyLength(128);
    public final static Builder RSA_1024 = new Builder().keyAlgorithm("RSA").keyLength(1024);
    public final static Builder RSA_2048 = new Builder().keyAlgorithm("RSA").keyLength(2048);

    private IEncrypt iEncrypt;

    public static class Builder {
        private String keyAlgorithm;

        private int keyLength;

        /**
         * The private constructor means only this class creates builders, so the four constants
         * are the only ones.
         */
        private Builder() {
        }

        public Builder keyAlgorithm(String keyAlgorithm) {
            this.keyAlgorithm = keyAlgorithm;
            return this;
        }

        public Builder keyLength(int keyLength) {
            this.keyLength = keyLength;
            return this;
        }

        public EncryptClient build() {
            return new EncryptClient(this);
        }

    }

    public static class Attribute {
        public String keyAlgorithm;
        public int keyLength;
    }

    /**
     * Copies the builder's values into a fresh Attribute, so the built implementation keeps the
     * settings it was built with even if the builder changes later.
     */
    private EncryptClient(Builder builder) {
        Attribute attribute = new Attribute();
        attribute.keyAlgorithm = builder.keyAlgorithm;
        attribute.keyLength = builder.keyLength;
        createEncrypt(attribute);
    }

    /**
     * Any algorithm other than exactly "AES" or "RSA" leaves iEncrypt null, and getIEncrypt then
     * returns null.
     */
    private void createEncrypt(Attribute attribute) {
        if ("AES".equals(attribute.keyAlgorithm)) {
            iEncrypt = new AESEncryptImpl(attribute);
        } else if ("RSA".equals(attribute.keyAlgorithm)) {
            iEncrypt = new RASEncryptImpl(attribute);
        }
    }

    public IEncrypt getIEncrypt() {
        return iEncrypt;
    }

}

/*
 * Checked exception that carries either a message or a wrapped underlying cause.
 */
package bramelix.powermop.encrypt.core;

public class EncryptException extends Exception {

    public EncryptException(String message) {
        super(message);
    }

    public EncryptException(Throwable cause) {
        super(cause);
    }
}

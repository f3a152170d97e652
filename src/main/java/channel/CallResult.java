/*
 * A method call's result as the print code answers it: error(code, message, details) for an
 * error, success(value) for success.
 */
package channel;

public interface CallResult {

    void error(String code, String message, Object details);

    void success(Object value);
}

/*
 * Holds the result of a pending barcode call until it is answered.
 */
package scanner;

import channel.Result;

public final class BarcodeHandler {

    public Result pendingResult;
}

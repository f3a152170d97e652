/*
 * Hands a print outcome to result on the thread that runs it. Kind 0 completes result with
 * success(null), and any other kind reports a "printer" error with a message for the user.
 */
package app.printing;

import channel.CallResult;

public final class ResultNotifier implements Runnable {

    public final int kind;

    public final CallResult result;

    public ResultNotifier(CallResult result, int kind) {
        this.kind = kind;
        this.result = result;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                this.result.success(null);
                return;
            default:
                this.result.error("printer", "The printer did not answer. Check that it is switched on and near the phone.", null);
                return;
        }
    }
}

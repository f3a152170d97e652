/*
 * Hands a print outcome to result on the thread that runs it. Kind 0 completes result with
 * d(null), and any other kind reports a "printer" error with a message for the user.
 */
package app.printing;

import b5.r_2;

public final class ResultNotifier implements Runnable {

    public final int kind;

    public final r_2 result;

    public ResultNotifier(r_2 result, int kind) {
        this.kind = kind;
        this.result = result;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                this.result.d(null);
                return;
            default:
                this.result.a("printer", "The printer did not answer. Check that it is switched on and near the phone.", null);
                return;
        }
    }
}

/*
 * A thread that runs one task.
 */
package o5;

public final class a_2 extends Thread {

    public final y5.a_2 task;

    public a_2(y5.a_2 task) {
        this.task = task;
    }

    @Override
    public final void run() {
        this.task.a();
    }
}

/*
 * The direct executor: runs each task on the calling thread.
 */
package q3;

import j0.a_2;

public final class d1_2 {

    private static final a_2 DIRECT = new a_2();

    public static a_2 a() {
        return DIRECT;
    }
}

/*
 * The last element of a stepped range.
 */
package q3;

public final class dc {

    /**
     * The last value that start + k * step reaches without passing end; end itself when the
     * range is empty, so 0 to -1 gives -1.
     */
    public static int a(int start, int end, int step) {
        if (step > 0) {
            return start >= end ? end : end - mod(mod(end, step) - mod(start, step), step);
        }
        if (step < 0) {
            return start <= end ? end : end + mod(mod(start, -step) - mod(end, -step), -step);
        }
        throw new IllegalArgumentException("Step is zero.");
    }

    private static int mod(int a, int b) {
        int m = a % b;
        return m >= 0 ? m : m + b;
    }
}

/*
 * A task with no arguments that returns a value.
 */
package y5;

public interface a_2 {

    Object a();
}

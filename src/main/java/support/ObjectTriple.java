/*
 * Three untyped slots; for example a channel's messenger, name and coder.
 */
package support;

public class ObjectTriple {

    public Object first;

    public Object second;

    public Object third;

    public ObjectTriple(Object first, Object second, Object third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}

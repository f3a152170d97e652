/*
 * An observer of live data, told its values.
 */
package livedata;

public interface Observer {

    void onChanged(Object value);
}

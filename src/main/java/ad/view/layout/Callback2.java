/*
 * Single callback that takes no argument and returns nothing.
 */
package ad.view.layout;

public interface Callback2 {

    void onCallback();
}

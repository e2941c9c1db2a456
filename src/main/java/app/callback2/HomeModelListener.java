/*
 * Callback that receives a single int through homeModelChange.
 */
package app.callback2;

public interface HomeModelListener {
    void homeModelChange(int model);
}

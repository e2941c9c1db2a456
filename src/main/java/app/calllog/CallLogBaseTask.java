/*
 * Declares an empty abstract AsyncTask subclass that passes all three type parameters through
 * unchanged.
 */
package app.calllog;

import android.os.AsyncTask;

abstract class CallLogBaseTask<T, M, A> extends AsyncTask<T, M, A> {
}

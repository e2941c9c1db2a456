/*
 * Adapts RecordParser.index to ValueCallback by casting the input to RecordEntry; any other input
 * type throws ClassCastException.
 */
package app.functions;

import callbacks.ValueCallback;

import records.RecordEntry;

class RecordIndexFunction implements ValueCallback {
    public static final RecordIndexFunction INSTANCE = new RecordIndexFunction();

    public RecordIndexFunction() {}

    @Override
    public Object invoke(Object input) {
        return RecordParser.index((RecordEntry) input);
    }
}

/*
 * Adapts RecordParser.group to ValueCallback by casting the input to RecordEntry; any other input
 * type throws ClassCastException.
 */
package app.functions;

import callbacks.ValueCallback;

import records.RecordEntry;

class RecordGroupFunction implements ValueCallback {
    public static final RecordGroupFunction INSTANCE = new RecordGroupFunction();

    public RecordGroupFunction() {}

    @Override
    public Object invoke(Object input) {
        return RecordParser.group((RecordEntry) input);
    }
}

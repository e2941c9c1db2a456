/*
 * Adapts RecordParser.parse to ValueCallback by casting the input to RecordEntry; any other input
 * type throws ClassCastException.
 */
package app.functions;

import callbacks.ValueCallback;

import records.RecordEntry;

class RecordParseFunction implements ValueCallback {
    public static final RecordParseFunction INSTANCE = new RecordParseFunction();

    public RecordParseFunction() {}

    @Override
    public Object invoke(Object input) {
        return RecordParser.parse((RecordEntry) input);
    }
}

/*
 * Adapts CodecSet.OilCodec.decode to ValueCallback by casting the input to BlePacket; any other
 * input type throws ClassCastException.
 */
package app.functions;

import callbacks.ValueCallback;

import support.BlePacket;

class CodecDecodeFunction implements ValueCallback {
    public static final CodecDecodeFunction INSTANCE = new CodecDecodeFunction();

    public CodecDecodeFunction() {}

    @Override
    public Object invoke(Object input) {
        return CodecSet.OilCodec.decode((BlePacket) input);
    }
}

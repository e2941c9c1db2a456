/*
 * Adapts CodecSet.AltitudeCodec.encode to ValueCallback by casting the input to BlePacket; any
 * other input type throws ClassCastException.
 */
package app.functions;

import callbacks.ValueCallback;

import support.BlePacket;

class CodecEncodeFunction implements ValueCallback {
    public static final CodecEncodeFunction INSTANCE = new CodecEncodeFunction();

    public CodecEncodeFunction() {}

    @Override
    public Object invoke(Object input) {
        return CodecSet.AltitudeCodec.encode((BlePacket) input);
    }
}

/*
 * Adapts CodecSet.LocationCodec.verify to ValueCallback by casting the input to BlePacket; any
 * other input type throws ClassCastException.
 */
package app.functions;

import callbacks.ValueCallback;

import support.BlePacket;

class CodecVerifyFunction implements ValueCallback {
    public static final CodecVerifyFunction INSTANCE = new CodecVerifyFunction();

    public CodecVerifyFunction() {}

    @Override
    public Object invoke(Object input) {
        return CodecSet.LocationCodec.verify((BlePacket) input);
    }
}

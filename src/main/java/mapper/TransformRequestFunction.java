package mapper;

import callbacks.ValueCallback2;

import app.callback3.ProcessingRequest;

/**
 * Stateless callback that forwards a ProcessingRequest to ResultMapper.transformRequest; any other
 * argument type throws ClassCastException.
 */
class TransformRequestFunction implements ValueCallback2 {
    public static final TransformRequestFunction INSTANCE = new TransformRequestFunction();

    public TransformRequestFunction() {
    }

    @Override // callbacks.ValueCallback2
    public Object invoke(Object obj) {
        return ResultMapper.transformRequest((ProcessingRequest) obj);
    }
}

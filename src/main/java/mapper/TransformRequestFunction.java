package mapper;

import callbacks.ValueCallback;

import app.callback3.ProcessingRequest;

/**
 * Shared singleton ValueCallback that casts its argument to ProcessingRequest and returns
 * ResultMapper.transformRequest of it; other argument types throw ClassCastException.
 */
class TransformRequestFunction implements ValueCallback {
    public static final TransformRequestFunction INSTANCE = new TransformRequestFunction();

    public TransformRequestFunction() {
    }

    @Override // callbacks.ValueCallback
    public Object invoke(Object obj) {
        return ResultMapper.transformRequest((ProcessingRequest) obj);
    }
}

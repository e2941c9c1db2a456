package mapper;

import callbacks.ValueCallback;

import app.callback3.ProcessingRequest;

/**
 * Shared singleton ValueCallback that casts its argument to ProcessingRequest and returns
 * ResultMapper.convertRequest of it; other argument types throw ClassCastException.
 */
class ConvertRequestFunction implements ValueCallback {
    public static final ConvertRequestFunction INSTANCE = new ConvertRequestFunction();

    public ConvertRequestFunction() {
    }

    @Override // callbacks.ValueCallback
    public Object invoke(Object obj) {
        return ResultMapper.convertRequest((ProcessingRequest) obj);
    }
}

package mapper;

import callbacks.ValueCallback2;

import app.callback3.ProcessingRequest;

/**
 * Stateless callback that forwards a ProcessingRequest to ResultMapper.convertRequest; any other
 * argument type throws ClassCastException.
 */
class ConvertRequestFunction implements ValueCallback2 {
    public static final ConvertRequestFunction INSTANCE = new ConvertRequestFunction();

    public ConvertRequestFunction() {
    }

    @Override // callbacks.ValueCallback2
    public Object invoke(Object obj) {
        return ResultMapper.convertRequest((ProcessingRequest) obj);
    }
}

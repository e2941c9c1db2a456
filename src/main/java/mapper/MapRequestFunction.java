package mapper;

import callbacks.ValueCallback;

import app.callback3.ProcessingRequest;

/**
 * Shared singleton ValueCallback that casts its argument to ProcessingRequest and returns
 * ResultMapper.mapRequest of it; other argument types throw ClassCastException.
 */
class MapRequestFunction implements ValueCallback {
    public static final MapRequestFunction INSTANCE = new MapRequestFunction();

    public MapRequestFunction() {
    }

    @Override // callbacks.ValueCallback
    public Object invoke(Object obj) {
        return ResultMapper.mapRequest((ProcessingRequest) obj);
    }
}

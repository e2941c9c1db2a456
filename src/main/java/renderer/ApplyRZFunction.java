/*
 * Shared stateless ValueCallback that casts its argument to DescriptorElement and returns
 * RenderHelper.applyR of it.
 */
package renderer;

import callbacks.ValueCallback;

import descriptors.DescriptorElement;

class ApplyRZFunction implements ValueCallback {
    public static final ApplyRZFunction INSTANCE = new ApplyRZFunction();

    public ApplyRZFunction() {
    }

    @Override
    public Object invoke(Object p1) {
        return RenderHelper.applyR((DescriptorElement)p1);
    }

}

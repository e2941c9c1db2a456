/*
 * Shared stateless ValueCallback that casts its argument to DescriptorElement and returns
 * AuthorizationStore.applyG1 of it.
 */
package renderer;

import callbacks.ValueCallback;

import descriptors.DescriptorElement;

class ApplyG1Function implements ValueCallback {
    public static final ApplyG1Function INSTANCE = new ApplyG1Function();

    public ApplyG1Function() {
    }

    @Override
    public Object invoke(Object p1) {
        return AuthorizationStore.applyG1((DescriptorElement)p1);
    }

}

/*
 * ValueCallback bound to one AuthorizationStore; invoke casts its argument to RenderInput and
 * returns AuthorizationStore.applyM2 of both.
 */
package renderer;

import app.callback3.RenderInput;

import callbacks.ValueCallback;

class ApplyM2Function  implements ValueCallback{
	private final AuthorizationStore owner;

	public ApplyM2Function(AuthorizationStore owner) {
		this.owner = owner;
	}

	@Override
	public Object invoke(Object p1) {
		return AuthorizationStore.applyM2(owner, (RenderInput)p1);
	}

}

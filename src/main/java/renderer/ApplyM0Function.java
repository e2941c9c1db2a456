/*
 * ValueCallback bound to one AuthorizationStore, passing it and the argument cast to
 * RenderArgument into the static AuthorizationStore.applyM0.
 */
package renderer;

import app.callback3.RenderArgument;

import callbacks.ValueCallback;

class ApplyM0Function implements ValueCallback {
   private final AuthorizationStore owner;

   public ApplyM0Function(AuthorizationStore owner) {
      this.owner = owner;
   }

   @Override
   public Object invoke(Object p1) {
      return AuthorizationStore.applyM0(this.owner, (RenderArgument) p1);
   }

}

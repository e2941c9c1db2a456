/*
 * Argument-free Action bound to one AuthorizationStore, returning AuthorizationStore.applyP0 of
 * that store on each invoke.
 */
package renderer;

import callbacks.Action;

class ApplyP0Supplier implements Action {
   private final AuthorizationStore owner;

   public ApplyP0Supplier(AuthorizationStore owner) {
      this.owner = owner;
   }

   @Override
   public Object invoke() {
      return AuthorizationStore.applyP0(this.owner);
   }

}

package listener;

import app.navi.ui.KeyClickHandler;

/**
 * The keys of a permission dialog: enter (go on, e.g. to the settings) and cancel.
 */
public abstract class PermissionDialogListener extends KeyClickHandler {
}

/*
 * Holds one AnnotationType, copied from LaunchHandler.PermissionDialog.FQ_NAME at class
 * initialization, and returns it from getFqName.
 */
package lookup;

import names.AnnotationType;

import support.LaunchHandler;

public abstract class FqNameHolder {
	private static final AnnotationType fqName;

	static {
		AnnotationType fqName2 = LaunchHandler.PermissionDialog.FQ_NAME;
		fqName = fqName2;
	}

	public static final AnnotationType getFqName() {
		return fqName;
	}
}

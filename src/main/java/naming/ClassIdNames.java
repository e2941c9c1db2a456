/*
 * Builds a binary-style class name from a ClassId: nested names are joined by '$' and prefixed
 * with the package unless it is root, e.g. a.b plus Outer.Inner gives a.b.Outer$Inner.
 */
package naming;

import names.ClassId;
import text.StringTextUtil;

public abstract class ClassIdNames {
    public static final String toDisplayName(ClassId classId) {
        return buildDisplayName(classId);
    }

    private static final String buildDisplayName(ClassId classId) {
        String nameSegments = StringTextUtil.replace$default(classId.getRelativeName().asString(), '.', '$', false, 4, (Object) null);
        return classId.getPackageName().isRoot() ? nameSegments : classId.getPackageName() + "." + nameSegments;
    }
}

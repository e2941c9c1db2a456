/*
 * Immutable value pairing an icon resource id with a label resource id. Two instances are equal
 * when both ids match, and hashCode combines the same two ids, so equal values hash alike in maps
 * and sets.
 */
package category;

public final class CategoryRes {
    private final int iconRes;
    private final int labelResId;

    public CategoryRes(int iconRes, int labelResId) {
        this.iconRes = iconRes;
        this.labelResId = labelResId;
    }

    public final int getIconRes() {
        return iconRes;
    }

    public final int getLabelResId() {
        return labelResId;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof CategoryRes)) {
            return false;
        } else {
            CategoryRes that = (CategoryRes)other;
            if (this.iconRes != that.iconRes) {
                return false;
            } else {
                return this.labelResId == that.labelResId;
            }
        }
    }

    @Override
    public int hashCode() {
        // Uses the usual 31-multiplier combination: iconRes 2 and labelResId 5 give 31 * 2 + 5 =
        // 67.
        int result = Integer.hashCode(this.iconRes);
        return 31 * result + Integer.hashCode(this.labelResId);
    }

    @Override
    public String toString() {
        return "AlongCategory(iconRes=" + this.iconRes + ", labelResId=" + this.labelResId + ")";
    }
}

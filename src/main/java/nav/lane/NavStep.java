package nav.lane;

/**
 * Describes one step of a navigation sequence: its index, a primary banner plus secondary banners,
 * a highlighted flag, and optional start and end distances, speed limit, icon id, font size and
 * label id. Every field is final and set once by the constructor or through NavStepBuilder. The
 * builder defaults index to 0, highlighted to false and secondary to an empty array, and leaves
 * the rest null.
 */
public class NavStep {
    /**
     * These Integers are nullable, and null means the value was not set. Unboxing a null throws
     * NullPointerException.
     */
    private final Integer startDistance;
    private final Integer endDistance;
    private final NavBanner primary;
    /**
     * getSecondary returns this stored array itself, so writes into it change what the step
     * reports.
     */
    private final NavBanner[] secondary;

    public boolean isHighlighted() {
        return highlighted;
    }

    private final Integer iconId;
    private final Integer speedLimit;
    private final Integer labelId;

    private final Integer fontSize;

    private final int index;
    private final boolean highlighted;

    /**
     * The constructor order differs from the field order: speedLimit comes before iconId, fontSize
     * and labelId. All four are Integers, so a swap still compiles, and build must keep this
     * order.
     */
    public NavStep(int index,
                   NavBanner primary,
                   NavBanner[] secondary,
                   boolean highlighted,
                   Integer startDistance,
                   Integer endDistance,
                   Integer speedLimit,
                   Integer iconId,
                   Integer fontSize,
                   Integer labelId) {
        this.startDistance = startDistance;
        this.endDistance = endDistance;
        this.index = index;
        this.primary = primary;
        this.secondary = secondary;
        this.highlighted = highlighted;
        this.speedLimit = speedLimit;
        this.iconId = iconId;
        this.labelId = labelId;
        this.fontSize = fontSize;
    }

    public Integer getLabelId() {
        return labelId;
    }

    public static NavStepBuilder builder() {
        return new NavStepBuilder();
    }

    public NavBanner getPrimary() {
        return primary;
    }

    public Integer getIconId() {
        return iconId;
    }

    public Integer getEndDistance() {
        return endDistance;
    }

    public int getIndex() {
        return index;
    }

    public NavBanner[] getSecondary() {
        return secondary;
    }

    public Integer getStartDistance() {
        return startDistance;
    }

    public Integer getSpeedLimit() {
        return speedLimit;
    }

    public Integer getFontSize() {
        return fontSize;
    }


    public static class NavStepBuilder {
        private int index = 0;
        /**
         * Has no default, so a step built without setPrimary has a null primary banner.
         */
        private NavBanner primary;
        /**
         * The empty array default lets readers loop over getSecondary without a null check, unless
         * setSecondary was given null.
         */
        private NavBanner[] secondary = new NavBanner[0];
        private boolean highlighted = false;
        private Integer startDistance;
        private Integer endDistance;
        private Integer speedLimit;
        private Integer iconId;
        private Integer fontSize;
        private Integer labelId;

        /**
         * Each call makes a new step that shares the builder's secondary array and banners.
         */
        public NavStep build() {
            return new NavStep(index, primary, secondary, highlighted, startDistance, endDistance, speedLimit, iconId, fontSize, labelId);
        }

        public NavStepBuilder setIndex(int index) {
            this.index = index;
            return this;
        }

        public NavStepBuilder setPrimary(NavBanner primary) {
            this.primary = primary;
            return this;
        }

        public NavStepBuilder setSecondary(NavBanner[] secondary) {
            this.secondary = secondary;
            return this;
        }

        public NavStepBuilder setHighlighted(boolean highlighted) {
            this.highlighted = highlighted;
            return this;

        }

        public NavStepBuilder setStartDistance(Integer startDistance) {
            this.startDistance = startDistance;
            return this;
        }

        public NavStepBuilder setEndDistance(Integer endDistance) {
            this.endDistance = endDistance;
            return this;
        }

        public NavStepBuilder setSpeedLimit(Integer speedLimit) {
            this.speedLimit = speedLimit;
            return this;
        }

        public NavStepBuilder setFontSize(Integer fontSize) {
            this.fontSize = fontSize;
            return this;
        }

        public NavStepBuilder setIconId(Integer iconId) {
            this.iconId = iconId;
            return this;
        }

        public NavStepBuilder setLabelId(Integer labelId) {
            this.labelId = labelId;
            return this;
        }
    }
}

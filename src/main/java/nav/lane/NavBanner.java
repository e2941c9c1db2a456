package nav.lane;

import android.graphics.Bitmap;

import java.util.List;

import com.google.common.collect.ImmutableList;

/**
 * Holds one navigation banner's texts, numeric values, lane list and images as final fields, set
 * once by the constructor or through NavBannerBuilder. The builder starts with kind and laneCount
 * at 0 and everything else null, and build passes its current values straight through, so unset
 * fields come back null. Nothing is validated or copied: the lanes list and the bitmaps are the
 * same objects the caller supplied.
 */
public class NavBanner {
    private final int kind; //type
    private final String text;
    private final String secondaryText;
    private final String primaryText;
    private final int laneCount;
    /**
     * These are Integer rather than int so that an absent value stays null. Callers must
     * null-check before unboxing, or they get a NullPointerException.
     */
    private final Integer distance;
    private final Integer angle;
    private final Integer timeSeconds;
    private final Integer width;
    /**
     * Raw List. When set through the builder it is an ImmutableList or null, but the public
     * constructor accepts any List.
     */
    private final List lanes;
    /**
     * Bitmaps are held by reference, not copied.
     */
    private final Bitmap image;
    private final Bitmap icon;

    public String getSubtitle() {
        return subtitle;
    }

    private final String subtitle;

    /**
     * Argument order matters. text, secondaryText, primaryText and subtitle are four Strings, and
     * distance, angle, timeSeconds and width are four Integers, so swapped arguments still
     * compile. build depends on passing them in exactly this order.
     */
    public NavBanner(
            int kind,
            String text,
            String secondaryText,
            String primaryText,
            String subtitle,
            int laneCount,
            Integer distance,
            Integer angle,
            Integer timeSeconds,
            Integer width,
            List lanes,
            Bitmap image,
            Bitmap icon) {
        this.kind = kind;
        this.text = text;
        this.secondaryText = secondaryText;
        this.primaryText = primaryText;
        this.subtitle = subtitle;
        this.laneCount = laneCount;
        this.distance = distance;
        this.angle = angle;
        this.timeSeconds = timeSeconds;
        this.width = width;
        this.lanes = lanes;
        this.image = image;
        this.icon = icon;
    }

    /**
     * Returns a fresh builder with default values on each call.
     */
    public static NavBannerBuilder builder() {
        return new NavBannerBuilder();
    }

    public Integer getWidth() {
        return width;
    }

    public Integer getAngle() {
        return angle;
    }

    public Integer getTimeSeconds() {
        return timeSeconds;
    }

    public Integer getDistance() {
        return distance;
    }


    public int getKind() {
        return kind;
    }

    public String getPrimaryText() {
        return primaryText;
    }

    public int getLaneCount() {
        return laneCount;
    }

    public String getSecondaryText() {
        return secondaryText;
    }

    public Bitmap getImage() {
        return image;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public List getLanes() {
        return lanes;
    }

    public String getText() {
        return text;
    }

    public static class NavBannerBuilder {

        private int kind = 0;
        private String text;
        private String secondaryText;
        private String primaryText;
        private String subtitle;
        private int laneCount = 0;
        private Integer distance;
        private Integer angle;
        private Integer timeSeconds;
        private Integer width;
        private List lanes;
        private Bitmap image;
        private Bitmap icon;

        /**
         * Can be called more than once. Each call makes a new banner from the builder's current
         * values, sharing the same list and bitmaps.
         */
        public NavBanner build() {
            return new NavBanner(kind, text, secondaryText, primaryText, subtitle, laneCount, distance, angle, timeSeconds, width, lanes, image, icon);
        }

        public NavBannerBuilder setKind(int kind) {
            this.kind = kind;
            return this;
        }

        public NavBannerBuilder setText(String text) {
            this.text = text;
            return this;
        }

        public NavBannerBuilder setSecondaryText(String secondaryText) {
            this.secondaryText = secondaryText;
            return this;
        }

        public NavBannerBuilder setPrimaryText(String primaryText) {
            this.primaryText = primaryText;
            return this;
        }

        public NavBannerBuilder setSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public NavBannerBuilder setAngle(Integer angle) {
            this.angle = angle;
            return this;
        }

        public NavBannerBuilder setDistance(Integer distance) {
            this.distance = distance;
            return this;
        }

        public NavBannerBuilder setTimeSeconds(Integer timeSeconds) {
            this.timeSeconds = timeSeconds;
            return this;
        }

        public NavBannerBuilder setWidth(Integer width) {
            this.width = width;
            return this;
        }

        public NavBannerBuilder setLaneCount(int laneCount) {
            this.laneCount = laneCount;
            return this;
        }

        /**
         * Only an ImmutableList can be passed here, though the field and getLanes are typed List.
         */
        public NavBannerBuilder setLanes(ImmutableList lanes) {
            this.lanes = lanes;
            return this;
        }

        public NavBannerBuilder setImage(Bitmap image) {
            this.image = image;
            return this;
        }

        public NavBannerBuilder setIcon(Bitmap icon) {
            this.icon = icon;
            return this;
        }
    }
}

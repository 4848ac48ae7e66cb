package media3.text;

/**
 * Immutable shadow description: offsets, blur radius and an int color, compared field by field.
 */
public final class ShadowData {

    public final int getColor() {
        return this.color;
        }

public final float getOffsetX() {
        return this.offsetX;
        }

public final float getOffsetY() {
        return this.offsetY;
        }

public final float getRadius() {
        return this.radius;
        }

public ShadowData(float offsetX, float offsetY, float radius, int color) {
            super();
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            this.radius = radius;
            this.color = color;
        }

@Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
                }
                if (!(other instanceof media3.text.ShadowData)) {
                return false;
                }
                // Float.compare makes NaN equal to NaN and keeps 0.0 and -0.0 apart, matching
                // Float.hashCode below.
                if (java.lang.Float.compare(this.offsetX, ((media3.text.ShadowData) other).offsetX) != 0) {
                return false;
                }
                if (java.lang.Float.compare(this.offsetY, ((media3.text.ShadowData) other).offsetY) != 0) {
                return false;
                }
                if (java.lang.Float.compare(this.radius, ((media3.text.ShadowData) other).radius) != 0) {
                return false;
                }
                return this.color == ((media3.text.ShadowData) other).color;
            }

@Override
        public int hashCode() {
            // Folds the four fields with multiplier 31, in the same order and with the same float
            // semantics as equals.
            return ((((java.lang.Float.hashCode(this.offsetX) * 31 + java.lang.Float.hashCode(this.offsetY)) * 31 + java.lang.Float.hashCode(this.radius)) * 31 + this.color));
            }

@Override
        public java.lang.String toString() {
            return ((((("ShadowData(offsetX=" + this.offsetX + ", offsetY=" + this.offsetY) + ", radius=" + this.radius) + ", color=" + this.color) + ")"));
            }

private final float offsetX;
private final float offsetY;
private final float radius;
private final int color;
}

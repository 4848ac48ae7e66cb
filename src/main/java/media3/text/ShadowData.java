/*
 * Immutable value holding a text shadow's x and y offsets, blur radius and color, with equality,
 * hashing and a readable string over all four fields.
 */
package media3.text;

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
        // instanceof also rejects null, and the class is final, so no subclass can make equals
        // asymmetric.
        if (!(other instanceof ShadowData)) {
            return false;
        }
        ShadowData that = (ShadowData) other;
        // Float.compare treats NaN as equal to NaN and tells 0.0f from -0.0f, unlike ==, which
        // keeps equals consistent with Float.hashCode.
        if (Float.compare(this.offsetX, that.offsetX) != 0) {
            return false;
        }
        if (Float.compare(this.offsetY, that.offsetY) != 0) {
            return false;
        }
        if (Float.compare(this.radius, that.radius) != 0) {
            return false;
        }
        return this.color == that.color;
    }

    @Override
    public int hashCode() {
        // Folds the four fields in the same order equals compares them, multiplying by 31 at each
        // step.
        return ((Float.hashCode(this.offsetX) * 31 + Float.hashCode(this.offsetY)) * 31
                + Float.hashCode(this.radius)) * 31 + this.color;
    }

    @Override
    public String toString() {
        return "ShadowData(offsetX=" + this.offsetX + ", offsetY=" + this.offsetY + ", radius="
                + this.radius + ", color=" + this.color + ")";
    }

    private final float offsetX;
    private final float offsetY;
    private final float radius;
    private final int color;
}

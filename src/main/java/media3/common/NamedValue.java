package media3.common;

import util.Assertions;
import util.Util;

import android.os.Bundle;

/**
 * A value with an optional media ID.
 */
public class NamedValue {
    /**
     * Media ID, or null if not set.
     */
    public final String mediaId;
    /**
     * The value.
     */
    public final String value;

    /**
     * Constructs an instance.
     *
     * @param mediaId The optional media ID.
     * @param value   The value.
     */
    public NamedValue(String mediaId, String value) {
        this.mediaId = Util.normalize(mediaId);
        this.value = value;
    }

    private static final String KEY_MEDIA_ID = Util.toFieldKey(0);
    private static final String KEY_VALUE = Util.toFieldKey(1);

    /**
     * @param bundle A {@link Bundle} representing a {@link NamedValue}.
     * @return The corresponding instance.
     */
    public static NamedValue fromBundle(Bundle bundle) {
        // The value key must be present; the media ID key may be absent.
        return new NamedValue(
                bundle.getString(KEY_MEDIA_ID),
                Assertions.checkNotNull(bundle.getString(KEY_VALUE)));
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        // A null media ID is left out, so Bundle.getString in fromBundle reads it back as null.
        if (mediaId != null) {
            bundle.putString(KEY_MEDIA_ID, mediaId);
        }
        bundle.putString(KEY_VALUE, value);
        return bundle;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (other == null || getClass() != other.getClass()) {
            return false;
        } else {
            NamedValue otherValue = (NamedValue) other;
            return Util.areEqual(mediaId, otherValue.mediaId)
                    && Util.areEqual(value, otherValue.value);
        }
    }

    @Override
    public int hashCode() {
        // Relies on value being non-null; a null mediaId adds 0.
        int result = value.hashCode();
        result = 31 * result + (mediaId != null ? mediaId.hashCode() : 0);
        return result;
    }
}

/*
 * Checks the library classes beside the app through their public behaviour alone: NamedValue's
 * Bundle round trip and equality, ShadowData's bit-wise float comparison and text form,
 * ModuleRegistry's list of names, and AppLogger's silence while disabled. Each test builds its own
 * values, apart from ModuleRegistry, whose names build up across register calls.
 */
package media3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import app.log.AppLogger;
import media3.common.ModuleRegistry;
import media3.common.NamedValue;
import media3.text.ShadowData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The library parts beside the app: media3.common, media3.text and app.log. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

  @Test
  public void namedValueGoesThroughABundle() {
    NamedValue withId = new NamedValue("id1", "v");
    Bundle bundle = withId.toBundle();
    // The media ID goes under key "0" and the value under key "1".
    assertEquals("id1", bundle.getString("0"));
    assertEquals("v", bundle.getString("1"));
    assertEquals(withId, NamedValue.fromBundle(bundle));

    // An empty media ID counts as none and is left out of the bundle.
    NamedValue withoutId = new NamedValue("", "v");
    assertNull(withoutId.mediaId);
    assertFalse(withoutId.toBundle().containsKey("0"));
    assertEquals(withoutId, NamedValue.fromBundle(withoutId.toBundle()));

    // An empty Bundle has no value, and fromBundle rejects it with NullPointerException.
    assertThrows(NullPointerException.class, () -> NamedValue.fromBundle(new Bundle()));
  }

  @Test
  public void namedValueEqualityAndHash() {
    // A null and an empty media ID both count as no ID, so the two values are equal and hash
    // alike.
    assertEquals(new NamedValue(null, "v"), new NamedValue("", "v"));
    assertEquals(new NamedValue(null, "v").hashCode(), new NamedValue("", "v").hashCode());
    assertEquals(new NamedValue("a", "v").hashCode(), new NamedValue("a", "v").hashCode());
    assertNotEquals(new NamedValue("a", "v"), new NamedValue("b", "v"));
    assertNotEquals(new NamedValue("a", "v"), new NamedValue(null, "v"));
    assertNotEquals(new NamedValue("a", "v"), new NamedValue("a", "w"));
  }

  @Test
  public void shadowDataComparesFloatsByTheirBits() {
    ShadowData nan = new ShadowData(Float.NaN, 1f, 2f, 3);
    // Float fields compare by their bits: NaN equals NaN, while 0f and -0f differ.
    assertEquals(nan, new ShadowData(Float.NaN, 1f, 2f, 3));
    assertEquals(nan.hashCode(), new ShadowData(Float.NaN, 1f, 2f, 3).hashCode());
    assertNotEquals(new ShadowData(0f, 1f, 2f, 3), new ShadowData(-0f, 1f, 2f, 3));
    assertNotEquals(new ShadowData(0f, 1f, 2f, 3), new ShadowData(0f, 1f, 2f, 4));
    assertEquals("ShadowData(offsetX=1.5, offsetY=-2.0, radius=3.0, color=255)",
        new ShadowData(1.5f, -2f, 3f, 255).toString());
  }

  @Test
  public void moduleRegistryListsEachNameOnce() {
    ModuleRegistry.register("media3.test.one");
    ModuleRegistry.register("media3.test.two");
    // Registering "media3.test.one" again adds nothing: names are listed once each, in the order
    // of their first registration, after the media3.common entries.
    ModuleRegistry.register("media3.test.one");
    assertTrue(ModuleRegistry.getModuleNames().startsWith("media3.common"));
    assertTrue(ModuleRegistry.getModuleNames().endsWith(", media3.test.one, media3.test.two"));
  }

  @Test
  public void loggerLogsNothingWhileNotEnabled() {
    assertFalse(AppLogger.isEnabled());
    AppLogger.debug("LibraryTest", "d");
    AppLogger.warn("LibraryTest", "w");
    AppLogger.error("LibraryTest", "e");
    AppLogger.errorWithCause("LibraryTest", "c", new RuntimeException());
    // ShadowLog records every android.util.Log call by tag, so an empty list proves that no call
    // was made.
    assertTrue(ShadowLog.getLogsForTag("LibraryTest").isEmpty());
  }
}

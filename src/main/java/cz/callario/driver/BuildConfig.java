/**
 * Stands in for the file the Android build generates; only the field the app reads.
 */
package cz.callario.driver;

public final class BuildConfig {
  public static final String VERSION_NAME = "5.0.39";
}

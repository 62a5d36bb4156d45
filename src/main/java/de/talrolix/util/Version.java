/*
 * Holds a four-part version number that parses from a dotted string, orders by major, minor, patch
 * and build in that sequence, and counts two versions equal when compareTo returns 0.
 */
package de.talrolix.util;

import java.text.ParseException;

public final class Version {

  private int major, minor, patch;
  private int build = 0;

  public Version() {
  }

  public final int compareTo(Version a) {
    if (major < a.major)
      return -1;
    else if (major > a.major)
      return 1;

    if (minor < a.minor)
      return -1;
    else if (minor > a.minor)
      return 1;

    if (patch < a.patch)
      return -1;
    else if (patch > a.patch)
      return 1;
    
    if (build < a.build)
      return -1;
    else if (build > a.build)
      return 1;

    return 0;
  }

  public final boolean equals(Object o) {
    if ((o == null) || !(o instanceof Version))
      return false;

    if (compareTo((Version) o) == 0)
      return true;
    else
      return false;
  }

  /**
   * Needs at least two numeric parts; missing patch and build stay 0, the build is read only when
   * there are exactly four parts, and a non-numeric part throws NumberFormatException from
   * Integer.parseInt.
   */
  public static Version parse(String s) throws ParseException {
    Version v = new Version();
    String[] parts = s.split("\\.");

    if (parts.length < 2)
      throw new ParseException("Invalid version string", 0);

    v.major = Integer.parseInt(parts[0]);
    v.minor = Integer.parseInt(parts[1]);

    if (parts.length >= 3)
      v.patch = Integer.parseInt(parts[2]);

    if (parts.length == 4)
      v.build = Integer.parseInt(parts[3]);

    return v;
  }

  public final String toString() {
    StringBuilder sb = new StringBuilder(10);
    sb.append(major);
    sb.append('.');
    sb.append(minor);
    sb.append('.');
    sb.append(patch);
    sb.append('.');
    sb.append(build);

    return sb.toString();
  }
}

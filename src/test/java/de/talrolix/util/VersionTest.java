/*
 * Checks how Version orders parsed version strings.
 */
package de.talrolix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.ParseException;

import org.junit.Test;

/** The rule the update check compares the served version with the program's by. */
public class VersionTest {

  @Test
  public void comparesPartByPartAndFillsMissingPartsWithZero() throws ParseException {
    // Parts compare as numbers, not as text: 2 against 10 decides, so 1.2.3 is lower.
    assertTrue(Version.parse("1.2.3").compareTo(Version.parse("1.10")) < 0);
    assertTrue(Version.parse("2.0.0.1").compareTo(Version.parse("2.0")) > 0);
    assertEquals(Version.parse("2.0"), Version.parse("2.0.0.0"));
  }

  @Test(expected = ParseException.class)
  public void refusesASinglePart() throws ParseException {
    Version.parse("7");
  }
}

/*
 * Exposes a single measure method that returns a double value.
 */
package app.ui;

public interface Measurable {

	double measure();

}

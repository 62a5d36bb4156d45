/*
 * Lets a caller register a ColumnCallback through a single method.
 */
package app.ui;

public interface CallbackSource {

	void register(ColumnCallback callback);
}

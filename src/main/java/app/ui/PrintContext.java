/*
 * Empty context object passed from the print dialog through PagePrinter to each PrintableTexture.
 */
package app.ui;

final class PrintContext
{
}

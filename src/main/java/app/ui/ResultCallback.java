/*
 * Receives a result from an issuer; ProjectSaveCallback both implements this interface and
 * forwards results to one.
 */
package app.ui;

import de.talrolix.xml.result.ResultBase;

public interface ResultCallback {
  void onResult(Object issuer, ResultBase answer);
}

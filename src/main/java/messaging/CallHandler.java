/*
 * Handles a decoded method call (a kind-1 KeyStoreHandler: method name and arguments) and answers
 * through the result.
 */
package messaging;

import app.keystore.KeyStoreHandler;

import channels.MethodResult;

public interface CallHandler {

    void onMethodCall(KeyStoreHandler call, MethodResult result);
}

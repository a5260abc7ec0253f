/*
 * Success and error notification with no payload; EmptyCallback ignores both.
 */
package com.calrito.lib.kit.network.callback;

public interface Callback {


  void onSuccess();

  void onError();

 class EmptyCallback implements Callback {
    @Override
    public void onSuccess() {
    }

    @Override
    public void onError() {
    }
  }
}

/*
 * Listener contracts that report the outcome of an asynchronous init or payment as success or
 * failure, each carrying an IParameter.
 */
package com.orange.player.listener;

public class Callback {

    public interface OnPayFinishListener {
        void onSuccess(IParameter iParameter);

        void onFailed(IParameter iParameter);
    }

    public interface onInitFinishListener {
        void onSuccess(IParameter iParameter);

        void onFailed(IParameter iParameter);
    }
}

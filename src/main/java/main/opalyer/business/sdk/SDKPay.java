/*
 * Holds an int amount and a pay-finish listener; it declares no methods.
 */
package main.opalyer.business.sdk;

import com.orange.player.listener.Callback;

public class SDKPay {
    private int  amout;
    private Callback.OnPayFinishListener payFinishListener;
}

/*
 * Creates a payment order on a background thread and reports it to a pay-finish listener. startPay
 * and startPayAlplay store the listener, then onGenerate or onGenerateaply load config when no
 * generate path is set, ask SplashModel for an order, keep it in order and call onBySDK. onBySDK
 * hands the order id to onSuccess with code 20001, or calls senFail, which reports -10001 through
 * onFailed. The listener must be stored before the thread runs, because every outcome calls it,
 * and callbacks arrive on the worker thread, not the UI thread.
 */
package main.opalyer.business.payorder;

import android.text.TextUtils;

import com.orange.player.MyApplication;
import com.orange.player.listener.Callback;
import com.orange.player.listener.IParameter;

import main.opalyer.Root.OrgLog.OLog;
import main.opalyer.Splash.SplashModel;
import main.opalyer.rbrs.utils.OrgConfigPath;

public class PayOrder {
	private final int generateFail 		= 401;
	private final int generateSuess 	= 101;
	private 	  String 	order;
	/**
	 * These credentials are copied from MyApplication when the object is built, so later changes
	 * to those statics are not seen by this instance.
	 */
	private       String uid       =  MyApplication.ssoid;
	SplashModel splashModel 				;
	private       String  token             		= MyApplication.tokenBuyPay;
	private       String  code   		  	  	= MyApplication.codeBuyPay;
	private       String  ts					  	= MyApplication.tsByPay;
	private 	  String other 					 ;
	private Callback.OnPayFinishListener onPayFinishListener ;
	private String  price;

	private String goods_name;


	public void startPay(String subject, Callback.OnPayFinishListener onPayFinishListener){
		this.onPayFinishListener = onPayFinishListener;
		onGenerate(subject);
	}

	public void startPayAlplay(String subject, Callback.OnPayFinishListener onPayFinishListener){
		this.onPayFinishListener = onPayFinishListener;
		onGenerateaply(subject);
	}

    public PayOrder(){
		splashModel = new SplashModel();
	}

 	public void onGenerate(final String subject){
		// Cleared first so getOrder returns null while a request is pending and after any failed
		// attempt.
		order = null;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Config is fetched only when no generate path exists yet; an empty reply ends the
				// attempt with a failure callback.
				if(TextUtils.isEmpty(OrgConfigPath.pathGenerate)) {
					String s=splashModel.getCfgInfo();
					if(TextUtils.isEmpty(s)){
						OLog.d("--------onGenerate-----","getCfgInfo  ");
						senFail(generateFail);
						return;
					}
				}
				// Reset so a reply without a fourth entry does not keep the value from an earlier
				// order.
				other = null;
				String result = splashModel.creatPayMessage(code, token, "170054", ts, subject, PayByOrange.payChannelType);
				if(result == null){
					OLog.d("--------onGenerate-----","getGenerateOrder == null ");
					senFail(generateFail);
					return;
				}else{
					order = result;
					onBySDK();
				}
			}
		}).start();
	}

	public void onGenerateaply(final String subject){
		order = null;
		new Thread(new Runnable() {
			@Override
			public void run() {
				if(TextUtils.isEmpty(OrgConfigPath.pathGenerate)) {
					String s=splashModel.getCfgInfo();
					if(TextUtils.isEmpty(s)){
						OLog.d("--------onGenerate-----","getCfgInfo  ");
						senFail(generateFail);
						return;
					}
				}
				other = null;
				// Unlike onGenerate this returns an array: 3 entries give order, price and
				// goods_name, 4 add other; any other length leaves order null, so onBySDK reports
				// failure.
				String[] result = splashModel.getGenerateOrder(code, token, "170054", ts, subject, "12");
				if(result == null){
					OLog.d("--------onGenerate-----","getGenerateOrder == null ");
					senFail(generateFail);
					return;
				}else{
					OLog.d("--------onGenerate-----","result  "+result.length);
					if(result.length == 3) {
						order = result[0];
						price = result[1];
						goods_name = result[2];
					}else if(result.length == 4){
						order   = result[0];
						price   = result[1];
						goods_name = result[2];
						other = result[3];
					}
					onBySDK();
				}
			}
		}).start();
	}


	public String getOrder() {
		return order;
	}

	/**
	 * Every failure reaches the listener as code -10001 with the same message, whatever status is
	 * passed.
	 */
	public void senFail(final int status){
		IParameter iParameter = new IParameter(-10001,"订单创建失败");
		onPayFinishListener.onFailed(iParameter);
	}

	public void onBySDK(){
		// An empty order string counts as failure as well as null.
		if(TextUtils.isEmpty(order)){
			senFail(generateFail);
		}else{
			OLog.i("------onApliayBySDK--", "onApliayBySDK");
			IParameter iParameter = new  IParameter(20001,order);
			onPayFinishListener.onSuccess(iParameter);
		}
	}
}

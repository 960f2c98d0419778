/*
 * A message id plus any payload object, posted on EventBus by the WeChat pay result screen; the
 * constants supply the ids used.
 */
package main.opalyer.business;

public class MessageCenter {

	public String messageId;

	public Object obj;

	public MessageCenter(String messageId, Object obj)
	{
		this.messageId = messageId;
		this.obj = obj;
	}

	public static final String qihooUserInfoMSG = "QihooUserInfoMSG";

	public static final String PAYFAIL = "SUCCESS";

	public static final String createOrder = "createOrder";

	public static final String orderId = "ORDERID";

}

// Stand-in for the WeChat Pay / Alipay apps that take a payment: the payer never completes it, so every payment answers cancelled.
package pay;

public class PayClient {
	/** 支付结果：成功 / 用户取消 */
	public static final String PAID = "9000", CANCELLED = "6001";
	/** 只由测试代码设为 true */
	public static boolean paid = false;

	/** channel: "wx" 或 "zfb"；返回支付结果 */
	public static String pay(String channel, String tradeNo, String fee) {
		System.out.println("[pay] " + channel + " " + tradeNo + " " + fee + " -> " + (paid ? PAID : CANCELLED));
		return paid ? PAID : CANCELLED;
	}
}

package com.oblania.daoxila;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.Button;

import com.oblania.daoxila.activity.PaymentActivity;
import com.oblania.daoxila.support.AppTest;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import pay.PayClient;

/** 商品、购物车、下单、支付、订单、收藏各界面经后台替身的作业 */
public class OrderScreensTest extends AppTest {

	@After
	public void unpaid() {
		PayClient.paid = false;
	}

	private String status(String orderId) {
		synchronized (server.store) {
			return String.valueOf(server.store.find("order", "order_id", orderId).get("order_status"));
		}
	}

	private PaymentActivity payment(String orderId) {
		Intent it = new Intent(ctx, PaymentActivity.class).putExtra("priNum", "146").putExtra("order_id", orderId)
				.putExtra("order_type", "1").putExtra("pay_method", "2").putExtra("type", "1");
		return Robolectric.buildActivity(PaymentActivity.class, it).setup().get();
	}

	@Test
	public void paymentAnswersUnpaidAndTheOrderStaysUnpaid() throws Exception {
		loginAs("13800000001");
		PaymentActivity a = payment("601");
		a.findViewById(R.id.payment_activity_zfb).performClick();
		((Button) a.findViewById(R.id.payment_activity_btn)).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(a.getString(R.string.pay_fail), ShadowToast.getTextOfLatestToast());
		assertEquals("2", status("601"));
	}

	@Test
	public void paymentSetPaidByTheTestMarksTheOrderPaid() throws Exception {
		loginAs("13800000001");
		PayClient.paid = true;
		PaymentActivity a = payment("601");
		((Button) a.findViewById(R.id.payment_activity_btn)).performClick();
		waitFor(() -> a.isFinishing());
		assertEquals(a.getString(R.string.pay_success), ShadowToast.getTextOfLatestToast());
		assertEquals("3", status("601"));
	}
}

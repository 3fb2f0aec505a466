package com.oblania.daoxila;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.oblania.daoxila.activity.BuyProductActivity;
import com.oblania.daoxila.activity.MyPurchaseOrderActivity;
import com.oblania.daoxila.activity.PaymentActivity;
import com.oblania.daoxila.activity.ProductDetailsActivity;
import com.oblania.daoxila.activity.ShopCartActivity;
import com.oblania.daoxila.activity.SureOrderActivity;
import com.oblania.daoxila.adapter.MyPurchaseOrRentalOrderAdapter;
import com.oblania.daoxila.bean.OrderStatBean;
import com.oblania.daoxila.utils.TimeRender;
import com.oblania.daoxila.support.AppTest;

import java.util.ArrayList;
import java.util.List;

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

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** 列表的数据适配器(去掉 XListView 的头尾) */
	private static Adapter adapter(Activity a, int id) {
		Adapter ad = ((ListView) a.findViewById(id)).getAdapter();
		return ad instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) ad).getWrappedAdapter() : ad;
	}

	/** 等待并取出该界面启动的下一个界面 */
	private static Intent next(Activity a) throws Exception {
		Intent[] it = new Intent[1];
		waitFor(() -> (it[0] = shadowOf(a).getNextStartedActivity()) != null);
		return it[0];
	}

	private static <T extends Activity> T open(Class<T> c, Intent it) {
		return Robolectric.buildActivity(c, it).setup().get();
	}

	@Test
	public void itemAddedToTheCartIsOrderedAndListedUnpaid() throws Exception {
		loginAs("13800000001");
		ProductDetailsActivity details = open(ProductDetailsActivity.class,
				new Intent(ctx, ProductDetailsActivity.class).putExtra("produce_id", "201").putExtra("order_type", "1"));
		waitFor(() -> text(details, R.id.product_details_activity_name).equals("喜糖礼盒"));
		details.findViewById(R.id.product_details_activity_gwc1).performClick();
		BuyProductActivity buy = open(BuyProductActivity.class, next(details));
		waitFor(() -> text(buy, R.id.buy_product_activity_kc).equals("库存100"));
		buy.findViewById(R.id.buy_product_activity_addBtn).performClick();
		buy.findViewById(R.id.payment_activity_pay_btn).performClick();
		waitFor(buy::isFinishing);
		assertEquals("已加入购物车", ShadowToast.getTextOfLatestToast());

		ShopCartActivity cart = open(ShopCartActivity.class, new Intent(ctx, ShopCartActivity.class).putExtra("order_type", "1"));
		waitFor(() -> adapter(cart, R.id.shop_cart_activity_listView).getCount() == 2);
		cart.findViewById(R.id.shop_cart_activity_all_check).performClick();
		cart.findViewById(R.id.shop_cart_activity_pay_btn).performClick();
		SureOrderActivity sure = open(SureOrderActivity.class, next(cart));
		waitFor(() -> text(sure, R.id.addr_manger_list_item_name).equals("张三")
				&& adapter(sure, R.id.confirmation_order_activity_listView).getCount() == 2);
		((TextView) sure.findViewById(R.id.confirmation_order_activity_date_text)).setText(TimeRender.getFullDateStr3());
		sure.findViewById(R.id.confirmation_order_activity_pay_btn).performClick();
		PaymentActivity pay = open(PaymentActivity.class, next(sure));
		String orderIds = pay.getIntent().getStringExtra("order_id");
		synchronized (server.store) {
			assertTrue(server.store.where("cart", "user_id", "1").isEmpty());
		}

		pay.findViewById(R.id.payment_activity_btn).performClick();
		Intent toList = next(pay);
		assertEquals(pay.getString(R.string.pay_fail), ShadowToast.getTextOfLatestToast());
		assertEquals("pay", toList.getStringExtra("type"));
		MyPurchaseOrderActivity list = open(MyPurchaseOrderActivity.class, toList);
		MyPurchaseOrRentalOrderAdapter rows = (MyPurchaseOrRentalOrderAdapter) adapter(list, R.id.ptr_my_purchase_order);
		waitFor(() -> rows.getCount() > 0);
		List<String> listed = new ArrayList<String>();
		for (OrderStatBean bean : rows.getAll()) {
			listed.add(bean.order_id + ":" + bean.order_status);
		}
		for (String id : orderIds.split(",")) {
			assertTrue(listed.contains(id + ":2"));
			assertEquals("2", status(id));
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

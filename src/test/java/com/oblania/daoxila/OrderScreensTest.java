/*
 * Runs the app's product, cart, order-confirmation, payment, order list and detail, coupon, search
 * and collection screens under Robolectric against the backend server the test base class
 * provides, whose store the tests also seed and read directly. Each test logs in, opens a screen
 * from an intent, clicks its views, waits with waitFor for asynchronous loads and toasts, follows
 * the intents a screen starts through next or forResult, and then checks toasts, rendered text and
 * store records. Every direct store access here holds the monitor of server.store. PayClient.paid
 * is static state shared by all tests: it decides whether a payment succeeds and is reset after
 * each test.
 */
package com.oblania.daoxila;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.oblania.daoxila.activity.BaseActivity;
import com.oblania.daoxila.activity.BuyProductActivity;
import com.oblania.daoxila.activity.CollectionGoodsActivity;
import com.oblania.daoxila.activity.CollectionShopActivity;
import com.oblania.daoxila.activity.ComplaintsAfterActivity;
import com.oblania.daoxila.activity.CouponsListActivity;
import com.oblania.daoxila.activity.LeaseOrderDetailsActivity;
import com.oblania.daoxila.activity.MyPurchaseOrderActivity;
import com.oblania.daoxila.activity.MyRentalOrderActivty;
import com.oblania.daoxila.activity.OrderCommentActivity;
import com.oblania.daoxila.activity.PaymentActivity;
import com.oblania.daoxila.activity.ProductCommentActivity;
import com.oblania.daoxila.activity.ProductDetailsActivity;
import com.oblania.daoxila.activity.ProductParamActivity;
import com.oblania.daoxila.activity.ProductOrderDetailsActivity;
import com.oblania.daoxila.activity.ReturnGoodsActivity;
import com.oblania.daoxila.activity.SearchActivity;
import com.oblania.daoxila.activity.ShopCartActivity;
import com.oblania.daoxila.activity.SureOrderActivity;
import com.oblania.daoxila.adapter.MyPurchaseOrRentalOrderAdapter;
import com.oblania.daoxila.bean.CollectionGoodsBean;
import com.oblania.daoxila.bean.OrderStatBean;
import com.oblania.daoxila.fragment.CollectionServiceFragment;
import com.oblania.daoxila.utils.TimeRender;
import com.oblania.daoxila.support.AppTest;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import backend.BackendServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import pay.PayClient;

/** 商品、购物车、下单、支付、订单、收藏各界面经后台替身的作业 */
public class OrderScreensTest extends AppTest {

	/**
	 * Resets the static payment outcome after every test so that a test that sets it true does not
	 * make a later test's payment succeed. itemAddedToTheCartIsOrderedAndListedUnpaid, for
	 * example, relies on the payment failing.
	 */
	@After
	public void unpaid() {
		PayClient.paid = false;
	}

	/**
	 * Reads the stored order_status and converts it with String.valueOf, so callers can compare
	 * against strings such as "2" whatever type the store holds. When the order is missing, find
	 * returns null (the delete tests assert this), so this call then throws NullPointerException
	 * instead of returning a value.
	 */
	private String status(String orderId) {
		synchronized (server.store) {
			return String.valueOf(server.store.find("order", "order_id", orderId).get("order_status"));
		}
	}

	/** 列表的数据适配器(去掉 XListView 的头尾) */
	private static Adapter adapter(Activity a, int id) {
		// XListView-style lists wrap their adapter in a HeaderViewListAdapter. Unwrapping it lets
		// getCount and getItem refer to data rows only, without the header and footer rows.
		Adapter ad = ((ListView) a.findViewById(id)).getAdapter();
		return ad instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) ad).getWrappedAdapter() : ad;
	}

	/** 等待并取出该界面启动的下一个界面 */
	private static Intent next(Activity a) throws Exception {
		// The one-element array lets the lambda hand back the intent it found.
		// getNextStartedActivity removes each intent it returns, so every call of next consumes
		// one started screen, and two calls return two different intents.
		Intent[] it = new Intent[1];
		waitFor(() -> (it[0] = shadowOf(a).getNextStartedActivity()) != null);
		return it[0];
	}

	@Test
	public void itemAddedToTheCartIsOrderedAndListedUnpaid() throws Exception {
		loginAs("13800000001");
		ProductDetailsActivity details = open(ProductDetailsActivity.class,
				new Intent(ctx, ProductDetailsActivity.class).putExtra("produce_id", "201").putExtra("order_type", "1"));
		waitFor(() -> text(details, R.id.product_details_activity_name).equals("喜糖礼盒"));
		// This button opens the buy screen in add-to-cart mode, so its pay button puts the item in
		// the cart instead of starting an order.
		details.findViewById(R.id.product_details_activity_gwc1).performClick();
		BuyProductActivity buy = open(BuyProductActivity.class, next(details));
		waitFor(() -> text(buy, R.id.buy_product_activity_kc).equals("库存100"));
		// Raises the quantity by one before the item goes into the cart.
		buy.findViewById(R.id.buy_product_activity_addBtn).performClick();
		buy.findViewById(R.id.payment_activity_pay_btn).performClick();
		waitFor(buy::isFinishing);
		assertEquals("已加入购物车", toast());

		ShopCartActivity cart = open(ShopCartActivity.class, new Intent(ctx, ShopCartActivity.class).putExtra("order_type", "1"));
		// User 1's cart starts with one row (cartItemsAreDeleted sees exactly one), so two rows
		// means the row just added has arrived.
		waitFor(() -> adapter(cart, R.id.shop_cart_activity_listView).getCount() == 2);
		// Selects every row. Without this the pay button would have no goods to order.
		cart.findViewById(R.id.shop_cart_activity_all_check).performClick();
		cart.findViewById(R.id.shop_cart_activity_pay_btn).performClick();
		SureOrderActivity sure = open(SureOrderActivity.class, next(cart));
		// Both the default address and both order rows load asynchronously. The total is only read
		// once both have arrived.
		waitFor(() -> text(sure, R.id.addr_manger_list_item_name).equals("张三")
				&& adapter(sure, R.id.confirmation_order_activity_listView).getCount() == 2);
		((TextView) sure.findViewById(R.id.confirmation_order_activity_date_text)).setText(TimeRender.getFullDateStr3());
		// 两行同店商品，每行各计 10 元运费：68×2 + 88×2 + 10×2
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		// The 300 ms idle of the main looper above lets the screen's delayed total calculation run
		// before this text is read.
		assertEquals("￥332.00", text(sure, R.id.confirmation_order_activity_pay_num));
		sure.findViewById(R.id.confirmation_order_activity_pay_btn).performClick();
		PaymentActivity pay = open(PaymentActivity.class, next(sure));
		// The order_id extra can hold several ids separated by commas, one per created order. It
		// is split that way further down.
		String orderIds = pay.getIntent().getStringExtra("order_id");
		assertEquals("332", field(orderIds, "allprice"));
		synchronized (server.store) {
			// Placing the order must have emptied user 1's cart in the store.
			assertTrue(server.store.where("cart", "user_id", "1").isEmpty());
		}

		// PayClient.paid is still false here, so this payment fails. The screen then shows
		// pay_fail and starts the order list with type "pay".
		pay.findViewById(R.id.payment_activity_btn).performClick();
		Intent toList = next(pay);
		assertEquals(pay.getString(R.string.pay_fail), toast());
		assertEquals("pay", toList.getStringExtra("type"));
		MyPurchaseOrderActivity list = open(MyPurchaseOrderActivity.class, toList);
		MyPurchaseOrRentalOrderAdapter rows = (MyPurchaseOrRentalOrderAdapter) adapter(list, R.id.ptr_my_purchase_order);
		waitFor(() -> rows.getCount() > 0);
		List<String> listed = new ArrayList<String>();
		for (OrderStatBean bean : rows.getAll()) {
			listed.add(bean.order_id + ":" + bean.order_status);
		}
		for (String id : orderIds.split(",")) {
			// Each order created above must appear in the list with status 2 and must have that
			// status in the store as well.
			assertTrue(listed.contains(id + ":2"));
			assertEquals("2", status(id));
		}
	}

	/** 订单列表(由“我的”进入的样子)里第 row 行 */
	private static View row(BaseActivity list, int listId, int row) throws Exception {
		// Waits until the list holds more than row items. It then builds that row with a null
		// convertView, so a fresh view with its listeners bound is returned. Clicks on views
		// inside it act like taps on the real row.
		waitFor(() -> adapter(list, listId).getCount() > row);
		return adapter(list, listId).getView(row, null, (ListView) list.findViewById(listId));
	}

	/** 从订单列表点进该订单的详情，等详情读回 */
	private <T extends BaseActivity> T detail(String orderType, String status, Class<T> c, String orderId) throws Exception {
		// Order type "1" selects the purchase list. Any other value selects the rental list and
		// its list id.
		Class<? extends BaseActivity> lc = orderType.equals("1") ? MyPurchaseOrderActivity.class : MyRentalOrderActivty.class;
		BaseActivity list = open(lc, new Intent(ctx, lc).putExtra("order_type", orderType).putExtra("order_status", status));
		int listId = orderType.equals("1") ? R.id.ptr_my_purchase_order : R.id.ptr_my_rental_order;
		waitFor(() -> adapter(list, listId).getCount() > 0);
		// Scans the loaded rows for orderId. If the id is not among them, get(i) runs past the end
		// and throws IndexOutOfBoundsException.
		int i = 0;
		while (!((OrderStatBean) ((MyPurchaseOrRentalOrderAdapter) adapter(list, listId)).getAll().get(i)).order_id.equals(orderId)) {
			i++;
		}
		row(list, listId, i).findViewById(R.id.my_purchase_or_rental_order_item_linear).performClick();
		T d = open(c, next(list));
		// The detail screen's order-number view id is built from the class. For example,
		// ProductOrderDetailsActivity gives "product_order_details_activity_order_num". A
		// non-empty order number marks the detail as loaded.
		String prefix = c == ProductOrderDetailsActivity.class ? "product" : "lease";
		int num = d.getResources().getIdentifier(prefix + "_order_details_activity_order_num", "id", d.getPackageName());
		waitFor(() -> !text(d, num).isEmpty());
		return d;
	}

	/**
	 * Returns the stored value as it is, without conversion. The "return" field, for example,
	 * holds a Map. A missing order throws as in status.
	 */
	private Object field(String orderId, String key) {
		synchronized (server.store) {
			return server.store.find("order", "order_id", orderId).get(key);
		}
	}

	/** 该界面为结果启动的、请求码为 code 的界面 */
	private static ShadowActivity.IntentForResult forResult(Activity a, int code) {
		// Drains the for-result intents until one carries the requested code and discards the
		// others. Unlike next it never waits: once the queue is empty,
		// getNextStartedActivityForResult returns null and the loop throws NullPointerException.
		ShadowActivity.IntentForResult it;
		while ((it = shadowOf(a).getNextStartedActivityForResult()).requestCode != code) {
		}
		return it;
	}

	/** 加图：加号 → 相册 → 选回一张图片 */
	private static void addPhoto(BaseActivity a) throws Exception {
		// Writes a real 40×30 RGB PNG to a temp file, so the screen receives a decodable image
		// from the album pick.
		File png = File.createTempFile("photo", ".png");
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
		// External storage is reported as mounted before the add-photo tap opens its dialog.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		a.addimgView.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.album).performClick();
		// Request code 104 identifies the album pick started by the dialog's album button.
		Intent pick = forResult(a, 104).intent;
		// Hands the screen the temp file's URI as the album result, just as a gallery returning
		// one picture would.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
	}

	@Test
	public void purchaseDetailConfirmsReceipt() throws Exception {
		loginAs("13800000001");
		ProductOrderDetailsActivity d = detail("1", "4", ProductOrderDetailsActivity.class, "602");
		d.findViewById(R.id.product_order_details_activity_sure_product).performClick();
		waitFor(() -> "7".equals(status("602")));
		waitFor(() -> d.getString(R.string.cz_success).equals(toast()));
	}

	@Test
	public void purchaseDetailAsksToExtendReceipt() throws Exception {
		loginAs("13800000001");
		ProductOrderDetailsActivity d = detail("1", "4", ProductOrderDetailsActivity.class, "602");
		// Opens the extend-receipt popup. Both fields are filled because
		// orderFormsRefuseMissingReasonsPhotosLevelsAndItems shows that the time and the reason
		// are each required.
		d.findViewById(R.id.product_order_details_activity_yc_product).performClick();
		View pop = d.popupWindow.getContentView();
		type(pop, R.id.yc_view_time_edit, "3");
		type(pop, R.id.yc_view_yy_edit, "出差在外");
		pop.findViewById(R.id.yc_view_sure).performClick();
		// A successful request marks the order with extend_status_custom "1".
		waitFor(() -> "1".equals(field("602", "extend_status_custom")));
		waitFor(() -> d.getString(R.string.cz_success).equals(toast()));
	}

	@Test
	public void receivedOrderIsCommented() throws Exception {
		loginAs("13800000001");
		// On a status-7 order the same confirm button opens the comment screen instead of
		// confirming receipt.
		ProductOrderDetailsActivity d = detail("1", "7", ProductOrderDetailsActivity.class, "604");
		d.findViewById(R.id.product_order_details_activity_sure_product).performClick();
		OrderCommentActivity c = open(OrderCommentActivity.class, next(d));
		// Picks the rating from the first option. The assertions below show that it is stored as
		// level "5".
		c.findViewById(R.id.order_comment_activity_linear1).performClick();
		type(c.getWindow().getDecorView(), R.id.order_comment_activity_edit, "花很新鲜");
		c.findViewById(R.id.head_right).performClick();
		waitFor(c::isFinishing);
		assertEquals("评论成功", toast());
		// Submitting the comment moves order 604 to status 8 and stores a comment row keyed by the
		// order id.
		assertEquals("8", status("604"));
		synchronized (server.store) {
			Map<String, Object> cm = server.store.find("comment", "order_id", "604");
			assertEquals("花很新鲜", cm.get("content"));
			assertEquals("5", cm.get("level"));
		}
	}

	@Test
	public void receivedOrderIsReturnedWithAPhoto() throws Exception {
		loginAs("13800000001");
		ProductOrderDetailsActivity d = detail("1", "7", ProductOrderDetailsActivity.class, "604");
		// The return button starts the goods-choice screen for result with code 220. Robolectric
		// does not deliver that result by itself, so the test opens the screen, makes its choice
		// and passes its result code and intent back by hand.
		d.findViewById(R.id.my_purchase_or_rental_order_item_th).performClick();
		ShadowActivity.IntentForResult pick = forResult(d, 220);
		ReturnGoodsActivity r = open(ReturnGoodsActivity.class, pick.intent);
		r.findViewById(R.id.return_goods_activity_check_linear).performClick();
		r.findViewById(R.id.return_goods_activity_sure).performClick();
		shadowOf(d).receiveResult(pick.intent, shadowOf(r).getResultCode(), shadowOf(r).getResultIntent());
		// The returned choice opens the return popup on the detail screen. That popup takes the
		// reason, the photo and the final confirmation.
		View pop = d.popupWindow.getContentView();
		type(pop, R.id.zc_view_yy_edit, "花已枯萎");
		addPhoto(d);
		pop.findViewById(R.id.zc_view_sure).performClick();
		// A return request moves order 604 to status 9 and stores a "return" map on it.
		waitFor(() -> "9".equals(status("604")));
		waitFor(() -> d.getString(R.string.th_success).equals(toast()));
		Map<?, ?> ret = (Map<?, ?>) field("604", "return");
		assertEquals("50", ret.get("op_produce_type_id"));
		// image_urls is a JSON array stored as a string. Gson parses its objects into maps, and
		// the first object's url is the key the photo was uploaded under.
		String key = ((Map<?, ?>) new Gson().fromJson((String) ret.get("image_urls"), List.class).get(0)).get("url").toString();
		waitFor(() -> uploaded(key));
	}

	@Test
	public void closedOrderIsDeleted() throws Exception {
		loginAs("13800000001");
		// On this status-7 order the yc button asks for confirmation in an AlertDialog. Its
		// positive button deletes the order and finishes the screen.
		ProductOrderDetailsActivity d = detail("1", "7", ProductOrderDetailsActivity.class, "604");
		d.findViewById(R.id.product_order_details_activity_yc_product).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(d::isFinishing);
		synchronized (server.store) {
			assertEquals(null, server.store.find("order", "order_id", "604"));
		}
	}

	/** 图片域名能取回这个文件 */
	private boolean uploaded(Object key) throws Exception {
		// Issues a GET for the key below the server's base URL. Only a 200 counts, so waitFor
		// keeps polling while the file is not yet there. A connection failure throws instead of
		// returning false.
		HttpURLConnection c = (HttpURLConnection) new URL(server.base() + "/" + key).openConnection();
		return c.getResponseCode() == 200;
	}

	/** 在日期弹窗里选今天之后第 days 天并确认 */
	private static void pickDate(BaseActivity a, int rela, int days) {
		// Calendar arithmetic carries the offset across month and year ends. For example, 30
		// January plus 3 days gives 2 February in a non-leap year.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		// The tap opens the date popup and its pickers. The values are set only after that, and
		// the popup's confirm button applies them.
		a.findViewById(rela).performClick();
		a.yPicker.setValue(c.get(Calendar.YEAR));
		// Calendar.MONTH counts from 0, so adding 1 gives the 1–12 value set on the month picker.
		a.mPicker.setValue(c.get(Calendar.MONTH) + 1);
		a.dPicker.setValue(c.get(Calendar.DAY_OF_MONTH));
		a.popupWindow.getContentView().findViewById(R.id.sure_time_btn).performClick();
	}

	/** 商品详情里点“立即购买”或“加入购物车”，等规格和库存读回 */
	private BuyProductActivity buy(String produceId, String orderType, int btn, String stock) throws Exception {
		// Waits for any product name, then presses the given button. The test holds the buy screen
		// until its stock text reads "库存" followed by the expected count, which shows that the
		// specification has loaded.
		ProductDetailsActivity details = open(ProductDetailsActivity.class,
				new Intent(ctx, ProductDetailsActivity.class).putExtra("produce_id", produceId).putExtra("order_type", orderType));
		waitFor(() -> !text(details, R.id.product_details_activity_name).isEmpty());
		details.findViewById(btn).performClick();
		BuyProductActivity buy = open(BuyProductActivity.class, next(details));
		waitFor(() -> text(buy, R.id.buy_product_activity_kc).equals("库存" + stock));
		return buy;
	}

	@Test
	public void collectedRentalIsRentedForThePickedDaysAtThePriceShown() throws Exception {
		loginAs("13800000001");
		// Adds product 203 to user 1's collection. Together with the collected product 201, the
		// goods list then shows two rows.
		Map<String, Object> collected = new HashMap<String, Object>();
		collected.put("user_id", "1");
		collected.put("foreign_id", "203");
		collected.put("type", "produce");
		synchronized (server.store) {
			server.store.add("collection", "id", collected);
		}
		CollectionGoodsActivity a = open(CollectionGoodsActivity.class, new Intent(ctx, CollectionGoodsActivity.class));
		View goods = a.findViewById(R.id.collection_activity_fragment);
		ListView lv = (ListView) goods.findViewById(R.id.collection_goods_activity_listView);
		waitFor(() -> adapter(goods, R.id.collection_goods_activity_listView).getCount() == 2);
		// The order of the two rows is not fixed, so the index of product 203 is looked up before
		// its row is tapped.
		int i = ((CollectionGoodsBean) adapter(goods, R.id.collection_goods_activity_listView).getItem(0)).produce_id.equals("203") ? 0 : 1;
		adapter(goods, R.id.collection_goods_activity_listView).getView(i, null, lv).findViewById(R.id.collection_goods_list_item_linear).performClick();
		ProductDetailsActivity details = open(ProductDetailsActivity.class, next(a));
		waitFor(() -> !text(details, R.id.product_details_activity_name).isEmpty());
		details.findViewById(R.id.product_details_activity_buy).performClick();
		BuyProductActivity buy = open(BuyProductActivity.class, next(details));
		waitFor(() -> text(buy, R.id.buy_product_activity_kc).equals("库存3"));
		// 租 3 天：今天之后第 3 天到第 5 天
		pickDate(buy, R.id.release_makeup_needs_activity_start_time_rela, 3);
		pickDate(buy, R.id.release_makeup_needs_activity_end_time_rela, 5);
		// The price shown depends on the rental days picked above.
		assertEquals("￥1900.00", text(buy, R.id.buy_product_activity_pri));
		buy.findViewById(R.id.payment_activity_pay_btn).performClick();
		SureOrderActivity sure = open(SureOrderActivity.class, next(buy));
		waitFor(() -> adapter(sure, R.id.confirmation_order_activity_listView).getCount() == 1);
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		// The order total is the 1900 rental price plus the 10 delivery charge that the purchase
		// tests also see.
		assertEquals("￥1910.00", text(sure, R.id.confirmation_order_activity_pay_num));
		((TextView) sure.findViewById(R.id.confirmation_order_activity_date_text)).setText(TimeRender.getFullDateStr3());
		sure.findViewById(R.id.confirmation_order_activity_pay_btn).performClick();
		PaymentActivity pay = open(PaymentActivity.class, next(sure));
		String id = pay.getIntent().getStringExtra("order_id");
		assertEquals("1910", field(id, "allprice"));
		// Order type "2" marks the stored order as a rental.
		assertEquals("2", field(id, "order_type"));
		// Makes this payment succeed. The payment screen then opens the rental list, and the order
		// gets status 3.
		PayClient.paid = true;
		pay.findViewById(R.id.payment_activity_btn).performClick();
		MyRentalOrderActivty list = open(MyRentalOrderActivty.class, next(pay));
		MyPurchaseOrRentalOrderAdapter rows = (MyPurchaseOrRentalOrderAdapter) adapter(list, R.id.ptr_my_rental_order);
		waitFor(() -> rows.getCount() > 0);
		assertEquals(id, rows.getAll().get(0).order_id);
		assertEquals("3", status(id));
		View row = row(list, R.id.ptr_my_rental_order, 0);
		// The row shows the quantity as "X1" and the item total as "1".
		assertEquals("X1", ((TextView) row.findViewById(R.id.my_purchase_or_rental_order_item_num)).getText().toString());
		assertEquals("1", ((TextView) row.findViewById(R.id.my_purchase_or_rental_order_item_all_num)).getText().toString());
	}

	@Test
	public void closedRentalAsksForTheDepositBackFromItsDetail() throws Exception {
		loginAs("13800000001");
		// Order 603 is a rental listed with status 8. Its confirm button asks for the deposit back
		// and stores "apply" on the order.
		LeaseOrderDetailsActivity d = detail("2", "8", LeaseOrderDetailsActivity.class, "603");
		d.findViewById(R.id.lease_order_details_activity_sure_product).performClick();
		waitFor(() -> "apply".equals(field("603", "apply_return_deposit")));
	}

	@Test
	public void buyScreenChecksQuantityStockAndRentalDays() throws Exception {
		loginAs("13800000001");
		// Opens rental product 203 in add-to-cart mode with a stock of 3.
		BuyProductActivity buy = buy("203", "2", R.id.product_details_activity_gwc1, "3");
		// The quantity starts at 1, so lowering it is refused with a toast.
		buy.findViewById(R.id.buy_product_activity_delBtn).performClick();
		assertEquals("购买数目不能小于1", toast());
		// Three increments take the quantity to 4, which is above the stock of 3, so the pay
		// button is refused with kc_en.
		for (int i = 0; i < 3; i++) {
			buy.findViewById(R.id.buy_product_activity_addBtn).performClick();
		}
		buy.findViewById(R.id.payment_activity_pay_btn).performClick();
		assertEquals(buy.getString(R.string.kc_en), toast());
		// An end date of today and a start date before today are each refused with their own
		// toast. The start date keeps showing today's date.
		pickDate(buy, R.id.release_makeup_needs_activity_end_time_rela, 0);
		assertEquals(buy.getString(R.string.time_error), toast());
		pickDate(buy, R.id.release_makeup_needs_activity_start_time_rela, -1);
		assertEquals(buy.getString(R.string.time_error2), toast());
		assertEquals(TimeRender.getFullDateStr(), text(buy, R.id.release_makeup_needs_activity_start_time));
		synchronized (server.store) {
			// None of the refused attempts added anything: user 1's cart still holds only its one
			// original row.
			assertEquals(1, server.store.where("cart", "user_id", "1").size());
		}
	}

	/** 碎片里的列表适配器(去掉 XListView 的头尾) */
	private static Adapter adapter(View root, int id) {
		// Does the same unwrapping as the Activity overload, but searches under any view, such as
		// a fragment's root or a window's decor view.
		Adapter ad = ((ListView) root.findViewById(id)).getAdapter();
		return ad instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) ad).getWrappedAdapter() : ad;
	}

	/**
	 * Scans user 1's collection rows for a matching type and foreign id. Both fields are compared
	 * with equals, so a row missing either field throws NullPointerException.
	 */
	private boolean collected(String type, String foreignId) {
		synchronized (server.store) {
			for (Map<String, Object> c : server.store.where("collection", "user_id", "1")) {
				if (c.get("type").equals(type) && c.get("foreign_id").equals(foreignId)) {
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * User 1 starts with exactly one collected good, product 201.
	 */
	@Test
	public void collectedGoodsAndServicesAreListedAndAGoodIsRemoved() throws Exception {
		loginAs("13800000001");
		CollectionGoodsActivity a = open(CollectionGoodsActivity.class, new Intent(ctx, CollectionGoodsActivity.class));
		View goods = a.findViewById(R.id.collection_activity_fragment);
		waitFor(() -> adapter(goods, R.id.collection_goods_activity_listView).getCount() == 1);
		View row = adapter(goods, R.id.collection_goods_activity_listView).getView(0, null, (ListView) goods.findViewById(R.id.collection_goods_activity_listView));
		assertEquals("喜糖礼盒", ((TextView) row.findViewById(R.id.collection_goods_list_item_name)).getText().toString());
		row.findViewById(R.id.collection_goods_list_item_linear).performClick();
		assertEquals("201", next(a).getStringExtra("produce_id"));
		// A long press opens a dialog. Its button with id album removes the collection, which the
		// store check below confirms.
		row.findViewById(R.id.collection_goods_list_item_linear).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.album).performClick();
		waitFor(() -> !collected("produce", "201"));

		// Switches to the services tab. That fragment's list view appears only after the switch,
		// so the null check has to come before the adapter is read.
		a.findViewById(R.id.collection_activity_rela3).performClick();
		waitFor(() -> a.findViewById(R.id.collection_service_fragment_listView) != null
				&& adapter(a.getWindow().getDecorView(), R.id.collection_service_fragment_listView).getCount() == 1);
	}

	@Test
	public void aFailedLoadMoreOfCollectedServicesAsksForTheSamePageAgain() throws Exception {
		loginAs("13800000001");
		synchronized (server.store) {
			for (int id = 301; id <= 310; id++) {
				server.store.add("collection", "id", BackendServer.map("user_id", "1", "foreign_id", String.valueOf(id), "type", "service"));
			}
		}
		final CollectionGoodsActivity a = open(CollectionGoodsActivity.class, new Intent(ctx, CollectionGoodsActivity.class));
		a.findViewById(R.id.collection_activity_rela3).performClick();
		waitFor(() -> a.findViewById(R.id.collection_service_fragment_listView) != null
				&& adapter(a.getWindow().getDecorView(), R.id.collection_service_fragment_listView).getCount() == 10);
		CollectionServiceFragment services = (CollectionServiceFragment) a.getSupportFragmentManager()
				.findFragmentByTag(CollectionServiceFragment.class.getName());
		// The port is saved so the server can come back on the same address after it is stopped.
		// The app keeps using that address.
		int port = server.port();
		server.stop();
		// With the server stopped, the load-more request fails and shows either data_error or
		// network_error.
		services.onLoadMore();
		waitFor(() -> a.getString(R.string.data_error).equals(toast()) || a.getString(R.string.network_error).equals(toast()));
		server.start(port);
		// This call must ask for the same page again. If the failed attempt had advanced the page,
		// this request would skip the eleventh row, and the count would never reach 11.
		services.onLoadMore();
		waitFor(() -> adapter(a.getWindow().getDecorView(), R.id.collection_service_fragment_listView).getCount() == 11);
	}

	@Test
	public void collectedShopsAreListedFromTheLocationFix() throws Exception {
		loginAs("13800000001");
		// These system properties supply the coordinates used for the shop list. The finally block
		// clears them so other tests do not see them.
		System.setProperty("daoxila.location.latitude", "39.91");
		System.setProperty("daoxila.location.longitude", "116.46");
		try {
			CollectionShopActivity a = open(CollectionShopActivity.class, new Intent(ctx, CollectionShopActivity.class));
			waitFor(() -> adapter(a, R.id.collection_shop_activity_listView).getCount() == 1);
			View row = adapter(a, R.id.collection_shop_activity_listView).getView(0, null, (ListView) a.findViewById(R.id.collection_shop_activity_listView));
			row.findViewById(R.id.collection_shop_list_item_linear).performClick();
			assertEquals("102", next(a).getStringExtra("shop_id"));
		} finally {
			System.clearProperty("daoxila.location.latitude");
			System.clearProperty("daoxila.location.longitude");
		}
	}

	@Test
	public void couponPickedForAnOrderIsSpentByIt() throws Exception {
		loginAs("13800000001");
		// Product 205 has a stock of 30. Buying it directly leads straight to the confirm screen.
		BuyProductActivity buy = buy("205", "1", R.id.product_details_activity_buy, "30");
		buy.findViewById(R.id.payment_activity_pay_btn).performClick();
		SureOrderActivity sure = open(SureOrderActivity.class, next(buy));
		waitFor(() -> adapter(sure, R.id.confirmation_order_activity_listView).getCount() == 1);
		sure.findViewById(R.id.sure_order_activity_coupons).performClick();
		// The coupon picker is started for result with code 210. Its result is fed back by hand,
		// as with the return screen.
		ShadowActivity.IntentForResult pick = forResult(sure, 210);
		CouponsListActivity coupons = open(CouponsListActivity.class, pick.intent);
		waitFor(() -> adapter(coupons, R.id.coupons_list_activity_listView).getCount() == 3);
		ListView lv = (ListView) coupons.findViewById(R.id.coupons_list_activity_listView);
		// The third coupon cannot be used for this order and shows coupons_error. The first coupon
		// is then accepted.
		pick(lv, 3);
		assertEquals(coupons.getString(R.string.coupons_error), toast());
		pick(lv, 1);
		shadowOf(sure).receiveResult(pick.intent, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
		// The chosen coupon shows as a 50 discount.
		assertEquals("-50", text(sure, R.id.sure_order_activity_coupons_num));
		((TextView) sure.findViewById(R.id.confirmation_order_activity_date_text)).setText(TimeRender.getFullDateStr3());
		sure.findViewById(R.id.confirmation_order_activity_pay_btn).performClick();
		Intent toPay;
		// Skips any intents started before the payment screen until the one aimed at
		// PaymentActivity comes out.
		while (!(toPay = next(sure)).getComponent().getClassName().equals(PaymentActivity.class.getName())) {
		}
		String id = toPay.getStringExtra("order_id");
		// The order stores coupon 901 as its cash_card_id, and the coupon is marked used with
		// is_use "1".
		assertEquals("901", field(id, "cash_card_id"));
		synchronized (server.store) {
			assertEquals("1", server.store.find("coupon", "my_cash_id", "901").get("is_use"));
		}
	}

	@Test
	public void aCouponIsTakenOffTheTotalWithDelivery() throws Exception {
		loginAs("13800000001");
		BuyProductActivity buy = buy("201", "1", R.id.product_details_activity_buy, "100");
		buy.findViewById(R.id.payment_activity_pay_btn).performClick();
		SureOrderActivity sure = open(SureOrderActivity.class, next(buy));
		waitFor(() -> adapter(sure, R.id.confirmation_order_activity_listView).getCount() == 1);
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		// Before a coupon is chosen, the total is the 68 price plus the 10 delivery charge.
		assertEquals("￥78.00", text(sure, R.id.confirmation_order_activity_pay_num));
		sure.findViewById(R.id.sure_order_activity_coupons).performClick();
		ShadowActivity.IntentForResult pick = forResult(sure, 210);
		CouponsListActivity coupons = open(CouponsListActivity.class, pick.intent);
		waitFor(() -> adapter(coupons, R.id.coupons_list_activity_listView).getCount() == 3);
		pick((ListView) coupons.findViewById(R.id.coupons_list_activity_listView), 1);
		shadowOf(sure).receiveResult(pick.intent, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
		// 68 + 运费 10 - 券 50
		assertEquals("￥28.00", text(sure, R.id.confirmation_order_activity_pay_num));
	}

	@Test
	public void couponIsDeletedFromTheList() throws Exception {
		loginAs("13800000001");
		CouponsListActivity a = open(CouponsListActivity.class, new Intent(ctx, CouponsListActivity.class).putExtra("type", 1));
		waitFor(() -> adapter(a, R.id.coupons_list_activity_listView).getCount() == 3);
		ListView lv = (ListView) a.findViewById(R.id.coupons_list_activity_listView);
		// Calls the long-click listener directly at position 2. The store check expects coupon 902
		// to be removed and the list to drop from three rows to two.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 2, 2);
		ShadowDialog.getLatestDialog().findViewById(R.id.album).performClick();
		waitFor(() -> a.getString(R.string.del_success).equals(toast()));
		synchronized (server.store) {
			assertEquals(null, server.store.find("coupon", "my_cash_id", "902"));
		}
		assertEquals(2, adapter(a, R.id.coupons_list_activity_listView).getCount());
	}

	@Test
	public void aFoundProductIsCollectedReportedAndOpensItsShop() throws Exception {
		loginAs("13800000001");
		// The search screen needs no extras. Typing the keyword is enough to load exactly one
		// match.
		SearchActivity search = open(SearchActivity.class, new Intent());
		type(search, R.id.head_view2_search_edit, "德芙");
		waitFor(() -> adapter(search, R.id.search_activity_listView).getCount() == 1);
		adapter(search, R.id.search_activity_listView).getView(0, null, null).findViewById(R.id.search_list_item_linear).performClick();
		ProductDetailsActivity d = open(ProductDetailsActivity.class, next(search));
		waitFor(() -> text(d, R.id.product_details_activity_name).equals("德芙喜糖"));
		tapCollect(d.findViewById(R.id.work_details_activity_sc));
		waitFor(() -> collected("produce", "202"));
		tap(d.findViewById(R.id.product_details_activity_shop), "店铺");
		assertEquals("104", next(d).getStringExtra("shop_id"));
		d.findViewById(R.id.product_details_activity_jb).performClick();
		// The report popup is read from the popupWindow field by reflection, not through a field
		// access as on the order screens.
		View pop = ((PopupWindow) ReflectionHelpers.getField(d, "popupWindow")).getContentView();
		type(pop, R.id.jb_view_tk_yy, "图片与实物不符");
		pop.findViewById(R.id.jb_view_sure).performClick();
		waitFor(() -> d.getString(R.string.jb_success).equals(toast()));
		synchronized (server.store) {
			// The stored report is keyed by the product id and keeps the typed reason as its
			// content.
			assertEquals("图片与实物不符", server.store.find("report", "foreign_id", "202").get("content"));
		}
	}

	@Test
	public void productParamsAndCommentsOpenFromItsDetail() throws Exception {
		loginAs("13800000001");
		ProductDetailsActivity d = open(ProductDetailsActivity.class,
				new Intent(ctx, ProductDetailsActivity.class).putExtra("produce_id", "201").putExtra("order_type", "1"));
		waitFor(() -> text(d, R.id.product_details_activity_name).equals("喜糖礼盒"));
		// The params screen lists two rows, the first titled 颜色. The comments screen shows an
		// overall score of 4.0.
		d.findViewById(R.id.product_details_activity_cpcs).performClick();
		ProductParamActivity p = open(ProductParamActivity.class, next(d));
		LinearLayout rows = (LinearLayout) p.findViewById(R.id.product_param_activity_linear);
		waitFor(() -> rows.getChildCount() == 2);
		assertEquals("颜色", ((TextView) rows.getChildAt(0).findViewById(R.id.product_param_view_item_title)).getText().toString());
		d.findViewById(R.id.product_details_activity_gdpj).performClick();
		ProductCommentActivity c = open(ProductCommentActivity.class, next(d));
		waitFor(() -> adapter(c, R.id.product_comment_activity_list).getCount() > 0);
		assertEquals("4.0", text(c, R.id.product_comment_activity_zh_num));
	}

	@Test
	public void listConfirmsReceiptAndAsksForTheDepositBack() throws Exception {
		loginAs("13800000001");
		MyPurchaseOrderActivity bought = open(MyPurchaseOrderActivity.class,
				new Intent(ctx, MyPurchaseOrderActivity.class).putExtra("order_type", "1").putExtra("order_status", "4"));
		// The first purchase row with status 4 is order 602. Confirming it from the list moves it
		// to status 7, as the detail button does.
		row(bought, R.id.ptr_my_purchase_order, 0).findViewById(R.id.my_purchase_or_rental_order_item_sure).performClick();
		waitFor(() -> "7".equals(status("602")));
		MyRentalOrderActivty rented = open(MyRentalOrderActivty.class,
				new Intent(ctx, MyRentalOrderActivty.class).putExtra("order_type", "2").putExtra("order_status", "8"));
		// The first rental row with status 8 is order 603. Its list button asks for the deposit
		// back, as the detail button does.
		row(rented, R.id.ptr_my_rental_order, 0).findViewById(R.id.my_purchase_or_rental_order_item_sure).performClick();
		waitFor(() -> "apply".equals(field("603", "apply_return_deposit")));
	}

	@Test
	public void goodsReturnedFromTheListShowUnderAfterSale() throws Exception {
		loginAs("13800000001");
		MyPurchaseOrderActivity list = open(MyPurchaseOrderActivity.class,
				new Intent(ctx, MyPurchaseOrderActivity.class).putExtra("order_type", "1").putExtra("order_status", "7"));
		// The return starts from the list row this time. Results and the popup are handled on the
		// list screen, in the same steps as from the detail.
		row(list, R.id.ptr_my_purchase_order, 0).findViewById(R.id.my_purchase_or_rental_order_item_th).performClick();
		ShadowActivity.IntentForResult pick = forResult(list, 220);
		ReturnGoodsActivity r = open(ReturnGoodsActivity.class, pick.intent);
		r.findViewById(R.id.return_goods_activity_check_linear).performClick();
		r.findViewById(R.id.return_goods_activity_sure).performClick();
		shadowOf(list).receiveResult(pick.intent, shadowOf(r).getResultCode(), shadowOf(r).getResultIntent());
		View pop = list.popupWindow.getContentView();
		type(pop, R.id.zc_view_yy_edit, "花已枯萎");
		addPhoto(list);
		pop.findViewById(R.id.zc_view_sure).performClick();
		waitFor(() -> "9".equals(status("604")));

		// After-sale data loads into a fragment, so the list is looked up under the decor view
		// once it exists.
		ComplaintsAfterActivity after = open(ComplaintsAfterActivity.class, new Intent(ctx, ComplaintsAfterActivity.class));
		waitFor(() -> after.findViewById(R.id.after_sale_fragment_listView) != null
				&& adapter(after.getWindow().getDecorView(), R.id.after_sale_fragment_listView).getCount() == 1);
		assertTrue(adapter(after.getWindow().getDecorView(), R.id.after_sale_fragment_listView).getItem(0).toString().contains("新娘手捧花"));
	}

	@Test
	public void cartItemsAreDeleted() throws Exception {
		loginAs("13800000001");
		ShopCartActivity cart = open(ShopCartActivity.class, new Intent(ctx, ShopCartActivity.class).putExtra("order_type", "1"));
		waitFor(() -> adapter(cart, R.id.shop_cart_activity_listView).getCount() == 1);
		// head_right switches the cart into the mode that shows the delete button. The rows are
		// then selected and deleted, and the screen closes.
		cart.findViewById(R.id.head_right).performClick();
		cart.findViewById(R.id.shop_cart_activity_all_check).performClick();
		cart.findViewById(R.id.shop_cart_activity_del).performClick();
		waitFor(cart::isFinishing);
		assertEquals("删除成功", toast());
		synchronized (server.store) {
			assertTrue(server.store.where("cart", "user_id", "1").isEmpty());
		}
	}

	@Test
	public void aCartDeleteTheServerRefusesKeepsTheRow() throws Exception {
		loginAs("13800000001");
		ShopCartActivity cart = open(ShopCartActivity.class, new Intent(ctx, ShopCartActivity.class).putExtra("order_type", "1"));
		waitFor(() -> adapter(cart, R.id.shop_cart_activity_listView).getCount() == 1);
		// Clearing the cart table makes the server refuse the delete, so the screen shows 删除失败.
		synchronized (server.store) {
			server.store.all("cart").clear();
		}
		cart.findViewById(R.id.head_right).performClick();
		cart.findViewById(R.id.shop_cart_activity_all_check).performClick();
		cart.findViewById(R.id.shop_cart_activity_del).performClick();
		waitFor(() -> "删除失败".equals(toast()));
		// Leaving edit mode again shows that the row the server refused to delete is still in the
		// list.
		cart.findViewById(R.id.head_right).performClick();
		assertEquals(1, adapter(cart, R.id.shop_cart_activity_listView).getCount());
	}

	@Test
	public void cartAndConfirmOrderRefuseEmptyChoices() throws Exception {
		// User 2 has an empty cart and no address, so the empty-choice checks can be reached.
		loginAs("13800000002");
		ShopCartActivity cart = open(ShopCartActivity.class, new Intent(ctx, ShopCartActivity.class).putExtra("order_type", "1"));
		waitFor(() -> cart.getString(R.string.no_data).equals(toast()));
		cart.findViewById(R.id.shop_cart_activity_pay_btn).performClick();
		assertEquals(cart.getString(R.string.pay_goods_null), toast());

		BuyProductActivity buy = buy("201", "1", R.id.product_details_activity_buy, "100");
		buy.findViewById(R.id.payment_activity_pay_btn).performClick();
		SureOrderActivity sure = open(SureOrderActivity.class, next(buy));
		waitFor(() -> adapter(sure, R.id.confirmation_order_activity_listView).getCount() == 1);
		sure.findViewById(R.id.confirmation_order_activity_pay_btn).performClick();
		assertEquals(sure.getString(R.string.address_data_null), toast());
		loginAs("13800000001");
		// Reopening the same confirm intent as user 1 loads the default address. Without a chosen
		// date, paying is then refused with time_error1. The other tests set the date text before
		// paying for this reason.
		SureOrderActivity sure1 = open(SureOrderActivity.class, sure.getIntent());
		waitFor(() -> text(sure1, R.id.addr_manger_list_item_name).equals("张三"));
		sure1.findViewById(R.id.confirmation_order_activity_pay_btn).performClick();
		assertEquals(sure1.getString(R.string.time_error1), toast());
	}

	@Test
	public void orderFormsRefuseMissingReasonsPhotosLevelsAndItems() throws Exception {
		loginAs("13800000001");
		ProductOrderDetailsActivity d = detail("1", "4", ProductOrderDetailsActivity.class, "602");
		d.findViewById(R.id.product_order_details_activity_yc_product).performClick();
		View pop = d.popupWindow.getContentView();
		pop.findViewById(R.id.yc_view_sure).performClick();
		assertEquals(d.getString(R.string.yc_time_null), toast());
		type(pop, R.id.yc_view_time_edit, "3");
		pop.findViewById(R.id.yc_view_sure).performClick();
		assertEquals(d.getString(R.string.yc_content_null), toast());

		ProductOrderDetailsActivity done = detail("1", "7", ProductOrderDetailsActivity.class, "604");
		done.findViewById(R.id.my_purchase_or_rental_order_item_zc).performClick();
		pop = done.popupWindow.getContentView();
		pop.findViewById(R.id.zc_view_sure).performClick();
		assertEquals(done.getString(R.string.zc_content_null), toast());
		type(pop, R.id.zc_view_yy_edit, "质量问题");
		pop.findViewById(R.id.zc_view_sure).performClick();
		assertEquals(done.getString(R.string.zc_img_null), toast());

		done.findViewById(R.id.my_purchase_or_rental_order_item_th).performClick();
		ReturnGoodsActivity r = open(ReturnGoodsActivity.class, forResult(done, 220).intent);
		r.findViewById(R.id.return_goods_activity_sure).performClick();
		assertEquals(r.getString(R.string.pro_num_null), toast());

		done.findViewById(R.id.product_order_details_activity_sure_product).performClick();
		OrderCommentActivity c = open(OrderCommentActivity.class, next(done));
		c.findViewById(R.id.head_right).performClick();
		assertEquals(c.getString(R.string.content_level_error), toast());
		c.findViewById(R.id.order_comment_activity_linear2).performClick();
		c.findViewById(R.id.head_right).performClick();
		assertEquals(c.getString(R.string.content_null), toast());
		// 再点一下取消了评分，又要先选评分
		c.findViewById(R.id.order_comment_activity_linear2).performClick();
		c.findViewById(R.id.head_right).performClick();
		assertEquals(c.getString(R.string.content_level_error), toast());

		ProductDetailsActivity p = open(ProductDetailsActivity.class,
				new Intent(ctx, ProductDetailsActivity.class).putExtra("produce_id", "201").putExtra("order_type", "1"));
		p.findViewById(R.id.product_details_activity_jb).performClick();
		((PopupWindow) ReflectionHelpers.getField(p, "popupWindow")).getContentView().findViewById(R.id.jb_view_sure).performClick();
		assertEquals(p.getString(R.string.jb_content_null), toast());
		// None of the refused forms changed the orders: 602 still has status 4 and 604 still has
		// status 7.
		assertEquals("4", status("602"));
		assertEquals("7", status("604"));
	}

	/**
	 * Opens the payment screen directly for an order, with a price of 146 and the method,
	 * order-type and type extras the screen reads.
	 */
	private PaymentActivity payment(String orderId) {
		Intent it = new Intent(ctx, PaymentActivity.class).putExtra("priNum", "146").putExtra("order_id", orderId)
				.putExtra("order_type", "1").putExtra("pay_method", "2").putExtra("type", "1");
		return open(PaymentActivity.class, it);
	}

	@Test
	public void unpaidOrderPaidFromItsDetailStaysUnpaid() throws Exception {
		loginAs("13800000001");
		ProductOrderDetailsActivity d = detail("1", "2", ProductOrderDetailsActivity.class, "601");
		d.findViewById(R.id.product_order_details_activity_sure_product).performClick();
		PaymentActivity a = open(PaymentActivity.class, next(d));
		assertEquals("￥146", text(a, R.id.payment_activity_pri));
		a.findViewById(R.id.payment_activity_zfb).performClick();
		a.findViewById(R.id.payment_activity_btn).performClick();
		// PayClient.paid is false, so the payment fails. The order keeps status 2, and no further
		// screen is started.
		waitFor(() -> a.getString(R.string.pay_fail).equals(toast()));
		assertEquals("2", status("601"));
		assertEquals(null, shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void closedRentalIsDeletedFromItsDetail() throws Exception {
		loginAs("13800000001");
		LeaseOrderDetailsActivity d = detail("2", "8", LeaseOrderDetailsActivity.class, "603");
		d.findViewById(R.id.lease_order_details_activity_yc_product).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(d::isFinishing);
		synchronized (server.store) {
			assertEquals(null, server.store.find("order", "order_id", "603"));
		}
	}

	@Test
	public void paymentSetPaidByTheTestMarksTheOrderPaid() throws Exception {
		loginAs("13800000001");
		PayClient.paid = true;
		PaymentActivity a = payment("601");
		((Button) a.findViewById(R.id.payment_activity_btn)).performClick();
		waitFor(() -> a.isFinishing());
		assertEquals(a.getString(R.string.pay_success), toast());
		assertEquals("3", status("601"));
	}
}

/*
 * Turns the JSON text of server replies into the app's bean objects, with one static method for
 * each kind of reply. Most methods build a JSONObject from the whole reply and read its data
 * member as text. They compare that text with empty markers such as "", "null", "[]" or "{}",
 * parse it again as an object or array, and copy named members field by field into new beans,
 * using inner loops for nested comments, pictures and product types. The methods share no state
 * and can be called in any order. A JSONException from a missing key or a wrongly shaped value
 * leaves through the declared throws Exception, so one absent member loses the whole result.
 */
package com.oblania.daoxila.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oblania.daoxila.bean.AddressBean;
import com.oblania.daoxila.bean.BaseBean;
import com.oblania.daoxila.bean.BunnerBean;
import com.oblania.daoxila.bean.CarColorBean;
import com.oblania.daoxila.bean.CarTypeBean;
import com.oblania.daoxila.bean.CaseBean;
import com.oblania.daoxila.bean.CaseDetailsBean;
import com.oblania.daoxila.bean.ChildAccountBean;
import com.oblania.daoxila.bean.CityData;
import com.oblania.daoxila.bean.CollectionGoodsBean;
import com.oblania.daoxila.bean.CollectionShopBean;
import com.oblania.daoxila.bean.CommentBean;
import com.oblania.daoxila.bean.CommentDetailsBean;
import com.oblania.daoxila.bean.CouponsBean;
import com.oblania.daoxila.bean.DealBean;
import com.oblania.daoxila.bean.DeliveryWayBean;
import com.oblania.daoxila.bean.FileBean;
import com.oblania.daoxila.bean.HotelListBean;
import com.oblania.daoxila.bean.HotelTypeBean;
import com.oblania.daoxila.bean.KcInfoBean;
import com.oblania.daoxila.bean.LeaseOrderDetailsBean;
import com.oblania.daoxila.bean.MakeupTypeBean;
import com.oblania.daoxila.bean.NewsListBean;
import com.oblania.daoxila.bean.NewsTypeBean;
import com.oblania.daoxila.bean.OrderBean;
import com.oblania.daoxila.bean.OrderDetaBean;
import com.oblania.daoxila.bean.OrderDetailsBean;
import com.oblania.daoxila.bean.OrderNumBean;
import com.oblania.daoxila.bean.OrderStatBdBean;
import com.oblania.daoxila.bean.OrderStatBean;
import com.oblania.daoxila.bean.PerWorksBean;
import com.oblania.daoxila.bean.PicBean;
import com.oblania.daoxila.bean.ProduceRentMapBean;
import com.oblania.daoxila.bean.ProduceSaleMapBean;
import com.oblania.daoxila.bean.ProduceTypeBean;
import com.oblania.daoxila.bean.ProduceTypeChildrenBean;
import com.oblania.daoxila.bean.ProductCommentBean;
import com.oblania.daoxila.bean.ProductDetailsBean;
import com.oblania.daoxila.bean.ProductInfoBean;
import com.oblania.daoxila.bean.ProductLogisticsBean;
import com.oblania.daoxila.bean.ScreenTypeBean;
import com.oblania.daoxila.bean.ScreenTypeDataBean;
import com.oblania.daoxila.bean.SearchListBean;
import com.oblania.daoxila.bean.ServiceListBean;
import com.oblania.daoxila.bean.ServiceMapBean;
import com.oblania.daoxila.bean.ServiceOrderBean;
import com.oblania.daoxila.bean.ServiceOrderDetailsBean;
import com.oblania.daoxila.bean.ServiceProviderBean;
import com.oblania.daoxila.bean.ServicetDetailsBean;
import com.oblania.daoxila.bean.ShopCartBean;
import com.oblania.daoxila.bean.ShopInfoBean;
import com.oblania.daoxila.bean.ShopServiceBean;
import com.oblania.daoxila.bean.ShopServiceCommentBean;
import com.oblania.daoxila.bean.SysMsgBean;
import com.oblania.daoxila.bean.TableNumberBean;
import com.oblania.daoxila.bean.UserBean;
import com.oblania.daoxila.bean.WeddingShopBean;
import com.oblania.daoxila.bean.WorkDetailsBean;
import com.oblania.daoxila.bean.WxApplyBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取json的解析类
 */
public class JsonUtil {
	// 获取验证码
	public static BaseBean getYzCode(String jsonData) throws Exception {
		// Reads code, data and message straight off the top-level object. data is kept as the text
		// that getString returns for that member, and nothing beneath it is parsed. If any of the
		// three keys is absent, getString throws, so the caller gets an exception instead of a
		// half-filled BaseBean.
		JSONObject obj = new JSONObject(jsonData);

		BaseBean bean = new BaseBean();

		bean.code = obj.getString("code");
		bean.data = obj.getString("data");
		bean.message = obj.getString("message");

		return bean;
	}

	// 获取服务订单号
	public static BaseBean getServiceOrderCode(String jsonData) throws Exception {
		JSONObject obj = new JSONObject(jsonData);

		BaseBean bean = new BaseBean();

		bean.code = obj.getString("code");

		// Unlike getYzCode, data must hold an object here, and only its order_num member reaches
		// the bean. For a reply whose data is {"order_num":"A1"}, bean.data becomes "A1". A data
		// value that is not object text makes the JSONObject constructor throw.
		String data = obj.getString("data");
		JSONObject obj1 = new JSONObject(data);

		bean.data = obj1.getString("order_num");
		bean.message = obj.getString("message");

		return bean;
	}

	// 用户登录
	public static UserBean getLoginData(String jsonData) throws Exception {

		// The bean is created first, so code and message are always set even when the reply has no
		// user record. In that case the profile fields below stay at the bean's defaults.
		UserBean userBean = new UserBean();

		JSONObject obj = new JSONObject(jsonData);
		userBean.code = obj.getString("code");
		userBean.message = obj.getString("message");

		// contains("data") is a substring test on the whole raw reply, not a key lookup. It also
		// passes when the word appears inside another key or value. If the data key itself is then
		// missing, getString throws. The same test guards most methods below.
		if (jsonData.contains("data")) {
			String data = obj.getString("data");
			JSONObject obj1 = new JSONObject(data);
			// Profile fields are copied only when data is neither empty text nor an empty object.
			// Every getString below throws if the server leaves out that key, so a non-empty
			// record must carry all twenty-three members.
			if (!data.equals("") && !data.equals("{}")) {
				userBean.birthday = obj1.getString("birthday");
				userBean.user_id_weixin = obj1.getString("user_id_weixin");
				userBean.address = obj1.getString("address");
				userBean.card_number = obj1.getString("card_number");
				userBean.create_time = obj1.getString("create_time");
				userBean.level = obj1.getString("level");
				userBean.is_notice = obj1.getString("is_notice");
				userBean.user_name = obj1.getString("user_name");
				userBean.sex = obj1.getString("sex");
				userBean.user_id_qq = obj1.getString("user_id_qq");
				userBean.password = obj1.getString("password");
				userBean.update_time = obj1.getString("update_time");
				userBean.user_type = obj1.getString("user_type");
				userBean.user_id = obj1.getString("user_id");
				userBean.parent_id = obj1.getString("parent_id");
				userBean.login_time = obj1.getString("login_time");
				userBean.account = obj1.getString("account");
				userBean.age = obj1.getString("age");
				userBean.header_url = obj1.getString("header_url");
				userBean.card = obj1.getString("card");
				userBean.status = obj1.getString("status");
				userBean.group_id = obj1.getString("group_id");
				userBean.token = obj1.getString("token");
			}
		}

		return userBean;
	}

	// 资讯分类
	public static List<NewsTypeBean> getNewsType(String jsonData) throws Exception {

		// data should be a JSON array of category objects. Each element becomes one NewsTypeBean
		// in array order, and an array of length zero gives an empty list.
		JSONObject obj = new JSONObject(jsonData);
		List<NewsTypeBean> list = new ArrayList<NewsTypeBean>();

		if (jsonData.contains("data")) {
			String data = obj.getString("data");
			// The comparisons work on the text obtained for data. Text "null" or "" skips parsing
			// and returns the empty list, while object text would make new JSONArray throw.
			if (!data.equals("null") && !data.equals("")) {
				JSONArray jsonArray = new JSONArray(data);

				for (int i = 0; i < jsonArray.length(); i++) {
					NewsTypeBean bean = new NewsTypeBean();

					JSONObject temp = jsonArray.getJSONObject(i);
					bean.update_time = temp.getString("update_time");
					bean.create_time = temp.getString("create_time");
					bean.parent_id = temp.getString("parent_id");
					bean.name = temp.getString("name");
					bean.id = temp.getString("id");

					list.add(bean);
				}

			}
		}

		return list;

	}

	// 资讯列表
	public static List<NewsListBean> getNewsListData(String jsonData) throws Exception {
		// Paged replies wrap the items as data.list, so two levels are unwrapped: data as an
		// object, then its list member as an array. Each element gives one NewsListBean.
		JSONObject obj = new JSONObject(jsonData);
		List<NewsListBean> list = new ArrayList<NewsListBean>();

		if (jsonData.contains("data")) {
			String data = obj.getString("data");

			if (!data.equals("null") && !data.equals("")) {
				JSONObject obj1 = new JSONObject(data);
				// This test also checks raw text, here the text of data, not the presence of a
				// key. A data object that mentions list anywhere still reaches getString("list"),
				// which throws when that key is missing.
				if (data.contains("list")) {
					String listStr = obj1.getString("list");
					if (!listStr.equals("null") && !listStr.equals("")) {
						JSONArray jsonArray = new JSONArray(listStr);
						for (int i = 0; i < jsonArray.length(); i++) {
							NewsListBean bean = new NewsListBean();

							JSONObject temp = jsonArray.getJSONObject(i);

							bean.picture_url = temp.getString("picture_url");
							bean.create_time = temp.getString("create_time");
							bean.brower_num = temp.getString("brower_num");
							bean.eval_num = temp.getString("eval_num");
							bean.title = temp.getString("title");
							bean.news_id = temp.getString("news_id");
							bean.content = temp.getString("content");

							list.add(bean);
						}

					}
				}

			}
		}

		return list;

	}

	// 地址列表
	public static List<AddressBean> getAddressData(String jsonData) throws Exception {

		// Four empty markers are screened here, including "{}", because new JSONArray throws on
		// object text. An empty array or an empty object therefore returns an empty list instead
		// of failing.
		JSONObject obj = new JSONObject(jsonData);
		List<AddressBean> list = new ArrayList<AddressBean>();

		if (jsonData.contains("data")) {
			String data = obj.getString("data");
			if (!data.equals("null") && !data.equals("") && !data.equals("[]") && !data.equals("{}")) {
				JSONArray jsonArray = new JSONArray(data);

				for (int i = 0; i < jsonArray.length(); i++) {
					AddressBean bean = new AddressBean();

					JSONObject temp = jsonArray.getJSONObject(i);
					bean.id = temp.getString("id");
					bean.user_id = temp.getString("user_id");
					bean.user_name = temp.getString("user_name");
					bean.zip_code = temp.getString("zip_code");
					bean.update_time = temp.getString("update_time");
					bean.address_pro = temp.getString("address_pro");
					bean.mobile = temp.getString("mobile");
					bean.address = temp.getString("address");
					bean.is_default = temp.getString("is_default");
					bean.create_time = temp.getString("create_time");

					list.add(bean);
				}

			}
		}

		return list;

	}


	//获取子账号列表数据
	public static List<ChildAccountBean> getChildAccountData(String jsonData) throws Exception {

		// Each sub-account element is read with the same member names as the login profile in
		// getLoginData, except is_notice, group_id and token, which are not read here. One bean is
		// added per array element.
		JSONObject obj = new JSONObject(jsonData);
		List<ChildAccountBean> list = new ArrayList<ChildAccountBean>();

		if (jsonData.contains("data")) {
			String data = obj.getString("data");
			if (!data.equals("null") && !data.equals("")) {
				JSONArray jsonArray = new JSONArray(data);

				for (int i = 0; i < jsonArray.length(); i++) {
					ChildAccountBean bean = new ChildAccountBean();

					JSONObject temp = jsonArray.getJSONObject(i);
					bean.birthday = temp.getString("birthday");
					bean.user_id_weixin = temp.getString("user_id_weixin");
					bean.address = temp.getString("address");
					bean.card_number = temp.getString("card_number");
					bean.create_time = temp.getString("create_time");
					bean.level = temp.getString("level");

					bean.user_name = temp.getString("user_name");
					bean.sex = temp.getString("sex");
					bean.user_id_qq = temp.getString("user_id_qq");
					bean.password = temp.getString("password");
					bean.update_time = temp.getString("update_time");
					bean.user_type = temp.getString("user_type");
					bean.user_id = temp.getString("user_id");
					bean.parent_id = temp.getString("parent_id");
					bean.login_time = temp.getString("login_time");
					bean.account = temp.getString("account");
					bean.age = temp.getString("age");
					bean.header_url = temp.getString("header_url");
					bean.card = temp.getString("card");
					bean.status = temp.getString("status");

					list.add(bean);
				}
			}
		}

		return list;
	}


	//婚庆店铺分类
	public static List<WeddingShopBean> geWeddingShopData(String jsonData) throws Exception {
		// Same flat-array shape as getNewsType, plus picture_url per element. data is parsed as an
		// array, so a data object in place of an array makes the JSONArray constructor throw.
		JSONObject obj = new JSONObject(jsonData);

		List<WeddingShopBean> list = new ArrayList<WeddingShopBean>();
		if (jsonData.contains("data")) {
			String data = obj.getString("data");
			if (!data.equals("null") && !data.equals("")) {
				JSONArray jsonArray = new JSONArray(data);

				for (int i = 0; i < jsonArray.length(); i++) {
					WeddingShopBean bean = new WeddingShopBean();
					JSONObject temp = jsonArray.getJSONObject(i);
					bean.picture_url = temp.getString("picture_url");
					bean.update_time = temp.getString("update_time");
					bean.create_time = temp.getString("create_time");
					bean.parent_id = temp.getString("parent_id");
					bean.name = temp.getString("name");
					bean.id = temp.getString("id");

					list.add(bean);
				}
			}
		}
		return list;
	}

	// 商品列表
	public static List<ServiceListBean> getGoodsData(String jsonData) throws Exception {
		// Product listings arrive paged as data.list. Each element is copied into a
		// ServiceListBean, a type this class also uses for service rows, so which fields are
		// filled depends on the method that built the bean.
		JSONObject obj = new JSONObject(jsonData);

		List<ServiceListBean> list = new ArrayList<ServiceListBean>();
		if (jsonData.contains("data")) {
			String data = obj.getString("data");

			if (!data.equals("null") && !data.equals("")) {
				JSONObject obj1 = new JSONObject(data);
				if (data.contains("list")) {
					String listStr = obj1.getString("list");
					// "[]" is screened as well here. An empty array would give zero iterations
					// anyway, so both paths end in an empty list.
					if (!listStr.equals("null") && !listStr.equals("") && !listStr.equals("[]")) {
						JSONArray jsonArray = new JSONArray(listStr);
						for (int i = 0; i < jsonArray.length(); i++) {
							ServiceListBean bean = new ServiceListBean();
							JSONObject temp = jsonArray.getJSONObject(i);
							bean.is_sale = temp.getString("is_sale");
							bean.create_time = temp.getString("create_time");
							bean.produce_picurl = temp.getString("produce_picurl");
							bean.level = temp.getString("level");
							bean.is_vip = temp.getString("is_vip");
							bean.num = temp.getString("num");
							bean.rent_price = temp.getString("rent_price");
							bean.ser_user_id = temp.getString("ser_user_id");
							bean.title = temp.getString("title");
							bean.shop_name = temp.getString("shop_name");
							bean.produce_id = temp.getString("produce_id");
							bean.produce_kind = temp.getString("produce_kind");
							bean.shop_id = temp.getString("shop_id");
							bean.update_time = temp.getString("update_time");
							bean.storage_num = temp.getString("storage_num");
							bean.is_rent = temp.getString("is_rent");
							bean.price = temp.getString("price");
							bean.sales_num = temp.getString("sales_num");
							bean.evallevel = temp.getString("evallevel");

							list.add(bean);

						}
					}
				}
			}

		}
		return list;
	}

	// 首页背景图片
	public static List<BunnerBean> getBunnerData(String jsonData) throws Exception {
		// Unlike the other methods, the input here is the array itself, not a reply with a data
		// member. Only the exact text "[]" is skipped, and any other text that is not an array
		// makes new JSONArray throw.
		List<BunnerBean> list = new ArrayList<BunnerBean>();

		if (!jsonData.equals("[]")) {

			JSONArray jsonArray = new JSONArray(jsonData);

			for (int i = 0; i < jsonArray.length(); i++) {
				BunnerBean bean = new BunnerBean();
				JSONObject temp = jsonArray.getJSONObject(i);
				bean.img = temp.getString("img");
				bean.url = temp.getString("url");

				list.add(bean);
			}
		}

		return list;
	}

	// 首页背景图片
	public static List<BunnerBean> getBunnerData1(String jsonData) throws Exception {
		// Reads the wrapped form of the reply: the array sits in data, and its elements carry uid,
		// is_show, create_time and pic_url, while getBunnerData reads img. A reply must go to the
		// method matching its shape, because getString throws on keys the other shape lacks.
		List<BunnerBean> list = new ArrayList<BunnerBean>();
		JSONObject obj = new JSONObject(jsonData);
		String data = obj.getString("data");

		if (!data.equals("[]")) {

			JSONArray jsonArray = new JSONArray(data);

			for (int i = 0; i < jsonArray.length(); i++) {
				BunnerBean bean = new BunnerBean();
				JSONObject temp = jsonArray.getJSONObject(i);
				bean.uid = temp.getString("uid");
				bean.is_show = temp.getString("is_show");
				bean.create_time = temp.getString("create_time");
				bean.pic_url = temp.getString("pic_url");
				bean.url = temp.getString("url");

				list.add(bean);
			}
		}

		return list;
	}

	// 获取商品分类
	public static List<ScreenTypeBean> getGoodsTypeData(String jsonData) throws Exception {
		// Flattens a two-level category tree into one list of child rows, each carrying its
		// parent's name and id. A parent with children X and Y gives two beans that share
		// parent_name. A parent whose childrenlist is "[]" or "null" contributes nothing.
		JSONObject obj = new JSONObject(jsonData);
		List<ScreenTypeBean> list = new ArrayList<ScreenTypeBean>();

		// data is read without the contains("data") guard used elsewhere, so a reply that lacks
		// the key throws at once.
		String data = obj.getString("data");

		if (!data.equals("[]") && !data.equals("null")) {
			JSONArray jsonArray1 = new JSONArray(data);

			for (int i = 0; i < jsonArray1.length(); i++) {
				JSONObject temp = jsonArray1.getJSONObject(i);
				String name = temp.getString("produce_type_name");
				String id = temp.getString("produce_type_id");

				String childrenlist = temp.getString("childrenlist");
				if (!childrenlist.equals("[]") && !childrenlist.equals("null")) {
					JSONArray jsonArray2 = new JSONArray(childrenlist);
					for (int j = 0; j < jsonArray2.length(); j++) {
						ScreenTypeBean bean = new ScreenTypeBean();

						JSONObject temp1 = jsonArray2.getJSONObject(j);

						bean.parent_name = name;
						bean.parent_id = id;
						bean.ischoose = temp1.getString("ischoose");
						// The child's id is stored in produce_type_id and its name in child_name,
						// while the parent's id goes to parent_id. Both levels are kept on one
						// flat bean.
						bean.produce_type_id = temp1.getString("produce_type_children_id");
						bean.child_name = temp1.getString("produce_type_children_name");

						list.add(bean);

					}
				}
			}
		}

		return list;
	}

	// 获取商品详情数据
	public static ProductDetailsBean getDetailsData(String jsonData) throws Exception {

		// The bean is returned even when data is "{}" or "null". In that case this method sets
		// none of its fields, so callers see the bean's defaults.
		JSONObject obj = new JSONObject(jsonData);
		String data = obj.getString("data");

		ProductDetailsBean bean = new ProductDetailsBean();
		if (!data.equals("{}") && !data.equals("null")) {
			JSONObject obj1 = new JSONObject(data);
			// getBoolean accepts a JSON boolean or the text "true"/"false" and throws for anything
			// else, so is_store must be sent in one of those forms.
			bean.is_store = obj1.getBoolean("is_store");
			bean.is_sale = obj1.getString("is_sale");
			bean.create_time = obj1.getString("create_time");
			bean.produce_picurl = obj1.getString("produce_picurl");
			bean.rent_price = obj1.getString("rent_price");
			// evalList is kept on the bean both as raw text and, when it is not "null", as parsed
			// CommentBean objects in commentList. When it is "null", this method does not assign
			// commentList.
			bean.evalList = obj1.getString("evalList");
			if (!bean.evalList.equals("null")) {
				JSONObject obj2 = new JSONObject(bean.evalList);
				String list = obj2.getString("list");

				// list must be array text. No "null" or "[]" screen is applied at this level, and
				// an empty array just leaves commentList empty.
				JSONArray jsonArray1 = new JSONArray(list);
				bean.commentList = new ArrayList<CommentBean>();

				for (int i = 0; i < jsonArray1.length(); i++) {
					CommentBean commentBean = new CommentBean();
					JSONObject obj3 = jsonArray1.getJSONObject(i);
					commentBean.send_level = obj3.getString("send_level");
					commentBean.create_time = obj3.getString("create_time");
					commentBean.level = obj3.getString("level");
					commentBean.des_level = obj3.getString("des_level");
					commentBean.content = obj3.getString("content");
					commentBean.foreign_id = obj3.getString("foreign_id");
					commentBean.wl_level = obj3.getString("wl_level");
					commentBean.eval_user_id = obj3.getString("eval_user_id");
					commentBean.update_time = obj3.getString("update_time");
					commentBean.picList = obj3.getString("picList");
					// picLists is created before the check, so every comment carries a non-null
					// list, empty when picList is "null" or "[]".
					commentBean.picLists = new ArrayList<PicBean>();
					if (!commentBean.picList.equals("null") && !commentBean.picList.equals("[]")) {
						JSONArray jsonArray2 = new JSONArray(commentBean.picList);

						for (int j = 0; j < jsonArray2.length(); j++) {

							PicBean picBean = new PicBean();
							JSONObject obj4 = jsonArray2.getJSONObject(j);
							picBean.foreign_id = obj4.getString("foreign_id");
							picBean.update_time = obj4.getString("update_time");
							picBean.create_time = obj4.getString("create_time");
							picBean.px = obj4.getString("px");
							picBean.id = obj4.getString("id");
							picBean.cut_url = obj4.getString("cut_url");
							picBean.url = obj4.getString("url");

							commentBean.picLists.add(picBean);
						}
					}
					commentBean.eval_user_name = obj3.getString("eval_user_name");
					commentBean.id = obj3.getString("id");
					commentBean.ser_level = obj3.getString("ser_level");

					bean.commentList.add(commentBean);
				}

			}

			bean.ser_user_id = obj1.getString("ser_user_id");
			bean.title = obj1.getString("title");
			bean.saleNum = obj1.getString("saleNum");

			bean.content = obj1.getString("content");
			bean.produce_id = obj1.getString("produce_id");
			bean.produce_kind = obj1.getString("produce_kind");
			// shopInfoBean is always created, even when shopinfo is "null", so callers can read it
			// without a null check. Its fields are filled only from a shop object.
			bean.shopinfo = obj1.getString("shopinfo");
			bean.shopInfoBean = new ShopInfoBean();
			if (!bean.shopinfo.equals("null")) {
				JSONObject obj5 = new JSONObject(bean.shopinfo);
				bean.shopInfoBean.shop_id = obj5.getString("shop_id");
				bean.shopInfoBean.update_time = obj5.getString("update_time");
				bean.shopInfoBean.create_time = obj5.getString("create_time");
				bean.shopInfoBean.user_id = obj5.getString("user_id");
				bean.shopInfoBean.level = obj5.getString("level");
				bean.shopInfoBean.is_vip = obj5.getString("is_vip");
				bean.shopInfoBean.shop_mobile = obj5.getString("shop_mobile");
				bean.shopInfoBean.niceevalpercent = obj5.getString("niceevalpercent");
				bean.shopInfoBean.shop_summary = obj5.getString("shop_summary");
				bean.shopInfoBean.shop_name = obj5.getString("shop_name");
				bean.shopInfoBean.header_url = obj5.getString("header_url");
			}

			bean.evalnum = obj1.getString("evalnum");
			bean.shop_id = obj1.getString("shop_id");
			bean.update_time = obj1.getString("update_time");
			bean.storage_num = obj1.getString("storage_num");
			bean.is_rent = obj1.getString("is_rent");
			bean.price = obj1.getString("price");
			bean.picList = obj1.getString("picList");
			

			// picLists is created before the test, so it is never left unassigned. It holds only
			// the product's own images, separate from the per-comment images above.
			bean.picLists = new ArrayList<PicBean>();
			if (!bean.picList.equals("[]") && !bean.picList.equals("null")) {

				JSONArray jsonArray3 = new JSONArray(bean.picList);
				for (int i = 0; i < jsonArray3.length(); i++) {
					JSONObject obj6 = jsonArray3.getJSONObject(i);
					PicBean picBean = new PicBean();
					picBean.foreign_id = obj6.getString("foreign_id");
					picBean.update_time = obj6.getString("update_time");
					picBean.create_time = obj6.getString("create_time");
					picBean.px = obj6.getString("px");
					picBean.id = obj6.getString("id");
					picBean.cut_url = obj6.getString("cut_url");
					picBean.url = obj6.getString("url");
					bean.picLists.add(picBean);
				}
			}
			bean.sales_num = obj1.getString("sales_num");
			bean.deposit = obj1.getString("deposit");
		}
		return bean;
	}

	// 获取服务详情数据
	public static ServicetDetailsBean getServiceDetailsData(String jsonData) throws Exception {

		// Follows the layout of getDetailsData but for a service. evalList, shopinfo and picList
		// are kept only as parsed beans, not as raw text on the bean, and the shop block reads
		// longitude and latitude instead of niceevalpercent.
		JSONObject obj = new JSONObject(jsonData);
		String data = obj.getString("data");

		ServicetDetailsBean bean = new ServicetDetailsBean();

		if (!data.equals("{}") && !data.equals("null")) {
			JSONObject obj1 = new JSONObject(data);
			bean.id = obj1.getString("id");
			bean.content = obj1.getString("content");
			bean.create_time = obj1.getString("create_time");

			String evalList = obj1.getString("evalList");

			if (!evalList.equals("null")) {
				JSONObject obj2 = new JSONObject(evalList);
				String list = obj2.getString("list");

				// The comment array sits one level down under evalList.list. commentList is
				// created only when evalList is not "null", so otherwise it stays unassigned here.
				JSONArray jsonArray1 = new JSONArray(list);
				bean.commentList = new ArrayList<CommentBean>();

				for (int i = 0; i < jsonArray1.length(); i++) {
					CommentBean commentBean = new CommentBean();
					JSONObject obj3 = jsonArray1.getJSONObject(i);
					commentBean.send_level = obj3.getString("send_level");
					commentBean.create_time = obj3.getString("create_time");
					commentBean.level = obj3.getString("level");
					commentBean.des_level = obj3.getString("des_level");
					commentBean.content = obj3.getString("content");
					commentBean.foreign_id = obj3.getString("foreign_id");
					commentBean.wl_level = obj3.getString("wl_level");
					commentBean.eval_user_id = obj3.getString("eval_user_id");
					commentBean.update_time = obj3.getString("update_time");
					commentBean.picList = obj3.getString("picList");
					commentBean.picLists = new ArrayList<PicBean>();
					if (!commentBean.picList.equals("null") && !commentBean.picList.equals("[]")) {
						JSONArray jsonArray2 = new JSONArray(commentBean.picList);

						for (int j = 0; j < jsonArray2.length(); j++) {

							PicBean picBean = new PicBean();
							JSONObject obj4 = jsonArray2.getJSONObject(j);
							picBean.foreign_id = obj4.getString("foreign_id");
							picBean.update_time = obj4.getString("update_time");
							picBean.create_time = obj4.getString("create_time");
							picBean.px = obj4.getString("px");
							picBean.id = obj4.getString("id");
							picBean.cut_url = obj4.getString("cut_url");
							picBean.url = obj4.getString("url");

							commentBean.picLists.add(picBean);
						}
					}
					commentBean.eval_user_name = obj3.getString("eval_user_name");
					commentBean.id = obj3.getString("id");
					commentBean.ser_level = obj3.getString("ser_level");

					bean.commentList.add(commentBean);
				}

			}

			bean.ser_user_id = obj1.getString("ser_user_id");
			bean.title = obj1.getString("title");

			bean.content = obj1.getString("content");
			bean.service_type = obj1.getString("service_type");

			String shopinfo = obj1.getString("shopinfo");

			// As in getDetailsData, the shop holder is created before the "null" test, so callers
			// always get a ShopInfoBean, possibly empty.
			bean.shopInfoBean = new ShopInfoBean();
			if (!shopinfo.equals("null")) {
				JSONObject obj5 = new JSONObject(shopinfo);
				bean.shopInfoBean.header_url = obj5.getString("header_url");
				bean.shopInfoBean.level = obj5.getString("level");
				bean.shopInfoBean.shop_id = obj5.getString("shop_id");
				bean.shopInfoBean.update_time = obj5.getString("update_time");
				bean.shopInfoBean.is_vip = obj5.getString("is_vip");
				bean.shopInfoBean.create_time = obj5.getString("create_time");
				bean.shopInfoBean.user_id = obj5.getString("user_id");
				bean.shopInfoBean.shop_summary = obj5.getString("shop_summary");
				bean.shopInfoBean.longitude = obj5.getString("longitude");
				bean.shopInfoBean.shop_mobile = obj5.getString("shop_mobile");
				bean.shopInfoBean.latitude = obj5.getString("latitude");
				bean.shopInfoBean.shop_name = obj5.getString("shop_name");
			}

			bean.evalnum = obj1.getString("evalnum");
			bean.shop_id = obj1.getString("shop_id");
			bean.update_time = obj1.getString("update_time");
			bean.price = obj1.getString("price");
			String picList = obj1.getString("picList");

			bean.picLists = new ArrayList<PicBean>();
			if (!picList.equals("[]") && !picList.equals("null")) {

				JSONArray jsonArray3 = new JSONArray(picList);
				for (int i = 0; i < jsonArray3.length(); i++) {
					JSONObject obj6 = jsonArray3.getJSONObject(i);
					PicBean picBean = new PicBean();
					picBean.foreign_id = obj6.getString("foreign_id");
					picBean.update_time = obj6.getString("update_time");
					picBean.create_time = obj6.getString("create_time");
					picBean.px = obj6.getString("px");
					picBean.id = obj6.getString("id");
					picBean.cut_url = obj6.getString("cut_url");
					picBean.url = obj6.getString("url");
					bean.picLists.add(picBean);
				}
			}
			bean.service_picurl = obj1.getString("service_picurl");
			bean.longitude = obj1.getString("longitude");
			bean.latitude = obj1.getString("latitude");
			bean.is_store = obj1.getBoolean("is_store");
		}
		return bean;
	}

	// 获得店铺信息
	public static ShopInfoBean getShopInfoData(String jsonData) throws Exception {

		// data must be object text unless it is "null". For "null" an empty ShopInfoBean comes
		// back, with proList unassigned.
		ShopInfoBean shopInfoBean = new ShopInfoBean();
		JSONObject obj = new JSONObject(jsonData);
		String data = obj.getString("data");

		if (!data.equals("null")) {
			JSONObject obj1 = new JSONObject(data);
			shopInfoBean.server_num = obj1.getString("server_num");
			shopInfoBean.header_url = obj1.getString("header_url");
			String produceList = obj1.getString("produceList");

			// proList is created only when produceList is not "null". After that, an inner list of
			// "[]" or "null" leaves it as an empty list instead of unassigned.
			if (!produceList.equals("null")) {
				JSONObject obj2 = new JSONObject(produceList);
				String list = obj2.getString("list");

				shopInfoBean.proList = new ArrayList<ProductDetailsBean>();

				if (!list.equals("[]") && !list.equals("null")) {

					JSONArray jsonArray = new JSONArray(list);
					for (int i = 0; i < jsonArray.length(); i++) {
						// Entries here are ProductDetailsBean objects, but only the summary fields
						// a listing carries are read. No comments, pictures or shop info are
						// parsed for them.
						ProductDetailsBean proBean = new ProductDetailsBean();
						JSONObject obj3 = jsonArray.getJSONObject(i);
						proBean.produce_id = obj3.getString("produce_id");
						proBean.produce_picurl = obj3.getString("produce_picurl");
						proBean.produce_kind = obj3.getString("produce_kind");
						proBean.shop_id = obj3.getString("shop_id");
						proBean.is_rent = obj3.getString("is_rent");
						proBean.price = obj3.getString("price");
						proBean.deposit = obj3.getString("deposit");
						proBean.rent_price = obj3.getString("rent_price");
						proBean.content = obj3.getString("content");
						proBean.sales_num = obj3.getString("sales_num");
						proBean.num = obj3.getString("num");
						proBean.title = obj3.getString("title");
						proBean.ser_user_id = obj3.getString("ser_user_id");
						proBean.update_time = obj3.getString("update_time");
						proBean.create_time = obj3.getString("create_time");
						proBean.evallevel = obj3.getString("evallevel");
						proBean.is_sale = obj3.getString("is_sale");

						shopInfoBean.proList.add(proBean);
					}
				}
			}

			shopInfoBean.level = obj1.getString("level");
			// The key here is the camel-case niceEvalPercent, while the shop block in
			// getDetailsData reads niceevalpercent. JSON keys are case-sensitive, so each must
			// match its reply exactly.
			shopInfoBean.niceEvalPercent = obj1.getString("niceEvalPercent");
			shopInfoBean.update_time = obj1.getString("update_time");
			shopInfoBean.shop_id = obj1.getString("shop_id");
			shopInfoBean.is_vip = obj1.getString("is_vip");
			shopInfoBean.location = obj1.getString("location");
			shopInfoBean.create_time = obj1.getString("create_time");
			shopInfoBean.shop_summary = obj1.getString("shop_summary");
			shopInfoBean.user_id = obj1.getString("user_id");
			shopInfoBean.shop_mobile = obj1.getString("shop_mobile");
			shopInfoBean.shop_name = obj1.getString("shop_name");
			shopInfoBean.is_store = obj1.getBoolean("is_store");
			shopInfoBean.longitude = obj1.getString("longitude");
			shopInfoBean.latitude = obj1.getString("latitude");
		}
		return shopInfoBean;
	}

	// 获得服务列表
	public static List<ServiceListBean> getServiceData(String jsonData) throws Exception {
		// Service rows reuse ServiceListBean, and the server_id member is stored in produce_id.
		// getServiceData1 differs only in reading service_id instead.
		JSONObject obj = new JSONObject(jsonData);

		List<ServiceListBean> list = new ArrayList<ServiceListBean>();
		if (jsonData.contains("data")) {
			String data = obj.getString("data");

			if (!data.equals("null") && !data.equals("")) {
				JSONObject obj1 = new JSONObject(data);
				if (data.contains("list")) {
					String listStr = obj1.getString("list");
					if (!listStr.equals("null") && !listStr.equals("") && !listStr.equals("[]")) {
						JSONArray jsonArray = new JSONArray(listStr);
						for (int i = 0; i < jsonArray.length(); i++) {
							ServiceListBean bean = new ServiceListBean();
							JSONObject temp = jsonArray.getJSONObject(i);
							bean.produce_id = temp.getString("server_id");
							bean.title = temp.getString("title");
							bean.distance = temp.getString("distance");
							bean.level = temp.getString("level");
							bean.price = temp.getString("price");
							bean.shop_id = temp.getString("shop_id");
							bean.is_vip = temp.getString("is_vip");
							bean.alldonenum = temp.getString("alldonenum");
							bean.niceevalpercent = temp.getString("niceevalpercent");
							bean.service_picurl = temp.getString("service_picurl");
							bean.longitude = temp.getString("longitude");
							bean.latitude = temp.getString("latitude");
							bean.shop_name = temp.getString("shop_name");
							list.add(bean);

						}
					}
				}
			}

		}
		return list;
	}
	//获得服务列表(以service_id为服务编号)
	public static List<ServiceListBean> getServiceData1(String jsonData) throws Exception {
		// Identical to getServiceData except for the id key. Use this method when the reply names
		// the id service_id, because getString("server_id") would throw on such a reply.
		JSONObject obj = new JSONObject(jsonData);

		List<ServiceListBean> list = new ArrayList<ServiceListBean>();
		if (jsonData.contains("data")) {
			String data = obj.getString("data");

			if (!data.equals("null") && !data.equals("")) {
				JSONObject obj1 = new JSONObject(data);
				if (data.contains("list")) {
					String listStr = obj1.getString("list");
					if (!listStr.equals("null") && !listStr.equals("") && !listStr.equals("[]")) {
						JSONArray jsonArray = new JSONArray(listStr);
						for (int i = 0; i < jsonArray.length(); i++) {
							ServiceListBean bean = new ServiceListBean();
							JSONObject temp = jsonArray.getJSONObject(i);
							bean.produce_id = temp.getString("service_id");
							bean.title = temp.getString("title");
							bean.distance = temp.getString("distance");
							bean.level = temp.getString("level");
							bean.price = temp.getString("price");
							bean.shop_id = temp.getString("shop_id");
							bean.is_vip = temp.getString("is_vip");
							bean.alldonenum = temp.getString("alldonenum");
							bean.niceevalpercent = temp.getString("niceevalpercent");
							bean.service_picurl = temp.getString("service_picurl");
							bean.longitude = temp.getString("longitude");
							bean.latitude = temp.getString("latitude");
							bean.shop_name = temp.getString("shop_name");
							list.add(bean);

						}
					}
				}
			}

		}
		return list;
	}


	// 获得店铺列表
	public static List<ShopInfoBean> geShopData(String jsonData) throws Exception {
		// Shop rows keep only six fields. Unlike getCollectionShopData, no distance, mobile or
		// timestamps are read, so those bean fields stay unset.
		JSONObject obj = new JSONObject(jsonData);

		List<ShopInfoBean> list = new ArrayList<ShopInfoBean>();
		if (jsonData.contains("data")) {
			String data = obj.getString("data");

			if (!data.equals("null") && !data.equals("")) {
				JSONObject obj1 = new JSONObject(data);
				if (data.contains("list")) {
					String listStr = obj1.getString("list");
					if (!listStr.equals("null") && !listStr.equals("")) {
						JSONArray jsonArray = new JSONArray(listStr);
						for (int i = 0; i < jsonArray.length(); i++) {
							ShopInfoBean bean = new ShopInfoBean();
							JSONObject temp = jsonArray.getJSONObject(i);
							bean.header_url = temp.getString("header_url");
							bean.level = temp.getString("level");
							bean.shop_id = temp.getString("shop_id");
							bean.is_vip = temp.getString("is_vip");
							bean.shop_summary = temp.getString("shop_summary");
							bean.shop_name = temp.getString("shop_name");
							list.add(bean);
						}
					}
				}
			}

		}
		return list;
	}

	// 获取案例列表
	public static List<CaseBean> geCaseData(String jsonData) throws Exception {
		// Each case element is copied flat into a CaseBean. The list guard screens "null" and ""
		// but not "[]", which parses to an array of length zero and so also gives an empty list.
		JSONObject obj = new JSONObject(jsonData);

		List<CaseBean> list = new ArrayList<CaseBean>();
		if (jsonData.contains("data")) {
			String data = obj.getString("data");

			if (!data.equals("null") && !data.equals("")) {
				JSONObject obj1 = new JSONObject(data);
				if (data.contains("list")) {
					String listStr = obj1.getString("list");
					if (!listStr.equals("null") && !listStr.equals("")) {
						JSONArray jsonArray = new JSONArray(listStr);
						for (int i = 0; i < jsonArray.length(); i++) {
							CaseBean bean = new CaseBean();
							JSONObject temp = jsonArray.getJSONObject(i);

							bean.service_id = temp.getString("service_id");
							bean.header_url = temp.getString("header_url");
							bean.user_name = temp.getString("user_name");
							bean.title = temp.getString("title");
							bean.bz = temp.getString("bz");
							bean.end_time = temp.getString("end_time");
							bean.start_time = temp.getString("start_time");
							bean.current_time = temp.getString("current_time");
							bean.bidnum = temp.getString("bidnum");
							bean.order_id = temp.getString("order_id");
							bean.foreign_type = temp.getString("foreign_type");

							list.add(bean);

						}
					}
				}
			}

		}
		return list;
	}

	// 获得商品分类
	public static List<ScreenTypeBean> getTypeData(String jsonData) throws Exception {
		// Like getGoodsTypeData, this flattens parents into child rows. It keeps only the child id
		// (in id), the child name and the parent name; the parent id and ischoose are not read.
		List<ScreenTypeBean> list = new ArrayList<ScreenTypeBean>();
		JSONObject obj = new JSONObject(jsonData);

		if (jsonData.contains("data")) {
			String data = obj.getString("data");
			// Screening "{}" keeps object text away from new JSONArray, which would throw on it.
			if (!data.equals("null") && !data.equals("[]") && !data.equals("{}")) {
				JSONArray jsonArray1 = new JSONArray(data);
				for (int i = 0; i < jsonArray1.length(); i++) {
					JSONObject obj1 = jsonArray1.getJSONObject(i);
					String name = obj1.getString("name");
					String ChildrenList = obj1.getString("childrenlist");
					if (!ChildrenList.equals("null") && !ChildrenList.equals("[]")) {
						JSONArray jsonArray2 = new JSONArray(ChildrenList);
						for (int j = 0; j < jsonArray2.length(); j++) {
							ScreenTypeBean childBean = new ScreenTypeBean();

							JSONObject obj2 = jsonArray2.getJSONObject(j);

							childBean.id = obj2.getString("produce_type_children_id");
							childBean.parent_name = name;
							childBean.child_name = obj2.getString("produce_type_children_name");

							list.add(childBean);

						}

					}
				}
			}
		}

		return list;
	}

	// 获得筛选的类别数据
	public static List<ScreenTypeDataBean> getScreenTypeData(String jsonData) throws Exception {
		// Keeps the tree instead of flattening it: one ScreenTypeDataBean per parent, with its
		// children in screenTypeBeanList. A parent whose childrenlist is empty or "null" is still
		// added, with an empty list, so the result has one entry per element of data.
		List<ScreenTypeDataBean> list = new ArrayList<ScreenTypeDataBean>();
		JSONObject obj = new JSONObject(jsonData);

		if (jsonData.contains("data")) {
			String data = obj.getString("data");
			if (!data.equals("null") && !data.equals("[]") && !data.equals("{}")) {
				JSONArray jsonArray1 = new JSONArray(data);
				for (int i = 0; i < jsonArray1.length(); i++) {
					JSONObject obj1 = jsonArray1.getJSONObject(i);
					ScreenTypeDataBean typeDataBean = new ScreenTypeDataBean();

					typeDataBean.id = obj1.getString("id");
					typeDataBean.update_time = obj1.getString("update_time");
					typeDataBean.name = obj1.getString("name");
					typeDataBean.create_time = obj1.getString("create_time");
					String ChildrenList = obj1.getString("childrenlist");
					typeDataBean.screenTypeBeanList = new ArrayList<ScreenTypeBean>();

					if (!ChildrenList.equals("null") && !ChildrenList.equals("[]")) {
						JSONArray jsonArray2 = new JSONArray(ChildrenList);
						for (int j = 0; j < jsonArray2.length(); j++) {
							ScreenTypeBean childBean = new ScreenTypeBean();

							JSONObject obj2 = jsonArray2.getJSONObject(j);

							childBean.id = obj2.getString("produce_type_children_id");
							childBean.child_name = obj2.getString("produce_type_children_name");

							typeDataBean.screenTypeBeanList.add(childBean);

						}

					}
					list.add(typeDataBean);
				}

			}
		}

		return list;
	}

	// 获得收藏店铺
	public static List<CollectionShopBean> getCollectionShopData(String jsonData) throws Exception {
		// data.list must be present once data passes the screen, because getString("list") throws
		// otherwise. distance is read for each shop, so the reply must include it.
		List<CollectionShopBean> list = new ArrayList<CollectionShopBean>();
		JSONObject obj = new JSONObject(jsonData);

		if (jsonData.contains("data")) {
			String data = obj.getString("data");
			if (!data.equals("") && !data.equals("{}") && !data.equals("null")) {

				JSONObject obj1 = new JSONObject(data);
				String listStr = obj1.getString("list");

				if (!listStr.equals("null") && !listStr.equals("[]")) {

					JSONArray jsonArray = new JSONArray(listStr);

					for (int i = 0; i < jsonArray.length(); i++) {

						CollectionShopBean bean = new CollectionShopBean();

						JSONObject obj2 = jsonArray.getJSONObject(i);
						bean.shop_id = obj2.getString("shop_id");
						bean.user_id = obj2.getString("user_id");
						bean.shop_name = obj2.getString("shop_name");
						bean.level = obj2.getString("level");
						bean.header_url = obj2.getString("header_url");
						bean.shop_summary = obj2.getString("shop_summary");
						bean.is_vip = obj2.getString("is_vip");
						bean.shop_mobile = obj2.getString("shop_mobile");
						bean.create_time = obj2.getString("create_time");
						bean.update_time = obj2.getString("update_time");
						bean.distance = obj2.getString("distance");

						list.add(bean);
					}

				}
			}
		}

		return list;
	}

	// 获得为你推荐
	public static List<ServiceListBean> getRecommendData(String jsonData) throws Exception {
		// Recommended products go into ServiceListBean, with produce_id taken from produce_id,
		// unlike the service methods that fill it from a service id. deposit and content are read
		// here, but level, is_vip and shop_name are not.
		List<ServiceListBean> list = new ArrayList<ServiceListBean>();
		JSONObject obj = new JSONObject(jsonData);

		if (jsonData.contains("data")) {
			String data = obj.getString("data");
			if (!data.equals("") && !data.equals("{}") && !data.equals("null")) {

				JSONObject obj1 = new JSONObject(data);
				String listStr = obj1.getString("list");

				if (!listStr.equals("null") && !listStr.equals("[]")) {

					JSONArray jsonArray = new JSONArray(listStr);

					for (int i = 0; i < jsonArray.length(); i++) {

						ServiceListBean bean = new ServiceListBean();

						JSONObject obj2 = jsonArray.getJSONObject(i);

						bean.produce_id = obj2.getString("produce_id");
						bean.produce_picurl = obj2.getString("produce_picurl");
						bean.produce_kind = obj2.getString("produce_kind");
						bean.shop_id = obj2.getString("shop_id");
						bean.deposit = obj2.getString("deposit");
						bean.is_rent = obj2.getString("is_rent");
						bean.content = obj2.getString("content");
						bean.sales_num = obj2.getString("sales_num");
						bean.title = obj2.getString("title");
						bean.price = obj2.getString("price");
						bean.ser_user_id = obj2.getString("ser_user_id");
						bean.update_time = obj2.getString("update_time");
						bean.storage_num = obj2.getString("storage_num");
						bean.create_time = obj2.getString("create_time");
						bean.is_sale = obj2.getString("is_sale");
						list.add(bean);
					}

				}
			}
		}

		return list;
	}

	// 处理添加到购物车返回的数据
	public static ProductDetailsBean getAddShopCarData(String jsonData) throws Exception {
		// message is read before data, so the bean always carries it. produce_id is filled only
		// when data is a non-empty object, which lets a caller tell a reply with an added item
		// from one without.
		ProductDetailsBean bean = new ProductDetailsBean();
		JSONObject obj = new JSONObject(jsonData);

		bean.message = obj.getString("message");

		if (jsonData.contains("data")) {
			String data = obj.getString("data");
			if (!data.equals("{}") && !data.equals("null")) {
				JSONObject obj1 = new JSONObject(data);
				bean.produce_id = obj1.getString("produce_id");
			}
		}

		return bean;
	}

	// 处理购物车返回的数据
	public static List<ShopCartBean> getShopCarData(String jsonData) throws Exception {
		// Flattens the cart: each shop object holds a produceList, and every product becomes one
		// ShopCartBean carrying that shop's name, id and ser_user_id. Shop A with 2 items and shop
		// B with 1 item give 3 beans in that order. A shop with an empty produceList adds none.
		JSONObject obj = new JSONObject(jsonData);

		List<ShopCartBean> list = new ArrayList<ShopCartBean>();
		if (jsonData.contains("data")) {
			String data = obj.getString("data");
			if (!data.equals("null") && !data.equals("[]") && !data.equals("{}")) {
				JSONArray jsonArray = new JSONArray(data);

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj1 = jsonArray.getJSONObject(i);
					String shop_name = obj1.getString("shop_name");
					String shop_id = obj1.getString("shop_id");
					String ser_user_id = obj1.getString("ser_user_id");

					String produceList = obj1.getString("produceList");
					if (!produceList.equals("null") && !produceList.equals("[]")) {
						JSONArray jsonArray1 = new JSONArray(produceList);
						for (int j = 0; j < jsonArray1.length(); j++) {
							ShopCartBean bean = new ShopCartBean();

							JSONObject obj2 = jsonArray1.getJSONObject(j);

							bean.produce_id = obj2.getString("produce_id");
							bean.produce_picurl = obj2.getString("produce_picurl");
							// The product's own title goes into child_name, and bean.title is
							// given the shop name further down.
							bean.child_name = obj2.getString("title");
							bean.produce_num = obj2.getString("produce_num");
							bean.totalprice = obj2.getString("totalprice");
							bean.singlesale_price = obj2.getString("singlesale_price");
							bean.rent_price = obj2.getString("rent_price");
							bean.deposit = obj2.getString("deposit");
							bean.is_sale = obj2.getString("is_sale");
							bean.price = obj2.getString("price");
							bean.cart_id = obj2.getString("cart_id");
							bean.start_time = obj2.getString("start_time");
							bean.end_time = obj2.getString("end_time");
							bean.op_produce_type_id = obj2.getString("op_produce_type_id");
							bean.title = shop_name;
							bean.shop_id = shop_id;
							bean.ser_user_id = ser_user_id;

							String produceTypeList = obj2.getString("ProduceTypeList");
							// ProduceTypeList is always created for a cart item, empty when the
							// server sends "null" or "[]". Each type's childrenlist is created
							// only when that type has children, so it can stay unassigned.
							bean.ProduceTypeList = new ArrayList<ProduceTypeBean>();
							if (!produceTypeList.equals("null") && !produceTypeList.equals("[]")) {
								JSONArray jsonArray2 = new JSONArray(produceTypeList);

								for (int k = 0; k < jsonArray2.length(); k++) {
									JSONObject object = jsonArray2.getJSONObject(k);
									ProduceTypeBean typeBean = new ProduceTypeBean();
									typeBean.produce_type_id = object.getString("produce_type_id");
									typeBean.produce_type_name = object.getString("produce_type_name");

									// Each type's childrenlist is parsed as a nested array. Two
									// types with two children each give two ProduceTypeBeans
									// holding two children apiece.
									String childlist = object.getString("childrenlist");

									if (!childlist.equals("null") && !childlist.equals("[]")) {
										typeBean.childrenlist = new ArrayList<ProduceTypeChildrenBean>();

										JSONArray jsonArray3 = new JSONArray(childlist);
										for (int l = 0; l < jsonArray3.length(); l++) {
											JSONObject object1 = jsonArray3.getJSONObject(l);
											ProduceTypeChildrenBean childrenBean = new ProduceTypeChildrenBean();
											childrenBean.produce_type_children_id = object1
													.getString("produce_type_children_id");
											childrenBean.produce_type_children_name = object1
													.getString("produce_type_children_name");
											typeBean.childrenlist.add(childrenBean);
										}
									}
									bean.ProduceTypeList.add(typeBean);
								}
							}
							list.add(bean);
						}
					}

				}
			}
		}

		return list;
	}

	// 处理我的订单数量的数据
	public static OrderNumBean getOrderNumData(String jsonData) throws Exception {
		// The three count holders are created only once data is known to be a non-empty object.
		// For "{}" or "", this method does not assign produceSaleMapBean, produceRentMapBean or
		// serviceMapBean on the returned bean.
		OrderNumBean bean = new OrderNumBean();
		if (jsonData.contains("data")) {
			String data = new JSONObject(jsonData).getString("data");
			if (!data.equals("{}") && !data.equals("")) {
				JSONObject obj1 = new JSONObject(data);
				bean.produceSaleMapBean = new ProduceSaleMapBean();
				bean.produceRentMapBean = new ProduceRentMapBean();
				bean.serviceMapBean = new ServiceMapBean();
				// Each of the three maps is read on its own, so an empty map for one order kind
				// leaves that holder's fields unset while the others are filled. Rent counts read
				// back where sale counts read receive.
				String service_map = obj1.getString("service_map");
				if (!service_map.equals("{}") && !service_map.equals("")) {
					JSONObject obj2 = new JSONObject(service_map);
					bean.serviceMapBean.end_server = obj2.getString("end_server");
					bean.serviceMapBean.collocationing = obj2.getString("collocationing");
					bean.serviceMapBean.sale_service = obj2.getString("sale_service");
					bean.serviceMapBean.eval = obj2.getString("eval");
					bean.serviceMapBean.collocationed = obj2.getString("collocationed");
					bean.serviceMapBean.receive = obj2.getString("receive");
				}

				String produce_rent_map = obj1.getString("produce_rent_map");

				if (!produce_rent_map.equals("{}") && !produce_rent_map.equals("")) {
					JSONObject obj2 = new JSONObject(produce_rent_map);
					bean.produceRentMapBean.send = obj2.getString("send");
					bean.produceRentMapBean.payment = obj2.getString("payment");
					bean.produceRentMapBean.sale_service = obj2.getString("sale_service");
					bean.produceRentMapBean.eval = obj2.getString("eval");
					bean.produceRentMapBean.back = obj2.getString("back");

				}

				String produce_sale_map = obj1.getString("produce_sale_map");

				if (!produce_sale_map.equals("{}") && !produce_sale_map.equals("")) {

					JSONObject obj2 = new JSONObject(produce_sale_map);

					bean.produceSaleMapBean.send = obj2.getString("send");
					bean.produceSaleMapBean.payment = obj2.getString("payment");
					bean.produceSaleMapBean.sale_service = obj2.getString("sale_service");
					bean.produceSaleMapBean.eval = obj2.getString("eval");
					bean.produceSaleMapBean.receive = obj2.getString("receive");
				}
			}

		}

		return bean;
	}

	//处理我的订单返回的购买订单数据
	public static List<OrderStatBean> getOrderStatData(String jsonData) throws Exception {
		// Turns a page of orders into one row per ordered product. Order-level fields are read
		// once per order and copied into every product row built from it. An order with three
		// products gives three beans with the same order_id and allprice.
		List<OrderStatBean> list = new ArrayList<OrderStatBean>();
		JSONObject obj = new JSONObject(jsonData);
		if (jsonData.contains("data")) {
			String data = obj.getString("data");
			if (!data.equals("{}") && !data.equals("null")) {

				JSONObject obj1 = new JSONObject(data);
				String listStr = obj1.getString("list");

				if (!listStr.equals("null") && !listStr.equals("[]")) {
					JSONArray jsonArray = new JSONArray(listStr);

					for (int i = 0; i < jsonArray.length(); i++) {

						JSONObject obj2 = jsonArray.getJSONObject(i);

						String user_name = obj2.getString("user_name");
						String distribution_name = obj2.getString("distribution_name");
						String shop_id = obj2.getString("shop_id");
						String extend_status_custom = obj2.getString("extend_status_custom");
						String produce_num = obj2.getString("produce_num");
						String allprice = obj2.getString("allprice");
						String user_id = obj2.getString("user_id");
						String order_id = obj2.getString("order_id");
						String order_status = obj2.getString("order_status");
						String shop_name = obj2.getString("shop_name");
						// bdBean is created per order, and the same instance is given to every
						// product row of that order. A change made through one row is therefore
						// visible from its sibling rows.
						OrderStatBdBean bdBean = new OrderStatBdBean();
						// This test looks at the current order only, so bd is read just for orders
						// that carry that key. Orders that skip this block keep an empty
						// OrderStatBdBean, never null.
						if (obj2.has("bd")) {
							String bd = obj2.getString("bd");
							// Even when the key is present, empty or "null" text leaves that
							// shared holder with no fields set.
							if (!bd.equals("") && !bd.equals("null")) {

								JSONObject obj5 = new JSONObject(bd);

								bdBean.trade_no = obj5.getString("trade_no");
								bdBean.order_id = obj5.getString("order_id");
								bdBean.is_return = obj5.getString("is_return");
								bdBean.emp_user_id = obj5.getString("emp_user_id");
								bdBean.id = obj5.getString("id");
								bdBean.price = obj5.getString("price");
								bdBean.ser_user_id = obj5.getString("ser_user_id");
								bdBean.update_time = obj5.getString("update_time");
								bdBean.fact_price = obj5.getString("fact_price");
								bdBean.order_num = obj5.getString("order_num");
								bdBean.create_time = obj5.getString("create_time");
								bdBean.apply_return_deposit = obj5.getString("apply_return_deposit");
								bdBean.return_trade_no = obj5.getString("return_trade_no");

							}

						}

						// produceList drives row creation. The order-level values read above reach
						// the result only if this array has at least one element, so an order with
						// "null" or "[]" here gives no row.
						String produceList = obj2.getString("produceList");
						if (!produceList.equals("null") && !produceList.equals("[]")) {
							JSONArray jsonArray2 = new JSONArray(produceList);

							for (int k = 0; k < jsonArray2.length(); k++) {
								JSONObject obj3 = jsonArray2.getJSONObject(k);
								OrderStatBean bean = new OrderStatBean();

								bean.bdBean = bdBean;

								bean.user_name = user_name;
								bean.distribution_name = distribution_name;
								bean.shop_id = shop_id;
								bean.produce_num = produce_num;
								bean.allprice = allprice;
								bean.user_id = user_id;
								bean.order_id = order_id;
								bean.order_status = order_status;
								bean.shop_name = shop_name;
								bean.extend_status_custom = extend_status_custom;

								bean.produce_id = obj3.getString("produce_id");
								bean.produce_picurl = obj3.getString("produce_picurl");
								bean.produce_kind = obj3.getString("produce_kind");
								bean.deposit = obj3.getString("deposit");
								bean.rent_price = obj3.getString("rent_price");
								bean.is_rent = obj3.getString("is_rent");
								bean.sales_num = obj3.getString("sales_num");
								bean.content = obj3.getString("content");
								bean.title = obj3.getString("title");
								bean.ser_user_id = obj3.getString("ser_user_id");
								bean.price = obj3.getString("price");
								bean.update_time = obj3.getString("update_time");
								bean.end_time = obj3.getString("end_time");
								bean.create_time = obj3.getString("create_time");
								bean.start_time = obj3.getString("start_time");
								bean.op_produce_type_id = obj3.getString("op_produce_type_id");
								bean.is_sale = obj3.getString("is_sale");

								String produceTypeList = obj3.getString("ProduceTypeList");
								// Only "" and "[]" are screened here. When the list is empty, this
								// method does not assign produceTypeList, unlike getShopCarData,
								// which always creates it.
								if (!produceTypeList.equals("") && !produceTypeList.equals("[]")) {

									bean.produceTypeList = new ArrayList<ProduceTypeBean>();
									JSONArray jsonArray1 = new JSONArray(produceTypeList);
									for (int j = 0; j < jsonArray1.length(); j++) {
										ProduceTypeBean typeBean = new ProduceTypeBean();
										JSONObject object = jsonArray1.getJSONObject(j);
										typeBean.produce_type_id = object.getString("produce_type_id");
										typeBean.produce_type_name = object.getString("produce_type_name");

										String childrenlist = object.getString("childrenlist");

										if (!childrenlist.equals("") && !childrenlist.equals("[]")) {

											typeBean.childrenlist = new ArrayList<ProduceTypeChildrenBean>();

											JSONArray jsonArray3 = new JSONArray(childrenlist);

											for (int l = 0; l < jsonArray3.length(); l++) {
												ProduceTypeChildrenBean childrenBean = new ProduceTypeChildrenBean();
												JSONObject object1 = jsonArray3.getJSONObject(l);
												childrenBean.produce_type_children_id = object1
														.getString("produce_type_children_id");
												childrenBean.produce_type_children_name = object1
														.getString("produce_type_children_name");
												typeBean.childrenlist.add(childrenBean);
											}
										}

										bean.produceTypeList.add(typeBean);

									}
								}

								list.add(bean);
							}

						}
					}
				}
			}

		}

		return list;
	}

	//处理我的收藏的商品返回的数据
	public static List<CollectionGoodsBean> getCollectionGoodsData(String jsonData) throws Exception {
		// Each favourite product is copied field by field. No picture array or shop name is read,
		// only the single produce_picurl.
		List<CollectionGoodsBean> list = new ArrayList<CollectionGoodsBean>();
		JSONObject obj = new JSONObject(jsonData);
		if (jsonData.contains("data")) {
			String data = obj.getString("data");
			if (!data.equals("{}") && !data.equals("null")) {

				JSONObject obj1 = new JSONObject(data);

				String listStr = obj1.getString("list");

				if (!listStr.equals("null") && !listStr.equals("[]")) {

					JSONArray jsonArray = new JSONArray(listStr);

					for (int i = 0; i < jsonArray.length(); i++) {

						JSONObject obj2 = jsonArray.getJSONObject(i);

						CollectionGoodsBean bean = new CollectionGoodsBean();
						bean.produce_id = obj2.getString("produce_id");
						bean.content = obj2.getString("content");
						bean.sales_num = obj2.getString("sales_num");
						bean.produce_picurl = obj2.getString("produce_picurl");
						bean.title = obj2.getString("title");
						bean.price = obj2.getString("price");
						bean.produce_kind = obj2.getString("produce_kind");
						bean.ser_user_id = obj2.getString("ser_user_id");
						bean.shop_id = obj2.getString("shop_id");
						bean.update_time = obj2.getString("update_time");
						bean.create_time = obj2.getString("create_time");
						bean.is_sale = obj2.getString("is_sale");
						bean.is_rent = obj2.getString("is_rent");

						list.add(bean);

					}

				}
			}
		}

		return list;
	}

	//处理我的收藏的服务返回的数据
	public static List<ServiceListBean> getCollectionServiceData(String jsonData) throws Exception {
		// Favourite services reuse ServiceListBean. The service_id member goes into produce_id,
		// the same id convention as getServiceData1, and store_id is kept in its own field.
		List<ServiceListBean> list = new ArrayList<ServiceListBean>();
		JSONObject obj = new JSONObject(jsonData);
		if (jsonData.contains("data")) {
			String data = obj.getString("data");
			if (!data.equals("{}") && !data.equals("null")) {

				JSONObject obj1 = new JSONObject(data);

				String listStr = obj1.getString("list");

				if (!listStr.equals("null") && !listStr.equals("[]")) {

					JSONArray jsonArray = new JSONArray(listStr);

					for (int i = 0; i < jsonArray.length(); i++) {

						JSONObject obj2 = jsonArray.getJSONObject(i);

						ServiceListBean bean = new ServiceListBean();
						bean.title = obj2.getString("title");
						bean.distance = obj2.getString("distance");
						bean.level = obj2.getString("level");
						bean.is_vip = obj2.getString("is_vip");
						bean.store_id = obj2.getString("store_id");
						bean.service_picurl = obj2.getString("service_picurl");
						bean.longitude = obj2.getString("longitude");
						bean.shop_summary = obj2.getString("shop_summary");
						bean.latitude = obj2.getString("latitude");
						bean.shop_name = obj2.getString("shop_name");
						bean.price = obj2.getString("price");
						bean.produce_id = obj2.getString("service_id");
						

						list.add(bean);

					}

				}
			}
		}

		return list;
	}

	//获取化妆类型列表
	public static List<MakeupTypeBean> getMakeupTypeData(String jsonData) throws Exception {
		// A flat category array. data text "[]" or "null" returns an empty list, and each element
		// must carry all six keys read below.
		List<MakeupTypeBean> list = new ArrayList<MakeupTypeBean>();
		JSONObject obj = new JSONObject(jsonData);
		if (jsonData.contains("data")) {
			String data = obj.getString("data");

			if (!data.equals("[]") && !data.equals("null")) {
				
				JSONArray jsonArray = new JSONArray(data);
				
				
				for(int i=0;i<jsonArray.length();i++){
					MakeupTypeBean bean = new MakeupTypeBean();
					
					JSONObject obj1 = jsonArray.getJSONObject(i);
					bean.id = obj1.getString("id");
					bean.update_time = obj1.getString("update_time");
					bean.name = obj1.getString("name");
					bean.create_time = obj1.getString("create_time");
					bean.foreign_type = obj1.getString("foreign_type");
					bean.parent_id = obj1.getString("parent_id");
					
					list.add(bean);
				}


			}
		}

		return list;
	}

	//获取车辆类型列表
		public static List<CarTypeBean> getCarTypeData(String jsonData) throws Exception {
			// Same flat-array pattern as getMakeupTypeData, with deposit and car_year kept as
			// text. Nothing is converted to a number here, so callers parse them if they need
			// numbers.
			List<CarTypeBean> list = new ArrayList<CarTypeBean>();
			JSONObject obj = new JSONObject(jsonData);
			if (jsonData.contains("data")) {
				String data = obj.getString("data");

				if (!data.equals("[]") && !data.equals("null")) {
					
					JSONArray jsonArray = new JSONArray(data);
					
					
					for(int i=0;i<jsonArray.length();i++){
						CarTypeBean bean = new CarTypeBean();
						
						JSONObject obj1 = jsonArray.getJSONObject(i);
						bean.update_time = obj1.getString("update_time");
						bean.car_id = obj1.getString("car_id");
						bean.deposit = obj1.getString("deposit");
						bean.car_year = obj1.getString("car_year");
						bean.create_time = obj1.getString("create_time");
						bean.car_name = obj1.getString("car_name");
						bean.parent_id = obj1.getString("parent_id");
						bean.car_type = obj1.getString("car_type");
						
						list.add(bean);
					}


				}
			}

			return list;
		}

	
	//获取车辆颜色列表
	public static List<CarColorBean> getColorData(String jsonData) throws Exception {
		// Only id and color_name are read for each element. Any other members in the reply are
		// ignored.
		List<CarColorBean> list = new ArrayList<CarColorBean>();
		JSONObject obj = new JSONObject(jsonData);
		if (jsonData.contains("data")) {
			String data = obj.getString("data");

			if (!data.equals("[]") && !data.equals("null")) {
				
				JSONArray jsonArray = new JSONArray(data);
				
				
				for(int i=0;i<jsonArray.length();i++){
					CarColorBean bean = new CarColorBean();
					
					JSONObject obj1 = jsonArray.getJSONObject(i);
					bean.id = obj1.getString("id");
					bean.color_name = obj1.getString("color_name");
					list.add(bean);
				}


			}
		}

		return list;
	}

	// 获取服务订单列表
	public static List<ServiceOrderBean> getServiceOrderData(String jsonData) throws Exception {
		// Reads a paged list of service orders. Each element maps one-to-one onto a
		// ServiceOrderBean, so the result is as long as data.list.
		List<ServiceOrderBean> list = new ArrayList<ServiceOrderBean>();
		JSONObject obj = new JSONObject(jsonData);
		if (jsonData.contains("data")) {
			String data = obj.getString("data");
			if (!data.equals("{}") && !data.equals("null")) {

				JSONObject obj1 = new JSONObject(data);

				String listStr = obj1.getString("list");

				if (!listStr.equals("null") && !listStr.equals("[]")) {

					JSONArray jsonArray = new JSONArray(listStr);

					for (int i = 0; i < jsonArray.length(); i++) {

						JSONObject obj2 = jsonArray.getJSONObject(i);
						ServiceOrderBean bean = new ServiceOrderBean();

						bean.header_url = obj2.getString("header_url");
						bean.server_num = obj2.getString("server_num");
						bean.bz = obj2.getString("bz");
						bean.order_id = obj2.getString("order_id");
						bean.emp_user_id = obj2.getString("emp_user_id");
						bean.order_status = obj2.getString("order_status");
						bean.user_name = obj2.getString("user_name");
						bean.ser_user_id = obj2.getString("ser_user_id");
						bean.price = obj2.getString("price");
						bean.address = obj2.getString("address");
						bean.end_time = obj2.getString("end_time");
						bean.buy_type = obj2.getString("buy_type");
						bean.create_time = obj2.getString("create_time");
						bean.start_time = obj2.getString("start_time");
						bean.bidnum = obj2.getString("bidnum");
						bean.service_id = obj2.getString("service_id");

						list.add(bean);

					}

				}
			}
		}
		return list;
	}

	// 获取商品订单详情
	public static OrderDetailsBean getOrderDetailsData(String jsonData) throws Exception {
		// bean starts as null and is created only when data passes the screen, so this method
		// returns null when the reply has no order details. Callers must check for null before
		// use.
		OrderDetailsBean bean = null;
		JSONObject obj = new JSONObject(jsonData);
		if (jsonData.contains("data")) {
			String data = obj.getString("data");
			if (!data.equals("{}") && !data.equals("null")) {

				bean = new OrderDetailsBean();

				JSONObject obj1 = new JSONObject(data);
				bean.receive_username = obj1.getString("receive_username");
				bean.distribution_name = obj1.getString("distribution_name");
				bean.shop_id = obj1.getString("shop_id");
				bean.bz = obj1.getString("bz");
				bean.receive_address = obj1.getString("receive_address");
				bean.ser_user_id = obj1.getString("ser_user_id");
				bean.emp_user_id = obj1.getString("emp_user_id");
				bean.receive_time = obj1.getString("receive_time");
				bean.fre_price = obj1.getString("fre_price");
				bean.order_status = obj1.getString("order_status");
				bean.shop_name = obj1.getString("shop_name");
				bean.order_num = obj1.getString("order_num");
				bean.message = obj1.getString("message");
				bean.create_time = obj1.getString("create_time");

				String produceList = obj1.getString("produceList");

				// produceList and logisticsList are always created once a bean exists, so any
				// non-null result holds both lists, possibly empty.
				bean.produceList = new ArrayList<ProductDetailsBean>();

				if (!produceList.equals("") && !produceList.equals("null") && !produceList.equals("[]")) {
					JSONArray jsonArray = new JSONArray(produceList);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject obj2 = jsonArray.getJSONObject(i);

						ProductDetailsBean productDetailsBean = new ProductDetailsBean();

						productDetailsBean.produce_id = obj2.getString("produce_id");
						productDetailsBean.produce_picurl = obj2.getString("produce_picurl");
						productDetailsBean.produce_kind = obj2.getString("produce_kind");
						productDetailsBean.shop_id = obj2.getString("shop_id");
						productDetailsBean.deposit = obj2.getString("deposit");
						productDetailsBean.rent_price = obj2.getString("rent_price");
						productDetailsBean.order_id = obj2.getString("order_id");
						productDetailsBean.is_rent = obj2.getString("is_rent");
						productDetailsBean.sales_num = obj2.getString("sales_num");
						productDetailsBean.content = obj2.getString("content");
						productDetailsBean.title = obj2.getString("title");
						productDetailsBean.ser_user_id = obj2.getString("ser_user_id");
						productDetailsBean.price = obj2.getString("price");
						productDetailsBean.update_time = obj2.getString("update_time");

						String produceTypeList = obj2.getString("ProduceTypeList");
						// Type lists use only "" and "[]" as empty markers. When the list is
						// skipped, this method does not assign produceTypeList for that item.
						if (!produceTypeList.equals("") && !produceTypeList.equals("[]")) {

							productDetailsBean.produceTypeList = new ArrayList<ProduceTypeBean>();
							JSONArray jsonArray1 = new JSONArray(produceTypeList);
							for (int j = 0; j < jsonArray1.length(); j++) {
								ProduceTypeBean typeBean = new ProduceTypeBean();
								JSONObject object = jsonArray1.getJSONObject(j);
								typeBean.produce_type_id = object.getString("produce_type_id");
								typeBean.produce_type_name = object.getString("produce_type_name");

								String childrenlist = object.getString("childrenlist");

								if (!childrenlist.equals("") && !childrenlist.equals("[]")) {

									typeBean.childrenlist = new ArrayList<ProduceTypeChildrenBean>();

									JSONArray jsonArray3 = new JSONArray(childrenlist);

									for (int l = 0; l < jsonArray3.length(); l++) {
										ProduceTypeChildrenBean childrenBean = new ProduceTypeChildrenBean();
										JSONObject object1 = jsonArray3.getJSONObject(l);
										childrenBean.produce_type_children_id = object1
												.getString("produce_type_children_id");
										childrenBean.produce_type_children_name = object1
												.getString("produce_type_children_name");
										typeBean.childrenlist.add(childrenBean);
									}
								}
								productDetailsBean.produceTypeList.add(typeBean);
							}
						}
						productDetailsBean.end_time = obj2.getString("end_time");
						productDetailsBean.produce_num = obj2.getString("produce_num");
						productDetailsBean.create_time = obj2.getString("create_time");

						productDetailsBean.start_time = obj2.getString("start_time");
						productDetailsBean.op_produce_type_id = obj2.getString("op_produce_type_id");
						productDetailsBean.is_sale = obj2.getString("is_sale");

						bean.produceList.add(productDetailsBean);
					}

				}

				bean.allprice = obj1.getString("allprice");
				bean.receive_mobile = obj1.getString("receive_mobile");

				String logistics = obj1.getString("logistics");
				
				bean.logisticsList=new  ArrayList<ProductLogisticsBean>();
				// Logistics entries are kept in the order of the array. This method does not sort
				// them by create_time.
				if (!logistics.equals("") && !logistics.equals("null") && !logistics.equals("[]")) {

					JSONArray jsonArray = new JSONArray(logistics);

					for (int i = 0; i < jsonArray.length(); i++) {

						JSONObject obj2 = jsonArray.getJSONObject(i);

						ProductLogisticsBean productLogisticsBean = new ProductLogisticsBean();
						productLogisticsBean.id = obj2.getString("id");
						productLogisticsBean.content = obj2.getString("content");
						productLogisticsBean.update_time = obj2.getString("update_time");
						productLogisticsBean.create_time = obj2.getString("create_time");
						productLogisticsBean.order_id = obj2.getString("order_id");

						bean.logisticsList.add(productLogisticsBean);

					}

				}

				bean.distribution_id = obj1.getString("distribution_id");

			}

		}
		return bean;
	}

	//获得租赁订单详情
	public static LeaseOrderDetailsBean getLeaseOrderDetailsData(String jsonData) throws Exception {
		// Same contract as getOrderDetailsData, returning null when data is "{}" or "null", but
		// for a lease order. It also reads pay_way and emp_header_url, and it does not parse each
		// item's ProduceTypeList.
		LeaseOrderDetailsBean bean = null;
		JSONObject obj = new JSONObject(jsonData);
		if (jsonData.contains("data")) {
			String data = obj.getString("data");
			if (!data.equals("{}") && !data.equals("null")) {

				bean = new LeaseOrderDetailsBean();

				JSONObject obj1 = new JSONObject(data);
				bean.receive_username = obj1.getString("receive_username");
				bean.distribution_name = obj1.getString("distribution_name");
				bean.shop_id = obj1.getString("shop_id");
				bean.bz = obj1.getString("bz");
				bean.receive_address = obj1.getString("receive_address");
				bean.ser_user_id = obj1.getString("ser_user_id");
				bean.emp_user_id = obj1.getString("emp_user_id");
				bean.receive_time = obj1.getString("receive_time");
				bean.fre_price = obj1.getString("fre_price");
				bean.order_status = obj1.getString("order_status");
				bean.shop_name = obj1.getString("shop_name");
				bean.message = obj1.getString("message");
				bean.order_num = obj1.getString("order_num");
				bean.pay_way = obj1.getString("pay_way");
				bean.emp_header_url = obj1.getString("emp_header_url");
				bean.create_time = obj1.getString("create_time");
				
				String produceList = obj1.getString("produceList");

				bean.produceList = new ArrayList<ProductDetailsBean>();

				if (!produceList.equals("") && !produceList.equals("null") && !produceList.equals("[]")) {
					JSONArray jsonArray = new JSONArray(produceList);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject obj2 = jsonArray.getJSONObject(i);

						ProductDetailsBean productDetailsBean = new ProductDetailsBean();

						productDetailsBean.produce_id = obj2.getString("produce_id");
						productDetailsBean.produce_picurl = obj2.getString("produce_picurl");
						productDetailsBean.produce_kind = obj2.getString("produce_kind");
						productDetailsBean.shop_id = obj2.getString("shop_id");
						productDetailsBean.deposit = obj2.getString("deposit");
						productDetailsBean.rent_price = obj2.getString("rent_price");
						productDetailsBean.order_id = obj2.getString("order_id");
						productDetailsBean.is_rent = obj2.getString("is_rent");
						productDetailsBean.sales_num = obj2.getString("sales_num");
						productDetailsBean.content = obj2.getString("content");
						productDetailsBean.title = obj2.getString("title");
						productDetailsBean.ser_user_id = obj2.getString("ser_user_id");
						productDetailsBean.price = obj2.getString("price");
						productDetailsBean.update_time = obj2.getString("update_time");

						productDetailsBean.end_time = obj2.getString("end_time");

						productDetailsBean.produce_num = obj2.getString("produce_num");
						productDetailsBean.create_time = obj2.getString("create_time");

						productDetailsBean.start_time = obj2.getString("start_time");
						productDetailsBean.op_produce_type_id = obj2.getString("op_produce_type_id");
						productDetailsBean.is_sale = obj2.getString("is_sale");

						bean.produceList.add(productDetailsBean);
					}

				}

				bean.allprice = obj1.getString("allprice");
				bean.receive_mobile = obj1.getString("receive_mobile");

				String logistics = obj1.getString("logistics");
				
				bean.logisticsList=new  ArrayList<ProductLogisticsBean>();
				if (!logistics.equals("") && !logistics.equals("null") && !logistics.equals("[]")) {

					JSONArray jsonArray = new JSONArray(logistics);

					for (int i = 0; i < jsonArray.length(); i++) {

						JSONObject obj2 = jsonArray.getJSONObject(i);

						ProductLogisticsBean productLogisticsBean = new ProductLogisticsBean();
						productLogisticsBean.id = obj2.getString("id");
						productLogisticsBean.content = obj2.getString("content");
						productLogisticsBean.update_time = obj2.getString("update_time");
						productLogisticsBean.create_time = obj2.getString("create_time");
						productLogisticsBean.order_id = obj2.getString("order_id");

						bean.logisticsList.add(productLogisticsBean);

					}

				}

				bean.distribution_id = obj1.getString("distribution_id");

			}

		}
		return bean;
	}


	//获取评论列表
	public static List<ProductCommentBean> getCommentListData(String jsonData) throws Exception {
		// Each element maps onto a ProductCommentBean holding the text, rating level and author.
		// Unlike the comments in getDetailsData, no pictures are read.
		List<ProductCommentBean> list = new ArrayList<ProductCommentBean>();
		JSONObject obj = new JSONObject(jsonData);
		if (jsonData.contains("data")) {
			String data = obj.getString("data");
			if (!data.equals("{}") && !data.equals("null")) {

				JSONObject obj1 = new JSONObject(data);

				String listStr = obj1.getString("list");

				if (!listStr.equals("null") && !listStr.equals("[]")) {

					JSONArray jsonArray = new JSONArray(listStr);

					for (int i = 0; i < jsonArray.length(); i++) {

						JSONObject obj2 = jsonArray.getJSONObject(i);

						ProductCommentBean bean = new ProductCommentBean();
						bean.content = obj2.getString("content");
						bean.evalid = obj2.getString("evalid");
						bean.level = obj2.getString("level");
						bean.create_time = obj2.getString("create_time");
						bean.eval_user_id = obj2.getString("eval_user_id");
						bean.eval_user_name = obj2.getString("eval_user_name");

						list.add(bean);

					}

				}
			}
		}

		return list;
	}

	//获取个人作品展示数据
		public static List<PerWorksBean> getPerWorksListData(String jsonData) throws Exception {
			// Reads a page of works from data.list. Each element gives one PerWorksBean in array
			// order, keeping only the cover work_picurl.
			List<PerWorksBean> list = new ArrayList<PerWorksBean>();
			JSONObject obj = new JSONObject(jsonData);
			if (jsonData.contains("data")) {
				String data = obj.getString("data");
				if (!data.equals("{}") && !data.equals("null")) {

					JSONObject obj1 = new JSONObject(data);

					String listStr = obj1.getString("list");

					if (!listStr.equals("null") && !listStr.equals("[]")) {

						JSONArray jsonArray = new JSONArray(listStr);

						for (int i = 0; i < jsonArray.length(); i++) {

							JSONObject obj2 = jsonArray.getJSONObject(i);

							PerWorksBean bean = new PerWorksBean();
							bean.content = obj2.getString("content");
							bean.title = obj2.getString("title");
							bean.shop_id = obj2.getString("shop_id");
							bean.work_type = obj2.getString("work_type");
							bean.work_id = obj2.getString("work_id");
							bean.work_picurl = obj2.getString("work_picurl");

							list.add(bean);

						}

					}
				}
			}

			return list;
		}

		//获取服务店铺的上架服务
		public static List<ShopServiceBean> getServiceListData(String jsonData) throws Exception {
			// Reads the services a shop lists. The keys allDoneNum and niceEvalPercent are
			// camel-case here, unlike the lower-case alldonenum and niceevalpercent read by
			// getServiceData.
			List<ShopServiceBean> list = new ArrayList<ShopServiceBean>();
			JSONObject obj = new JSONObject(jsonData);
			if (jsonData.contains("data")) {
				String data = obj.getString("data");
				if (!data.equals("{}") && !data.equals("null")) {

					JSONObject obj1 = new JSONObject(data);

					String listStr = obj1.getString("list");

					if (!listStr.equals("null") && !listStr.equals("[]")) {

						JSONArray jsonArray = new JSONArray(listStr);

						for (int i = 0; i < jsonArray.length(); i++) {

							JSONObject obj2 = jsonArray.getJSONObject(i);

							ShopServiceBean bean = new ShopServiceBean();
							bean.shop_id = obj2.getString("shop_id");
							bean.server_id = obj2.getString("server_id");
							bean.service_picurl = obj2.getString("service_picurl");
							bean.title = obj2.getString("title");
							bean.price = obj2.getString("price");
							bean.allDoneNum = obj2.getString("allDoneNum");
							bean.niceEvalPercent = obj2.getString("niceEvalPercent");
							
							list.add(bean);

						}

					}
				}
			}

			return list;
		}
		
		//获取服务店铺的服务点评
		public static List<ShopServiceCommentBean> getServiceCommentListData(String jsonData) throws Exception {
			// The author's name is read from eval_user_name but stored in user_name on the bean.
			List<ShopServiceCommentBean> list = new ArrayList<ShopServiceCommentBean>();
			JSONObject obj = new JSONObject(jsonData);
			if (jsonData.contains("data")) {
				String data = obj.getString("data");
				if (!data.equals("{}") && !data.equals("null")) {

					JSONObject obj1 = new JSONObject(data);

					String listStr = obj1.getString("list");

					if (!listStr.equals("null") && !listStr.equals("[]")) {

						JSONArray jsonArray = new JSONArray(listStr);

						for (int i = 0; i < jsonArray.length(); i++) {

							JSONObject obj2 = jsonArray.getJSONObject(i);

							ShopServiceCommentBean bean = new ShopServiceCommentBean();
							bean.evalid = obj2.getString("evalid");
							bean.content = obj2.getString("content");
							bean.create_time = obj2.getString("create_time");
							bean.eval_user_id = obj2.getString("eval_user_id");
							bean.level = obj2.getString("level");
							bean.user_name = obj2.getString("eval_user_name");

							list.add(bean);

						}

					}
				}
			}

			return list;
		}

		// 处理搜索返回的数据
		public static List<SearchListBean> getSearchData(String jsonData) throws Exception {
			// Search hits of every kind share one SearchListBean. The type key is read with the
			// spelling serarch_type, which must match the reply exactly or getString throws.
			List<SearchListBean> list = new ArrayList<SearchListBean>();
			JSONObject obj = new JSONObject(jsonData);
			if (jsonData.contains("data")) {
				String data = obj.getString("data");
				if (!data.equals("{}") && !data.equals("null")) {

					JSONObject obj1 = new JSONObject(data);

					String listStr = obj1.getString("list");

					if (!listStr.equals("null") && !listStr.equals("[]")) {

						JSONArray jsonArray = new JSONArray(listStr);

						for (int i = 0; i < jsonArray.length(); i++) {

							JSONObject obj2 = jsonArray.getJSONObject(i);

							SearchListBean bean = new SearchListBean();
							bean.id = obj2.getString("id");
							bean.content = obj2.getString("content");
							bean.title = obj2.getString("title");
							bean.serarch_type = obj2.getString("serarch_type");

							list.add(bean);

						}

					}
				}
			}
			return list;
		}
		
		
		//处理评论的数据(评分和评论列表)
		public static CommentDetailsBean getCommentData(String jsonData) throws Exception {
			// comList is created before any check, so the bean always carries a list, empty when
			// data, evallist or its list is absent or empty. The five score fields are set only
			// when data is a non-empty object.
			JSONObject obj = new JSONObject(jsonData);
			String data = obj.getString("data");

			CommentDetailsBean bean=new CommentDetailsBean();
			
			bean.comList=new ArrayList<CommentBean>();
			if (!data.equals("{}") && !data.equals("null")) {
				
				JSONObject obj1 = new JSONObject(data);
				bean.wl_score = obj1.getString("wl_score");
				bean.send_score = obj1.getString("send_score");
				bean.com_score = obj1.getString("com_score");
				bean.ser_score = obj1.getString("ser_score");
				bean.des_score = obj1.getString("des_score");
				
				
				// The key here is the lower-case evallist, unlike evalList in getDetailsData, so
				// each reply needs its own method.
				String evalList = obj1.getString("evallist");
				if (!evalList.equals("{}") && !evalList.equals("null")) {
					
					JSONObject obj2 = new JSONObject(evalList);
					String list = obj2.getString("list");
					if (!list.equals("[]") && !list.equals("null")) {
						
						JSONArray jsonArray=new JSONArray(list);
						for(int i=0;i<jsonArray.length();i++){
							JSONObject object=jsonArray.getJSONObject(i);
							
							CommentBean commentBean=new CommentBean();
							commentBean.id = object.getString("id");
							commentBean.content=object.getString("content");
							commentBean.level = object.getString("level");
							commentBean.ser_level = object.getString("ser_level");
							commentBean.send_level = object.getString("send_level");
							commentBean.update_time = object.getString("update_time");
							commentBean.foreign_id = object.getString("foreign_id");
							commentBean.des_level = object.getString("des_level");
							commentBean.eval_user_id = object.getString("eval_user_id");
							commentBean.create_time = object.getString("create_time");
							commentBean.wl_level = object.getString("wl_level");
							
							commentBean.picList = object.getString("picList");
							commentBean.picLists = new ArrayList<PicBean>();
							if (!commentBean.picList.equals("null") && !commentBean.picList.equals("[]")) {
								JSONArray jsonArray2 = new JSONArray(commentBean.picList);

								for (int j = 0; j < jsonArray2.length(); j++) {

									PicBean picBean = new PicBean();
									JSONObject obj4 = jsonArray2.getJSONObject(j);
									picBean.foreign_id = obj4.getString("foreign_id");
									picBean.update_time = obj4.getString("update_time");
									picBean.create_time = obj4.getString("create_time");
									picBean.px = obj4.getString("px");
									picBean.id = obj4.getString("id");
									picBean.cut_url = obj4.getString("cut_url");
									picBean.url = obj4.getString("url");

									commentBean.picLists.add(picBean);
								}
							}
							commentBean.eval_user_name = object.getString("eval_user_name");
							
							
							bean.comList.add(commentBean);
						}
						
					}
				}

			}

			return bean;
		}
		
		
		
		
		
		//处理产品信息返回的数据
		public static ProductInfoBean getProductInfoData(String jsonData) throws Exception {

			// data is parsed as an object with no empty check, so this method needs a reply that
			// always carries product details. A data value of "null" makes the constructor throw.
			JSONObject obj1 = new JSONObject(jsonData);

			ProductInfoBean bean = new ProductInfoBean();

			
			String data = obj1.getString("data");
			JSONObject obj2 = new JSONObject(data);
			bean.produce_id = obj2.getString("produce_id");
			bean.produce_picurl = obj2.getString("produce_picurl");
			bean.produce_kind = obj2.getString("produce_kind");
			bean.shop_id = obj2.getString("shop_id");
			bean.deposit = obj2.getString("deposit");
			bean.rent_price = obj2.getString("rent_price");
			bean.shop_name = obj2.getString("shop_name");
			bean.is_rent = obj2.getString("is_rent");
			bean.content = obj2.getString("content");
			bean.sales_num = obj2.getString("sales_num");
			bean.title = obj2.getString("title");
			bean.price = obj2.getString("price");
			bean.ser_user_id = obj2.getString("ser_user_id");
			bean.update_time = obj2.getString("update_time");
			bean.storage_num=obj2.getString("storage_num");
			bean.create_time=obj2.getString("create_time");
			bean.produce_children_kind_name=obj2.getString("produce_children_kind_name");
			bean.is_sale=obj2.getString("is_sale");
			
			String produceTypeList = obj2.getString("ProduceTypeList");
			
			// produceTypeList is created only when the reply lists types; otherwise this method
			// leaves it unassigned.
			if (!produceTypeList.equals("") && !produceTypeList.equals("[]")) {

				bean.produceTypeList = new ArrayList<ProduceTypeBean>();
				JSONArray jsonArray1 = new JSONArray(produceTypeList);
				for (int i = 0; i < jsonArray1.length(); i++) {
					ProduceTypeBean typeBean = new ProduceTypeBean();
					JSONObject object = jsonArray1.getJSONObject(i);
					typeBean.produce_type_id = object.getString("produce_type_id");
					typeBean.produce_type_name = object.getString("produce_type_name");

					String childrenlist = object.getString("childrenlist");

					if (!childrenlist.equals("") && !childrenlist.equals("[]")) {

						typeBean.childrenlist = new ArrayList<ProduceTypeChildrenBean>();

						JSONArray jsonArray2 = new JSONArray(childrenlist);

						// j restarts at 0 for every type group, so each group gets its own first
						// option marked. With colour [red, blue] and size [S, M, L], red and S
						// start with isClick true and the rest false.
						for (int j = 0; j < jsonArray2.length(); j++) {
							ProduceTypeChildrenBean childrenBean = new ProduceTypeChildrenBean();
							JSONObject object1 = jsonArray2.getJSONObject(j);
							childrenBean.produce_type_children_id = object1.getString("produce_type_children_id");
							childrenBean.produce_type_children_name = object1.getString("produce_type_children_name");
							// 默认选中第一个子类型
							if(j==0){
								childrenBean.isClick=true;
							}else{
								childrenBean.isClick=false;
							}
							typeBean.childrenlist.add(childrenBean);
						}
					}

					bean.produceTypeList.add(typeBean);

				}
			}

			// Like produceTypeList, picLists is created only for a non-empty picture array, so
			// callers must allow for it being unassigned.
			String picList = obj2.getString("picList");
			
			if (!picList.equals("") && !picList.equals("[]")) {
				
				bean.picLists=new ArrayList<PicBean>();
				
				JSONArray jsonArray=new JSONArray(picList);
				
				for(int i=0;i<jsonArray.length();i++){
					PicBean picBean=new PicBean();
					
					JSONObject object = jsonArray.getJSONObject(i);
					
					picBean.id=object.getString("id");
					picBean.px=object.getString("px");
					picBean.update_time=object.getString("update_time");
					picBean.foreign_id=object.getString("foreign_id");
					picBean.create_time=object.getString("create_time");
					picBean.url=object.getString("url");
					picBean.cut_url=object.getString("cut_url");
					bean.picLists.add(picBean);
				}
			
			}

			
			
			return bean;
		}
		
		
		//处理微信统一下单返回的数据
		public static WxApplyBean getWXOrderData(String jsonData) throws Exception {
			
			// message and code are read before data, so they reach the caller even when no payment
			// parameters come back.
			WxApplyBean bean=new WxApplyBean();
			JSONObject obj = new JSONObject(jsonData);
			
			bean.message=obj.getString("message");
			bean.code=obj.getString("code");
			
			String data = obj.getString("data");
			// The last comparison is against the exact text {"result":-1}, which this method
			// treats as a reply without payment parameters. Only that precise spelling is
			// recognised, and any other text goes on to the seven getString calls below.
			if(data!=null&&!data.equals("")&&!data.equals("null")&&!data.equals("{\"result\":-1}")){
				JSONObject obj1 = new JSONObject(data);
				bean.timestamp=obj1.getString("timestamp");
				bean.sign=obj1.getString("sign");
				bean.partnerid=obj1.getString("partnerid");
				bean.noncestr=obj1.getString("noncestr");
				bean.packages=obj1.getString("packages");
				bean.prepayid=obj1.getString("prepayid");
				bean.appid=obj1.getString("appid");
				
			}
			
			
			return bean;
		}
		
		//处理服务订单详情
		public static ServiceOrderDetailsBean getServiceOrderDetailsData(String jsonData) throws Exception {
			// The bean is always returned. Its fields are filled only when data is neither empty
			// nor "null".
			ServiceOrderDetailsBean bean=new ServiceOrderDetailsBean();
			
			String data = new JSONObject(jsonData).getString("data");
			if(!data.equals("")&&!data.equals("null")){
				JSONObject obj1=new JSONObject(data);
				
				bean.receive_username=obj1.getString("receive_username");
				bean.bid_num=obj1.getString("bid_num");
				bean.back_status=obj1.getString("back_status");
				bean.shop_id=obj1.getString("shop_id");
				bean.picture_url=obj1.getString("picture_url");
				bean.bz=obj1.getString("bz");
				bean.back_money=obj1.getString("back_money");
				bean.order_id=obj1.getString("order_id");
				bean.order_status=obj1.getString("order_status");
				bean.emp_user_id=obj1.getString("emp_user_id");
				bean.shop_name=obj1.getString("shop_name");
				bean.user_name=obj1.getString("user_name");
				bean.title=obj1.getString("title");
				bean.ser_user_id=obj1.getString("ser_user_id");
				bean.price=obj1.getString("price");
				bean.address=obj1.getString("address");
				bean.end_time=obj1.getString("end_time");
				bean.foreign_id=obj1.getString("foreign_id");
				bean.create_time=obj1.getString("create_time");
				bean.start_time=obj1.getString("start_time");
				bean.wed_budget=obj1.getString("wed_budget");
				bean.foreign_type=obj1.getString("foreign_type");
				bean.extend_status=obj1.getString("extend_status");

				// dealList is created before the array is read, so a non-empty order record always
				// carries a list, empty when the server sends "", "[]" or "null".
				bean.dealList=new ArrayList<DealBean>();
				
				String dealList = obj1.getString("dealList");
				if(!dealList.equals("")&&!dealList.equals("[]")&&!dealList.equals("null")){
					JSONArray jsonArray=new JSONArray(dealList);
					
					for(int i=0;i<jsonArray.length();i++){
						JSONObject object = jsonArray.getJSONObject(i);
						
						DealBean dealBean=new DealBean();
						dealBean.id=object.getString("id");
						dealBean.content=object.getString("content");
						// Keys are read with the spellings updata_time here and upate_time in
						// getDeliveryWayData, and getString throws if a reply uses any other.
						dealBean.updata_time=object.getString("updata_time");
						dealBean.foreign_id=object.getString("foreign_id");
						dealBean.create_time=object.getString("create_time");
						dealBean.foreign_type=object.getString("foreign_type");
						
						bean.dealList.add(dealBean);
					}
				}
				
			
			}
			
			
			
			return bean;
			
		}

		//处理配送方式返回的数据
		public static List<DeliveryWayBean> getDeliveryWayData(String jsonData) throws Exception {
			
			
			// data must be array text, and there is no empty check. An empty array gives an empty
			// list, while "null" or object text makes the JSONArray constructor throw.
			String data = new JSONObject(jsonData).getString("data");
			JSONArray jsonArray=new JSONArray(data);
			
			List<DeliveryWayBean> list=new ArrayList<DeliveryWayBean>();
			for(int i=0;i<jsonArray.length();i++){
				
				JSONObject obj3 = jsonArray.getJSONObject(i);
				Iterator<String> it=obj3.keys();
				
				// 每个键是店铺id, 对应值是该店铺的配送方式列表
				while(it.hasNext()){
					// One DeliveryWayBean is built per key, across all objects of the array, so
					// two objects with three keys and one key give four beans. Within one object,
					// shops come in the order keys() yields them.
					DeliveryWayBean bean=new DeliveryWayBean();
					String key=it.next();
					String keyV=obj3.getString(key);
					bean.shopId=key;
					bean.wayList=new ArrayList<DeliveryWayBean.WayBean>();
					JSONArray jsonArray1=new JSONArray(keyV);
					
					for(int j=0;j<jsonArray1.length();j++){
						DeliveryWayBean.WayBean wayBean=new DeliveryWayBean.WayBean();
						
						JSONObject obj4 = jsonArray1.getJSONObject(j);
						wayBean.id=obj4.getString("id");
						wayBean.ba_shop_id=obj4.getString("ba_shop_id");
						wayBean.price=obj4.getString("price");
						wayBean.id_del=obj4.getString("id_del");
						wayBean.upate_time=obj4.getString("upate_time");
						wayBean.name=obj4.getString("name");
						wayBean.create_time=obj4.getString("create_time");
						wayBean.ma_distribution_id=obj4.getString("ma_distribution_id");
						
						bean.wayList.add(wayBean);
					}
					// Each shop key is also written to standard output.
					System.out.println("获取到的Key为"+key);
					list.add(bean);
				}
			
			}
			
			return list;
			
		}
		
		//处理支付宝下单的数据
		public static OrderBean getZfbOrderData(String jsonData) throws Exception {
			// Unlike getWXOrderData, only message is read at the top level, not code. The
			// parameter fields are filled only when data is non-empty, not "null" and not exactly
			// {"result":-1}.
			OrderBean bean=new OrderBean();
			JSONObject obj=new JSONObject(jsonData);
			bean.message=obj.getString("message");
			String data = obj.getString("data");
			if(!data.equals("")&&!data.equals("null")&&!data.equals("{\"result\":-1}")){
				JSONObject obj1=new JSONObject(data);
				
				bean.sign=obj1.getString("sign");
				bean.body=obj1.getString("body");
				// Every member, _input_charset included, is copied as the text sent. The bean only
				// carries the server's parameters and rebuilds none of them.
				bean._input_charset=obj1.getString("_input_charset");
				bean.it_b_pay=obj1.getString("it_b_pay");
				bean.subject=obj1.getString("subject");
				bean.total_fee=obj1.getString("total_fee");
				bean.sign_type=obj1.getString("sign_type");
				bean.notify_url=obj1.getString("notify_url");
				bean.partner=obj1.getString("partner");
				bean.seller_id=obj1.getString("seller_id");
				bean.seller_email=obj1.getString("seller_email");
				bean.out_trade_no=obj1.getString("out_trade_no");
				bean.payment_type=obj1.getString("payment_type");
				bean.show_url=obj1.getString("show_url");
			}

			return bean;
		}


//	处理案例和托管信息详情的数据
public static CaseDetailsBean geCaseDetailsData(String jsonData) throws Exception {
	
	// serviceProviderList is created before the data check, so it is non-null even when data is
	// empty. fileList and picList are created only inside the branch.
	CaseDetailsBean bean=new CaseDetailsBean();
	bean.serviceProviderList=new ArrayList<ServiceProviderBean>();
	String data = new JSONObject(jsonData).getString("data");
	if(!data.equals("")&&!data.equals("null")){
		JSONObject obj2 = new JSONObject(data);
		
		bean.service_id=obj2.getString("service_id");
		bean.header_url=obj2.getString("header_url");
		bean.user_name=obj2.getString("user_name");
		
		String fileList = obj2.getString("fileList");
		bean.fileList=new ArrayList<FileBean>();
		// Only the exact text "[]" skips the loop, so any other value must be array text.
		if(!fileList.equals("[]")){
			JSONArray jsonArray=new JSONArray(fileList);
			for(int i=0;i<jsonArray.length();i++){
				JSONObject obj3 = jsonArray.getJSONObject(i);
				
				FileBean bean1=new FileBean();
				bean1.id=obj3.getString("id");
				bean1.px=obj3.getString("px");
				bean1.update_time=obj3.getString("update_time");
				bean1.foreign_id=obj3.getString("foreign_id");
				bean1.create_time=obj3.getString("create_time");
				bean1.url=obj3.getString("url");
				bean1.file_type=obj3.getString("file_type");
				bean.fileList.add(bean1);
			}
		}
		
		bean.title=obj2.getString("title");
		
		String shopList = obj2.getString("shopList");
		// shopList is a paged object, so its list member is unwrapped before the loop. Each entry
		// becomes one ServiceProviderBean added to the list created at the top.
		String list = new JSONObject(shopList).getString("list");
		if(!list.equals("[]")){
			JSONArray jsonArray=new JSONArray(list);
			for(int i=0;i<jsonArray.length();i++){
				JSONObject obj4 = jsonArray.getJSONObject(i);
				
				ServiceProviderBean bean1=new ServiceProviderBean();
				bean1.header_url=obj4.getString("header_url");
				bean1.distance=obj4.getString("distance");
				bean1.level=obj4.getString("level");
				bean1.is_vip=obj4.getString("is_vip");
				bean1.shop_summary=obj4.getString("shop_summary");
				bean1.longitude=obj4.getString("longitude");
				bean1.latitude=obj4.getString("latitude");
				bean1.shop_name=obj4.getString("shop_name");
				bean1.shop_id=obj4.getString("shop_id");
				
				bean.serviceProviderList.add(bean1);
			}
		}
		
		bean.demand_id=obj2.getString("demand_id");
		bean.bz=obj2.getString("bz");
		bean.end_time=obj2.getString("end_time");
		bean.start_time=obj2.getString("start_time");
		bean.bidnum=obj2.getString("bidnum");
		bean.order_id=obj2.getString("order_id");
		bean.foreign_type=obj2.getString("foreign_type");
		
		String picList = obj2.getString("picList");
		bean.picList=new ArrayList<PicBean>();
		if(!picList.equals("[]")){
			JSONArray jsonArray=new JSONArray(picList);
			for(int i=0;i<jsonArray.length();i++){
				JSONObject obj4 = jsonArray.getJSONObject(i);
				
				PicBean bean1=new PicBean();
				bean1.id=obj4.getString("id");
				bean1.px=obj4.getString("px");
				bean1.update_time=obj4.getString("update_time");
				bean1.foreign_id=obj4.getString("foreign_id");
				bean1.create_time=obj4.getString("create_time");
				bean1.url=obj4.getString("url");
				bean1.cut_url=obj4.getString("cut_url");
				
				bean.picList.add(bean1);
			}
		}
		
		
	}
	
	return bean;
}
	
//处理库存信息的数据
public static KcInfoBean getKcInfoData(String jsonData) throws Exception {
	
	// Fills price, deposit, rent price and storage count as text, plus op_produce_type_id. For
	// data text "null" the bean comes back with none of these set.
	KcInfoBean bean=new KcInfoBean();
	
		String data = new JSONObject(jsonData).getString("data");
		if(!data.equals("null")){
			JSONObject obj1 = new JSONObject(data);
			
			bean.price=obj1.getString("price");
			bean.deposit=obj1.getString("deposit");
			bean.storage_num=obj1.getString("storage_num");
			bean.op_produce_type_id=obj1.getString("op_produce_type_id");
			bean.rent_price=obj1.getString("rent_price");
		}

	return bean;
}

//处理个人作品详情的数据
public static WorkDetailsBean getWorkDetailsData(String jsonData) throws Exception {
	
	// picList is created once data is present. The cover work_picurl is kept apart from the
	// picture array.
	WorkDetailsBean bean=new WorkDetailsBean();
	
	
	String data = new JSONObject(jsonData).getString("data");
	if(!data.equals("null")){
		JSONObject obj1 = new JSONObject(data);
		
		bean.content=obj1.getString("content");
		bean.title=obj1.getString("title");
		bean.ser_user_id=obj1.getString("ser_user_id");
		bean.update_time=obj1.getString("update_time");
		bean.shop_id=obj1.getString("shop_id");
		bean.work_type_name=obj1.getString("work_type_name");
		bean.create_time=obj1.getString("create_time");
		bean.work_type=obj1.getString("work_type");
		bean.work_picurl=obj1.getString("work_picurl");
		bean.work_id=obj1.getString("work_id");
		
		String picList = obj1.getString("picList");
		bean.picList=new ArrayList<PicBean>();
		if(!picList.equals("[]")){
			JSONArray jsonArray=new JSONArray(picList);
			for(int i=0;i<jsonArray.length();i++){
				JSONObject obj4 = jsonArray.getJSONObject(i);
				
				PicBean bean1=new PicBean();
				bean1.id=obj4.getString("id");
				bean1.px=obj4.getString("px");
				bean1.update_time=obj4.getString("update_time");
				bean1.foreign_id=obj4.getString("foreign_id");
				bean1.create_time=obj4.getString("create_time");
				bean1.url=obj4.getString("url");
				bean1.cut_url=obj4.getString("cut_url");
				bean.picList.add(bean1);
			}
		}
	}

	return bean;
}

//处理服务订单详情的数据
public static OrderDetaBean getServiceOrderDetaData(String jsonData) throws Exception {
	
	// Only empty data text is screened here, so any other value must be an object carrying all ten
	// keys read below.
	OrderDetaBean bean=new OrderDetaBean();
		String data = new JSONObject(jsonData).getString("data");
		if(!data.equals("")){
			JSONObject obj1=new JSONObject(data);
			
			bean.more_business=obj1.getString("more_business");
			bean.title=obj1.getString("title");
			bean.price=obj1.getString("price");
			bean.bz=obj1.getString("bz");
			bean.status=obj1.getString("status");
			bean.order_num=obj1.getString("order_num");
			bean.wed_budget=obj1.getString("wed_budget");
			bean.foreign_type=obj1.getString("foreign_type");
			bean.order_status=obj1.getString("order_status");
			bean.buy_type=obj1.getString("buy_type");
		}

	return bean;
}

//处理服务订单的服务商数据
public static List<ServiceProviderBean> getFwsZbData(String jsonData) throws Exception {
	
	// The list is replaced by Gson's result when data.list is not "[]". Gson maps each element
	// onto ServiceProviderBean by field name through reflection. Unlike the hand-written methods,
	// a missing member leaves that field at its default instead of throwing.
	List<ServiceProviderBean> list=new ArrayList<ServiceProviderBean>();
		String data = new JSONObject(jsonData).getString("data");
		if(!data.equals("")&&!data.equals("null")){
			// data.list is taken as raw text so that the "[]" test can run before Gson sees it.
			String listStr = new JSONObject(data).getString("list");
			if(!listStr.equals("[]")){
				// The anonymous TypeToken subclass keeps the full List<ServiceProviderBean> type,
				// which Gson needs in order to build beans instead of generic maps.
				list=new Gson().fromJson(listStr, new TypeToken<List<ServiceProviderBean>>(){}.getType());
			}
		}
		
	return list;
}

	//获取酒店类型列表
	public static List<HotelTypeBean> getHotelTypeData(String jsonData) throws Exception {
				// data is read directly, without the contains("data") guard. "null" or "[]"
				// returns an empty list.
				List<HotelTypeBean> list = new ArrayList<HotelTypeBean>();
				String data = new JSONObject(jsonData).getString("data");
				if (!data.equals("null") && !data.equals("[]")) {

					JSONArray jsonArray = new JSONArray(data);

					for (int i = 0; i < jsonArray.length(); i++) {
						HotelTypeBean bean = new HotelTypeBean();

						JSONObject obj2 = jsonArray.getJSONObject(i);

						bean.id = obj2.getString("id");
						bean.update_time = obj2.getString("update_time");
						bean.name = obj2.getString("name");
						bean.create_time = obj2.getString("create_time");
						list.add(bean);
					}

				}

				return list;
			}


	//获取酒店列表
	public static List<HotelListBean> getHotelListData(String jsonData) throws Exception {
		// Once data is non-empty, data.list is parsed as an array with no empty check of its own.
		// "[]" gives zero iterations, while a "null" list makes the JSONArray constructor throw.
		JSONObject obj = new JSONObject(jsonData);

		List<HotelListBean> list = new ArrayList<HotelListBean>();

		String data = obj.getString("data");
		if (!data.equals("") && !data.equals("null")) {
			String listStr = new JSONObject(data).getString("list");


			JSONArray jsonArray = new JSONArray(listStr);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj3 = jsonArray.getJSONObject(i);

				HotelListBean bean = new HotelListBean();
				bean.min_price = obj3.getString("min_price");
				bean.hotel_type_name = obj3.getString("hotel_type_name");
				bean.picture_url = obj3.getString("picture_url");
				bean.hotel_name = obj3.getString("hotel_name");
				bean.max_price = obj3.getString("max_price");
				bean.location_city = obj3.getString("location_city");
				bean.max_desk = obj3.getString("max_desk");
				bean.hotel_id = obj3.getString("hotel_id");
					list.add(bean);
				}

		}

		return list;
	}


	//获取桌数列表
	public static List<TableNumberBean> getTableNumberData(String jsonData) throws Exception {
		// Each range keeps min_desk, max_desk and unit as text. The method does not compare
		// min_desk with max_desk.
		List<TableNumberBean> list = new ArrayList<TableNumberBean>();
		String data = new JSONObject(jsonData).getString("data");
		if (!data.equals("null") && !data.equals("[]")) {

			JSONArray jsonArray = new JSONArray(data);

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj1 = jsonArray.getJSONObject(i);
				TableNumberBean bean = new TableNumberBean();

				bean.id = obj1.getString("id");
				bean.unit = obj1.getString("unit");
				bean.update_time = obj1.getString("update_time");
				bean.min_desk = obj1.getString("min_desk");
				bean.create_time = obj1.getString("create_time");
				bean.max_desk = obj1.getString("max_desk");

				list.add(bean);
			}

		}

		return list;
	}

//	处理系统信息的数据
public static List<SysMsgBean> getSysMsgData(String jsonData) throws Exception {
	// Same data.list shape as getHotelListData. Each message is copied with its status and type
	// text unchanged.
	JSONObject obj = new JSONObject(jsonData);

	List<SysMsgBean> list = new ArrayList<SysMsgBean>();

	String data = obj.getString("data");
	if (!data.equals("") && !data.equals("null")) {
		String listStr = new JSONObject(data).getString("list");


		JSONArray jsonArray = new JSONArray(listStr);
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject obj3 = jsonArray.getJSONObject(i);

			SysMsgBean bean = new SysMsgBean();
			bean.id = obj3.getString("id");
			bean.content = obj3.getString("content");
			bean.title = obj3.getString("title");
			bean.update_time = obj3.getString("update_time");
			bean.status = obj3.getString("status");
			bean.create_time = obj3.getString("create_time");
			bean.user_id = obj3.getString("user_id");
			bean.type = obj3.getString("type");
			list.add(bean);
		}

	}

	return list;
}

	//处理我的优惠券返回的数据
	public static List<CouponsBean> getCouponsData(String jsonData) throws Exception {
		// is_use and isoverdue are copied as text. No used or expired coupon is filtered out, so
		// every listed element appears in the result.
		JSONObject obj = new JSONObject(jsonData);

		List<CouponsBean> list = new ArrayList<CouponsBean>();

		String data = obj.getString("data");
		if (!data.equals("") && !data.equals("null")) {
			String listStr = new JSONObject(data).getString("list");


			JSONArray jsonArray = new JSONArray(listStr);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj3 = jsonArray.getJSONObject(i);

				CouponsBean bean = new CouponsBean();
				bean.my_cash_id = obj3.getString("my_cash_id");
				bean.price = obj3.getString("price");
				bean.picture_url = obj3.getString("picture_url");
				bean.end_time = obj3.getString("end_time");
				bean.model_id = obj3.getString("model_id");
				bean.start_time = obj3.getString("start_time");
				bean.user_id = obj3.getString("user_id");
				bean.model_type = obj3.getString("model_type");
				bean.model_name = obj3.getString("model_name");
				bean.is_use = obj3.getString("is_use");
				bean.isoverdue = obj3.getString("isoverdue");

				list.add(bean);
			}

		}

		return list;
	}


	//处理我优惠券的数量
			public static String getCouponsNumData(String jsonData) throws Exception {
				// Returns the total as text: "" when data is empty or "null", otherwise the
				// totalRow member of data, for example "5". Callers that turn it into a number
				// must handle the empty case.
				String data = new JSONObject(jsonData).getString("data");
				String totalRow="";
				if (!data.equals("") && !data.equals("null")) {
					totalRow = new JSONObject(data).getString("totalRow");
				}
				return totalRow;
			}

	//处理消息盒子返回的其他内容数量
	public static Map<String,String> getOtherNumData(String jsonData) throws Exception {
		
		// The map is empty when data is empty or "null". Otherwise it holds exactly the three keys
		// below, each mapped to the count text the server sent.
		String data = new JSONObject(jsonData).getString("data");
		Map<String,String> mmap=new HashMap<String,String>();
		if (!data.equals("") && !data.equals("null")) {
			
			JSONObject obj1 = new JSONObject(data);
			
			mmap.put("shop_num", obj1.getString("shop_num"));
			mmap.put("news_num", obj1.getString("news_num"));
			mmap.put("produce_service_num", obj1.getString("produce_service_num"));

		}
		return mmap;
	}


	//处理支付返回的支付id
		public static String getPayId(String jsonData) throws Exception {
			
			// pay_id starts as "" and is replaced only when data is present, so the caller gets an
			// empty string, never null, when no payment record comes back.
			JSONObject obj = new JSONObject(jsonData);
			String pay_id="";
			String data = obj.getString("data");
			if (!data.equals("null")&&!data.equals("")) {
				 pay_id = new JSONObject(data).getString("pay_id");
			}
			return pay_id;
		}
		

//	处理热门城市列表的数据
	public static List<CityData> getHotCityData(String jsonData) throws Exception {

		// Only city_name is read, into Title. "", "null" and "[]" all give an empty list.
		List<CityData> list = new ArrayList<CityData>();
		String data = new JSONObject(jsonData).getString("data");
		if (!data.equals("") && !data.equals("null") && !data.equals("[]")) {
			JSONArray jsonArray = new JSONArray(data);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj3 = jsonArray.getJSONObject(i);

				CityData bean = new CityData();
				bean.Title = obj3.getString("city_name");

				list.add(bean);

			}
		}

		return list;
	}


}

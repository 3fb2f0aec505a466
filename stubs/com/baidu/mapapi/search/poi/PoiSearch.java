// Stand-in for the Baidu map SDK's place search (com.baidu.mapapi.search.poi): answers from a small fixed place list.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Only searches a fixed list of fourteen places and returns them at once, whereas Baidu's place
 * search asks its online service and hands results to a registered listener.
 */
public class PoiSearch {

	private static final PoiInfo[] PLACES = {
			new PoiInfo("天安门广场", "北京市东城区东长安街", 39.9055, 116.3976),
			new PoiInfo("王府井百货大楼", "北京市东城区王府井大街255号", 39.9146, 116.4109),
			new PoiInfo("北京饭店", "北京市东城区东长安街33号", 39.9087, 116.4079),
			new PoiInfo("国贸商城", "北京市朝阳区建国门外大街1号", 39.9087, 116.4597),
			new PoiInfo("三里屯太古里", "北京市朝阳区三里屯路19号", 39.9334, 116.4546),
			new PoiInfo("北海公园", "北京市西城区文津街1号", 39.9254, 116.3892),
			new PoiInfo("西单大悦城", "北京市西城区西单北大街131号", 39.9108, 116.3737),
			new PoiInfo("颐和园", "北京市海淀区新建宫门路19号", 39.9999, 116.2755),
			new PoiInfo("中关村广场", "北京市海淀区中关村大街", 39.9835, 116.3160),
			new PoiInfo("外滩", "上海市黄浦区中山东一路", 31.2400, 121.4900),
			new PoiInfo("东方明珠", "上海市浦东新区世纪大道1号", 31.2397, 121.4998),
			new PoiInfo("人民广场", "上海市黄浦区人民大道", 31.2317, 121.4752),
			new PoiInfo("天河城", "广州市天河区天河路208号", 23.1321, 113.3268),
			new PoiInfo("春熙路", "成都市锦江区春熙路", 30.6548, 104.0808)
	};

	/**
	 * Places whose name contains keyword ("" gives every place), nearest to (latitude, longitude) first.
	 */
	public static List<PoiInfo> searchNearby(String keyword, final double latitude, final double longitude) {
		List<PoiInfo> result = new ArrayList<PoiInfo>();
		for (PoiInfo place : PLACES) {
			if (place.name.contains(keyword)) {
				result.add(place);
			}
		}
		Collections.sort(result, new Comparator<PoiInfo>() {
			@Override
			public int compare(PoiInfo a, PoiInfo b) {
				return Double.compare(distance(a, latitude, longitude), distance(b, latitude, longitude));
			}
		});
		return result;
	}

	/** Distance in metres, haversine. */
	private static double distance(PoiInfo place, double latitude, double longitude) {
		double dLat = Math.toRadians(place.latitude - latitude);
		double dLng = Math.toRadians(place.longitude - longitude);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(latitude))
				* Math.cos(Math.toRadians(place.latitude)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}
}

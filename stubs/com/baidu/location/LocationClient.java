// Stand-in for the Baidu location SDK's com.baidu.location.LocationClient: start() delivers one fix from the system
// properties daoxila.location.latitude / longitude / city / address, or null (no fix) when latitude or longitude is unset.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();

	public LocationClient(Context context) {}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {}

	public void start() {
		String lat = System.getProperty("daoxila.location.latitude");
		String lng = System.getProperty("daoxila.location.longitude");
		final BDLocation location = lat == null || lng == null ? null
				: new BDLocation(Double.parseDouble(lat), Double.parseDouble(lng),
						System.getProperty("daoxila.location.city"), System.getProperty("daoxila.location.address"));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (BDLocationListener listener : listeners) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}
}

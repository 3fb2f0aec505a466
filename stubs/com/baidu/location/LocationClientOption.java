// Stand-in for the Baidu location SDK's com.baidu.location.LocationClientOption; the stand-in device ignores the options.
package com.baidu.location;

/**
 * Every setter ignores its argument here, whereas the SDK applies these options when it locates.
 */
public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy
	}

	public void setLocationMode(LocationMode mode) {}

	public void setCoorType(String coorType) {}

	public void setScanSpan(int span) {}

	public void setIsNeedAddress(boolean need) {}

	public void setOpenGps(boolean open) {}

	public void setLocationNotify(boolean notify) {}

	public void setIsNeedLocationDescribe(boolean need) {}

	public void setIsNeedLocationPoiList(boolean need) {}

	public void setIgnoreKillProcess(boolean ignore) {}

	public void SetIgnoreCacheException(boolean ignore) {}

	public void setEnableSimulateGps(boolean enable) {}
}

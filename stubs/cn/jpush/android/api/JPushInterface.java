// Stand-in for JPush's cn.jpush.android.api.JPushInterface: alias and tags are kept and reported back with success (0).
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {

	private static String alias;
	private static Set<String> tags;

	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
		JPushInterface.alias = alias;
		callback.gotResult(0, JPushInterface.alias, tags);
	}

	public static void setTags(Context context, Set<String> tags, TagAliasCallback callback) {
		JPushInterface.tags = tags;
		callback.gotResult(0, alias, JPushInterface.tags);
	}
}

/*
 * Checks under Robolectric that a layout from the app's resources inflates with its widget types
 * intact, and that a string resource resolves to its expected text.
 */
package com.oblania.daoxila;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The aapt-built resources reach the app under Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
	@Test
	public void inflatesAppLayoutWithItsStrings() {
		// Passing null as the parent inflates the layout on its own, so the root view gets no
		// layout params from any container.
		View v = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.add_addr_activity, null);
		assertTrue(v.findViewById(R.id.change_addr_activity_name) instanceof EditText);
		assertEquals("正在加载...", RuntimeEnvironment.getApplication().getString(R.string.loading));
	}
}

/*
 * A Robolectric shadow for TabActivity, enabled per test class through @Config(shadows = ...),
 * that replaces getTabHost with a lookup in the activity's own view tree.
 */
package com.valleren.enterclient1467;

import android.app.TabActivity;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTabActivity;

/**
 * Robolectric's TabActivity shadow hands out a TabHost of its own, outside the layout, on which
 * TabHost.setup() fails; this one returns the layout's TabHost, as Android's TabActivity does.
 */
@Implements(TabActivity.class)
public class LayoutTabHost extends ShadowTabActivity {
	/**
	 * The activity being shadowed, injected by Robolectric.
	 */
	@RealObject
	TabActivity real;

	@Implementation
	@Override
	protected TabHost getTabHost() {
		// Null if the content has no view with android.R.id.tabhost.
		return real.findViewById(android.R.id.tabhost);
	}
}

/*
 * Checks the grid and list adapters behind the share UI. Items added with addItem are bound into
 * rows made by getView, a tap on a row's action view reaches the listener with that row's
 * position, and clear empties the adapter. The list test also recycles one row for a second item,
 * to see the action icon and action layout swap visibility.
 */
package com.torrora.android.sdk.facebook.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torrora.android.sdk.facebook.ui.item.ShareGridItem;
import com.torrora.android.sdk.facebook.ui.item.ShareListItem;
import com.torrora.android.sdk.res.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final FrameLayout parent = new FrameLayout(context);
	/**
	 * A fresh list for each test, since JUnit makes a new instance per test method; every listener
	 * appends the tapped position here.
	 */
	private final List<Integer> taps = new ArrayList<>();

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void gridShowsItsItemsAndReportsActionTaps() {
		GridItemAdapter adapter = new GridItemAdapter(context);
		adapter.setListener((position, view, holder) -> taps.add(position));
		adapter.addItem(new ShareGridItem("Feed", "Post it", android.R.drawable.ic_menu_share, android.R.drawable.ic_menu_send));
		adapter.addItem(new ShareGridItem("Story", "Show it", android.R.drawable.ic_menu_share, android.R.drawable.ic_menu_send));

		// A null convertView makes the adapter build a new cell; position 1 is the second item
		// added.
		View cell = adapter.getView(1, null, parent);
		assertEquals("Story", text(cell, R.id.grid_item_title));
		assertEquals("Show it", text(cell, R.id.grid_item_subtitle));
		cell.findViewById(R.id.grid_item_action_icon).performClick();
		// Only the position is recorded, so one tap on cell 1 gives [1].
		assertEquals(List.of(1), taps);

		adapter.clear();
		assertEquals(0, adapter.getCount());
	}

	@Test
	public void listRowsShowTheActionIconOrTheActionLayout() {
		ListItemAdapter adapter = new ListItemAdapter(context);
		adapter.setListener((position, view, holder) -> taps.add(position));
		adapter.addItem(new ShareListItem("Ann", "friend", android.R.drawable.ic_menu_share, android.R.drawable.ic_menu_send, "2 posts", "new"));
		// This item has a null action icon, which the adapter answers by hiding the icon and
		// showing the action layout.
		adapter.addItem(new ShareListItem("Bob", "group", android.R.drawable.ic_menu_share, null, "9 posts", ""));

		View row = adapter.getView(0, null, parent);
		assertEquals("Ann", text(row, R.id.list_item_title));
		assertEquals("2 posts", text(row, R.id.list_item_detail));
		assertEquals("new", text(row, R.id.list_item_badge));
		assertEquals(View.VISIBLE, row.findViewById(R.id.list_item_action_icon).getVisibility());
		// With an icon the action layout stays gone, so only one of the two action views is
		// visible.
		assertEquals(View.GONE, row.findViewById(R.id.list_item_action_layout).getVisibility());

		// the row is recycled for the item without an action icon
		row = adapter.getView(1, row, parent);
		assertEquals("Bob", text(row, R.id.list_item_title));
		assertEquals(View.GONE, row.findViewById(R.id.list_item_action_icon).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.list_item_action_layout).getVisibility());
		row.findViewById(R.id.list_item_action_layout).performClick();
		// The tap on the recycled row's action layout is reported as position 1; row 0 was never
		// tapped.
		assertEquals(List.of(1), taps);

		adapter.clear();
		assertEquals(0, adapter.getCount());
	}
}

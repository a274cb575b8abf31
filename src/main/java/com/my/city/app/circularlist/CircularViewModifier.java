/*
 * Bends a vertical list into an arc by shifting each row's content sideways according to how far
 * the row sits from the list's vertical center. The constructor may overwrite the shared static
 * HalfCircle radius ratios on tablets, and applyToView reads those ratios on every call.
 */
package com.my.city.app.circularlist;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;

import com.my.city.app.HalfCircle;
import com.my.city.app.Print;
import com.my.city.app.R;

public class CircularViewModifier extends ViewModifier
{
	public static float DEGTORAD = 0f;
	private static int CIRCLE_OFFSET = 900;
	public static float TRANSLATION_RATIO = 0.09f;
	public static float XY_RADIUS_RATIO = 1.38f;
	public static float SOME_DIGITS;

	public CircularViewModifier(Context context)
	{
		try {
			boolean is_tab = context.getResources().getBoolean(R.bool.is_tablet);
			boolean is_tab_equal = context.getResources().getBoolean(R.bool.is_tablet_2);
			if (is_tab) {
				if (!is_tab_equal) {
					
					HalfCircle.INNER_RADIUS_WIDTH_RADIO = 0.48f;
					HalfCircle.OUTER_RADIUS_WIDTH_RATIO = 0.62f;
				} else {
					HalfCircle.INNER_RADIUS_WIDTH_RADIO =  0.48f;
					HalfCircle.OUTER_RADIUS_WIDTH_RATIO =  0.58f;
				}
			}
		} catch (Exception e) {
			Print.log(e);
		}

	}

	@Override
	void applyToView(View view, AbsListView parent) {

		float RADIUS =  ( HalfCircle.INNER_RADIUS_WIDTH_RADIO + HalfCircle.OUTER_RADIUS_WIDTH_RATIO ) / 2.0f;

		// The row position comes from the key_position tag stored on the row view.
		int POSITION = Integer.parseInt(view.getTag(R.id.key_position).toString());

		int ITEM_HEIGHT = view.getHeight();
		int VISIBLE_HEIGHT = parent.getHeight();
		float half_parent_height = VISIBLE_HEIGHT * 0.5f; // vertical center
		float radius_half_diff = RADIUS * parent.getWidth();

		View first_child = parent.getChildAt(0);
		// Assumes every row is as tall as the first child: first visible position 2, height 100
		// and getY -30 give -230, so scroll_y is 230.
		float first_child_offset = first_child.getY() - (parent.getFirstVisiblePosition() * first_child.getHeight());

		float scroll_y = -(first_child_offset);
		// Signed distance from the parent's center to this row's center: parent height 1000, row
		// height 100, position 3, scroll_y 0 give 500 - 350 = 150.
		float offset_y = half_parent_height
		- (POSITION * view.getHeight() + view.getHeight() / 2f - scroll_y);
		

		float partial_position = offset_y / (HalfCircle.OUTER_RADIUS_WIDTH_RATIO * parent.getWidth());
		// At the very top, a first row whose ratio reaches 1 is held just below 1.
		partial_position = scroll_y == 0 && POSITION == 0 && partial_position >= 1.0f ? 0.9961947f : partial_position;
		
		// law of cosines: horizontal distance of the item from the arc center
		float distance_sq = (float) Math.pow(Math.abs(offset_y), 2.0d) + (float) Math.pow((radius_half_diff), 2.0d)
			- Math.abs(offset_y) * 2.0f * (radius_half_diff) * Math.abs(partial_position);
		float translate_x = (float) Math.sqrt(distance_sq);
		// A negative squared distance makes sqrt return NaN; the fallback negates the root of its
		// magnitude, so the shift goes the other way.
		if (Double.isNaN(translate_x) || (translate_x == 0)) {
			translate_x = -1 * (float) Math.sqrt(Math.abs(distance_sq));
		}
		if (POSITION == 0) {
			Print.printMessage("Circle", " angle " + partial_position);
		}
		view.scrollTo((int) -translate_x, 0);
	}
}

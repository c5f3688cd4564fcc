/*
 * Shows a list of action items in a popup window under an anchor view. Each addActionItem call
 * keeps the item and appends a row to the popup's layout. A row's click marks that a choice was
 * made, reports the row's position and action id to the click listener, then dismisses the window.
 * show clears that mark, and onDismiss reads it so the dismiss listener hears only of closes
 * without a choice.
 */
package code.jammer.thirdeyev2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A popup menu shown at an anchor view, listing each action item's icon and title.
 */
public class QuickAction implements PopupWindow.OnDismissListener {

	private final LayoutInflater inflater;
	private final PopupWindow window;
	private final LinearLayout track;
	/**
	 * Kept in step with track's children: each add appends to both, so an item's index here is its
	 * row index.
	 */
	private final List<ActionItem> actionItems = new ArrayList<ActionItem>();

	private OnActionItemClickListener itemClickListener;
	private OnDismissListener dismissListener;
	private boolean didAction;

	/**
	 * The orientation is the list's, LinearLayout.HORIZONTAL for a row or VERTICAL for a column.
	 */
	public QuickAction(Context context, int orientation) {
		inflater = LayoutInflater.from(context);
		track = (LinearLayout) inflater.inflate(R.layout.popup_vertical, null).findViewById(R.id.tracks);
		track.setOrientation(orientation);
		window = new PopupWindow(track, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		window.setOnDismissListener(this);
	}

	public void addActionItem(ActionItem action) {
		// Taken before the add, so it equals the new item's index: the third item added gets 2.
		final int pos = actionItems.size();
		final int actionId = action.getActionId();
		actionItems.add(action);

		// Passing track with attachToRoot false only lends its layout params; the row is attached
		// at the end of the method.
		View container = inflater.inflate(R.layout.action_item_vertical, track, false);
		((ImageView) container.findViewById(R.id.iv_icon)).setImageDrawable(action.getIcon());
		((TextView) container.findViewById(R.id.tv_title)).setText(action.getTitle());
		container.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Set before dismiss, because dismiss calls onDismiss, which must already see that
				// a choice was made.
				didAction = true;
				if (itemClickListener != null) {
					itemClickListener.onItemClick(QuickAction.this, pos, actionId);
				}
				window.dismiss();
			}
		});
		track.addView(container);
	}

	public ActionItem getActionItem(int index) {
		return actionItems.get(index);
	}

	public void show(View anchor) {
		didAction = false;
		window.showAsDropDown(anchor);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		itemClickListener = listener;
	}

	public void setOnDismissListener(OnDismissListener listener) {
		dismissListener = listener;
	}

	/**
	 * The dismiss listener hears only of a popup closed without a choice.
	 */
	@Override
	public void onDismiss() {
		if (!didAction && dismissListener != null) {
			dismissListener.onDismiss();
		}
	}

	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}

	public interface OnDismissListener {
		void onDismiss();
	}
}

/*
 * Keeps one definition popup per context in a static field and rebuilds its list on every show.
 * getInstance hands back the cached window while the context matches and builds a new one
 * otherwise. setOnItemClickListener must be called before show, because each item takes the
 * listener when it is built. Each item's tag holds its definition key, so a click handler reads
 * the tag to learn the choice, and the item equal to the current key is marked selected.
 */
package com.lecloud.skin.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lecloud.skin.R;
import com.lecloud.skin.util.DefinitionMapper;

/**
 * The definition popup: one item per definition, tagged with its key, the current one selected.
 * One window per context; a new context (another activity) gets a new window.
 */
public class StreamPopWindow extends PopupWindow {

	private static StreamPopWindow instance;

	private final Context context;
	private final LinearLayout itemsLayout;
	private View.OnClickListener itemClickListener;

	public static StreamPopWindow getInstance(Context context) {
		// Contexts are compared by identity, so a different context object replaces the cached
		// window, and its click listener must be set again.
		if (instance == null || instance.context != context) {
			instance = new StreamPopWindow(context);
		}
		return instance;
	}

	private StreamPopWindow(Context context) {
		super(context);
		this.context = context;
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		itemsLayout.setBackgroundResource(R.color.skin_panel);
		setContentView(itemsLayout);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setOutsideTouchable(true);
	}

	public void setOnItemClickListener(View.OnClickListener listener) {
		itemClickListener = listener;
	}

	public void show(View anchor, String current, String[] definitions, boolean isCollection) {
		// Clearing first keeps the items of an earlier show from piling up.
		itemsLayout.removeAllViews();
		int padding = context.getResources().getDimensionPixelSize(R.dimen.skin_padding);
		for (String definition : definitions) {
			TextView item = new TextView(context);
			item.setTag(definition);
			// The label comes from DefinitionMapper, and its wording depends on isCollection; the
			// tag keeps the raw key.
			item.setText(DefinitionMapper.getInstance().getDefinitionName(definition, isCollection));
			item.setTextColor(context.getResources().getColorStateList(R.color.skin_item_text));
			item.setPadding(padding, padding, padding, padding);
			// A null current selects nothing; a null entry in definitions makes equals throw.
			item.setSelected(definition.equals(current));
			item.setOnClickListener(itemClickListener);
			itemsLayout.addView(item);
		}
		showAsDropDown(anchor);
	}
}

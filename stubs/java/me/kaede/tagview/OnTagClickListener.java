// Stand-in for kaede's tagview click callback.
package me.kaede.tagview;

public interface OnTagClickListener {
	void onTagClick(Tag tag, int position);
}

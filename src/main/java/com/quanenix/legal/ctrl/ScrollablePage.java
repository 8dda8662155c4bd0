/*
 * A contract for pages that expose a unique id, a preload hook that receives a pullable list, and
 * a scroll flag.
 */
package com.quanenix.legal.ctrl;

import com.quanenix.legal.ctrl.listview.PullableListView;
import com.quanenix.legal.util.MessageSequenceId;

public interface ScrollablePage {
    public MessageSequenceId getUniqueId();
    
    public void onPreLoad(PullableListView listView);

	public void setIsScroll(boolean isTop);
	
	public boolean isScroll();
}

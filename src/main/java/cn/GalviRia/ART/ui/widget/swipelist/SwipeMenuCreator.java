/*
 * Callback that receives a SwipeMenu to populate through create.
 */
package cn.GalviRia.ART.ui.widget.swipelist;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);

}

package com.brivetor.common.fragment.second_level;

/**
 * Implemented by the favourites and history root fragments: the list fragment asks for page 0
 * (the recommendation panel) when it loads an empty list.
 */
public interface FragmentSwitchListener {
    void showFragment(int index);
}

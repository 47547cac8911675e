package com.brivetor.libmain.adapter2;

/**
 * Chooses the delegate for each item; getDelegates may list them in advance.
 */
public abstract class ItemMapper {

    public abstract ItemDelegate getDelegate(Object item);

    /**
     * @return array of all possible delegates, or null by default.
     */
    public ItemDelegate[] getDelegates() {
        return null;
    }
}

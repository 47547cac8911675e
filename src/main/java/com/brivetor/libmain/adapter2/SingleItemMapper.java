/*
 * Maps every item to one fixed delegate and reports it as the only delegate, in a one-element
 * array.
 */
package com.brivetor.libmain.adapter2;

public final class SingleItemMapper extends ItemMapper {

    private final ItemDelegate delegate;

    public SingleItemMapper(ItemDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public ItemDelegate getDelegate(Object item) {
        return delegate;
    }

    @Override
    public ItemDelegate[] getDelegates() {
        return new ItemDelegate[]{delegate};
    }
}

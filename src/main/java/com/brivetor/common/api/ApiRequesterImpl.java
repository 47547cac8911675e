package com.brivetor.common.api;

import com.brivetor.common.network.RequestApiImpl;

/**
 * RequestApiImpl under the name the personal centre uses.
 */
public class ApiRequesterImpl extends RequestApiImpl implements ApiRequester {
}

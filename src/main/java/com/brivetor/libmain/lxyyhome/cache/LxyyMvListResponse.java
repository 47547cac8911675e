/*
 * Adds nothing to MvListResponse; a separately named type with identical members.
 */
package com.brivetor.libmain.lxyyhome.cache;

import com.brivetor.libmain.entity.response.MvListResponse;

public class LxyyMvListResponse extends MvListResponse {
}

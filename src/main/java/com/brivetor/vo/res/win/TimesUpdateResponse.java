package com.brivetor.vo.res.win;

import com.brivetor.vo.res.base.Response;

/**
 * Has no members and only the implicit no-argument constructor.
 */
public class TimesUpdateResponse extends Response {

}

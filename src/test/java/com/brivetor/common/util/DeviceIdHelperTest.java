package com.brivetor.common.util;

import com.brivetor.process.constant.ConstantValue;

import org.junit.Test;

import stubserver.Backend;

import static org.junit.Assert.assertEquals;

/** The splash's IP/city look-up, asked on this machine, fills the address the personal centre shows. */
public class DeviceIdHelperTest {

    @Test
    public void theLookUpAnswerIsKept() throws InterruptedException {
        ConstantValue.cip = "";
        new DeviceIdHelper().fetch(Backend.ensureStarted() + "cityjson?ie=utf-8");
        for (int i = 0; i < 100 && ConstantValue.cip.isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertEquals("127.0.0.1", ConstantValue.cip);
        assertEquals("CN", ConstantValue.cid);
        assertEquals("CHINA", ConstantValue.cname);
    }
}

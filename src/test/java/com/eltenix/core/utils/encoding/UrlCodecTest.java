package com.eltenix.core.utils.encoding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.UnsupportedEncodingException;

import org.junit.Test;

public class UrlCodecTest {

    @Test
    public void encodesComponentsAndPassesThroughUnchanged() throws Exception {
        // The space becomes "+" and é is encoded as its two UTF-8 bytes.
        assertEquals("utm_source%3Dgoogle+ads%26x%3D%C3%A9", UrlCodec.encodeUrlComponent("utm_source=google ads&x=é", "UTF-8"));
        assertEquals("a b&c", UrlCodec.passThrough("a b&c", "UTF-8"));
        // An unknown charset name surfaces as the checked exception.
        assertThrows(UnsupportedEncodingException.class, () -> UrlCodec.encodeUrlComponent("a", "no-such-codec"));
    }
}

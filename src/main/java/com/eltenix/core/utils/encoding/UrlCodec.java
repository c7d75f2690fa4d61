/*
 * Static string helpers: passThrough returns its input unchanged and ignores the codec, and
 * encodeUrlComponent form-encodes with the named charset.
 */
package com.eltenix.core.utils.encoding;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlCodec
{
	public static String passThrough(String data, String codec)
	{
		return data;
	}

	public static String encodeUrlComponent(String data, String codec) throws UnsupportedEncodingException
	{
		return URLEncoder.encode(data, codec);
	}
}

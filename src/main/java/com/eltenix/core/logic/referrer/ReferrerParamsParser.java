package com.eltenix.core.logic.referrer;

import java.util.HashMap;
import java.util.Map;

/**
 * Splits a decoded referrer such as "utm_source=google&utm_campaign=spring" into its parameters; a parameter without
 * '=' gets an empty value.
 */
public class ReferrerParamsParser
{
	public Map<String, String> parse(String referrer)
	{
		HashMap<String, String> params = new HashMap<>();
		for (String pair : referrer.split("&"))
		{
			// "a&&b" or a trailing "&" leave empty pieces, and these are skipped.
			if (pair.isEmpty())
			{
				continue;
			}
			int eq = pair.indexOf('=');
			// Splits at the first '=' only: "a=b=c" gives key "a" and value "b=c". A repeated key
			// keeps its last value.
			params.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
		}
		return params;
	}
}

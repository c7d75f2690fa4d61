/*
 * Converts PackageInfo into a JSONObject and leaves out the optional values that are absent.
 */
package app.packages

import org.json.JSONArray
import org.json.JSONObject

/** All `toJson` extension functions. */

internal fun PackageInfo.toJson(): JSONObject {
  // Each events string must itself be JSON object text; otherwise the JSONObject constructor
  // throws JSONException.
  return JSONObject().apply {
      accumulate("language", language)
      appVersion?.let { accumulate("appVersion", it) }
      appBuildVersion?.let { accumulate("appBuildVersion", it) }
      accumulate("sdkVersion", sdkVersion)
      accumulate("sdkCodeVersion", sdkCodeVersion)
      accumulate("engine", engine)
      // An empty installation source is omitted rather than written as "".
      if (installationSource.isNotEmpty()) {
        accumulate("installationSource", installationSource)
      }
      bundle?.let { accumulate("bundle", bundle) }
      events?.let {
        accumulate("events", JSONArray().also { array ->
          it.forEach { event ->
            array.put(JSONObject(event))
          }
        })
      }
    }
}

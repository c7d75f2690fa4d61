package app.backend

import org.json.JSONObject

/** The A/B test configuration the backend answers, handed whole to the A/B test manager. */
class BackendConfig(val json: JSONObject)

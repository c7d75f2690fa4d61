package app.backend

import org.json.JSONObject

/**
 * A result of a backend request. [parse] reads the answer to the user data request:
 * {"eltenixId":1,"crossPlatformEltenixId":2,"eltenixIdTimestamp":3,"userData":{"created":..}};
 * any code other than 200 gives the error model with the body as its message.
 */
internal abstract class BackendModel {
    companion object {
        fun parse(code: Int, body: String?): BackendModel {
            // Code 200 with a null or empty body also gives the error model.
            if (code != 200 || body.isNullOrEmpty()) return BackendUserDataErrorWithResponse(code, body)
            val json = JSONObject(body)
            // A missing userData object gives UserData with every field null.
            val data = json.optJSONObject("userData") ?: JSONObject()
            // Absent keys and JSON null both read as null, never 0 or false; a present non-numeric
            // value throws.
            fun JSONObject.long(name: String) = if (isNull(name)) null else getLong(name)
            fun JSONObject.double(name: String) = if (isNull(name)) null else getDouble(name)
            return SummaryBackendData(
                UserIdentifications(json.long("eltenixId"), json.long("crossPlatformEltenixId"), json.long("eltenixIdTimestamp")),
                UserData(
                    data.long("created"), if (data.isNull("isNewUser")) null else data.getBoolean("isNewUser"),
                    if (data.isNull("firstVersion")) null else data.getString("firstVersion"),
                    data.long("payingCapacity"), data.long("paymentsCount"), data.double("paymentsSum"),
                    data.long("subscriptionPaymentsCount"), data.double("subscriptionPaymentsSum"),
                    data.long("subscriptionStatus"), data.long("channel"), data.long("campaign")
                )
            )
        }
    }
}
